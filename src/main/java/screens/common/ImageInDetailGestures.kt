/*
 * Handles zoom and pan for a detail image through MutableStates owned by the caller.
 * transformGestures updates scale and offset on every pointer event of one gesture, and doubleTap
 * switches between 1x and 2x. clampOffset limits the offset so the scaled image can't slide past
 * the box. The caller reads the same states to apply scale and translation.
 */
package screens.common

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.unit.IntSize

/**
 * Pinch zoom and pan of the detail image for one gesture: the scale stays between 1 and
 * [maxScale], and the offset keeps the zoomed image covering the box.
 */
internal suspend fun PointerInputScope.transformGestures(
    scale: MutableFloatState,
    maxScale: MutableFloatState,
    offset: MutableState<Offset>,
    imageInitialSize: MutableState<IntSize>,
    boxSize: MutableState<IntSize>,
) = awaitPointerEventScope {
    // requireUnconsumed = false lets the gesture start even when another detector, such as a tap
    // detector, has already consumed the down.
    awaitFirstDown(requireUnconsumed = false)
    do {
        val event = awaitPointerEvent()
        val zoom = event.calculateZoom()
        val pan = event.calculatePan()
        scale.floatValue = (scale.floatValue * zoom).coerceIn(1f, maxScale.floatValue)
        offset.value = clampOffset(offset.value + pan, scale.floatValue, imageInitialSize.value, boxSize.value)
        // Moves are consumed only while zoomed, so at scale 1 drags pass on to parents or
        // siblings.
        if (scale.floatValue > 1f) {
            event.changes.forEach { if (it.positionChanged()) it.consume() }
        }
    } while (event.changes.any { it.pressed })
}

/**
 * A double tap zooms in twofold around the tapped point, or back out when already zoomed.
 */
internal fun doubleTap(tapOffset: Offset, offset: MutableState<Offset>, scale: MutableFloatState) {
    if (scale.floatValue > 1f) {
        scale.floatValue = 1f
        offset.value = Offset.Zero
    } else {
        scale.floatValue = 2f
        offset.value = -tapOffset / 2f
    }
}

private fun clampOffset(offset: Offset, scale: Float, imageSize: IntSize, boxSize: IntSize): Offset {
    // maxOf with the box size makes an image smaller than the box count as filling it when the pan
    // limit is worked out.
    val width = maxOf(imageSize.width, boxSize.width).toFloat()
    val height = maxOf(imageSize.height, boxSize.height).toFloat()
    // The offset is measured from the centre, so half the overflow is allowed each way: a 1000 px
    // wide image at scale 2 in a 1000 px box gives maxX = (2000 - 1000) / 2 = 500.
    val maxX = (width * scale - boxSize.width).coerceAtLeast(0f) / 2f
    val maxY = (height * scale - boxSize.height).coerceAtLeast(0f) / 2f
    return Offset(offset.x.coerceIn(-maxX, maxX), offset.y.coerceIn(-maxY, maxY))
}
