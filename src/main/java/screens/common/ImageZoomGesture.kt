/*
 * Runs a pinch-and-pan loop over caller-owned Compose state. Each pointer event multiplies scale
 * by the zoom factor, then shifts offset by the scaled pan, clamped to limits taken from the
 * zoomed size. A movement is consumed only while zoomed and not at the horizontal limit. When
 * every pointer lifts, scale is clamped and offset is reset at scale 1.
 */
package screens.common

import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.unit.IntSize
import kotlin.math.abs

internal class ImageZoomGesture(
    private val scale: MutableFloatState,
    private val maxScale: MutableFloatState,
    private val offset: MutableState<Offset>,
    private val imageInitialSize: MutableState<IntSize>,
    private val boxSize: MutableState<IntSize>,
) {
    suspend operator fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            // Handle events until every pointer is released
            while (true) {
                val event = awaitPointerEvent()
                // Calculate the new zoom factor
                val zoomFactor = event.calculateZoom()
                // Scale stays unclamped during the gesture. The coerced copy below bounds panning,
                // and the final clamp runs after release.
                scale.floatValue = (scale.value * zoomFactor)

                // Calculate the pan offset
                val panDelta = event.calculatePan() * scale.value

                // Update offsets
                var newOffsetX = run newOffsetX@{
                    return@newOffsetX offset.value.x
                }
                val coercedScale = scale.value.coerceIn(1f, maxScale.value)
                // With width 1000 at scale 2, maxOffsetX is 1000, so x stays within -1000..1000.
                // At scale 1, x keeps its current value.
                if (imageInitialSize.value.width * coercedScale > imageInitialSize.value.width) {
                    // Horizontal panning
                    val maxOffsetX =
                        (imageInitialSize.value.width * coercedScale - imageInitialSize.value.width)
                    newOffsetX = (offset.value.x + panDelta.x).coerceIn(-maxOffsetX, maxOffsetX)
                }

                var newOffsetY = run newOffsetX@{
                    return@newOffsetX offset.value.y
                }
                // With image height 800 at scale 2 in a 1200 box, y may move within ±400. At scale
                // 1.4 the image is 1120 tall, so y stays put.
                if (imageInitialSize.value.height * coercedScale > boxSize.value.height) {
                    // Vertical panning
                    val maxOffsetY =
                        (imageInitialSize.value.height * coercedScale - boxSize.value.height)
                    newOffsetY = (offset.value.y + panDelta.y).coerceIn(-maxOffsetY, maxOffsetY)
                }


                if (newOffsetX != offset.value.x || newOffsetY != offset.value.y) {
                    offset.value = Offset(newOffsetX, newOffsetY)
                }

                // This is true when x sits exactly at its horizontal limit, such as 1000 in the
                // example above.
                val disablePager =
                    newOffsetX == offset.value.x &&
                            abs(newOffsetX) == abs(imageInitialSize.value.width * coercedScale - imageInitialSize.value.width)


                // Consume the gesture if it was handled
                event.changes.forEach {
                    if (it.positionChanged() && scale.value != 1f && !disablePager) {
                        it.consume()
                    }
                }
                if (event.changes.all { !it.pressed }) return@awaitPointerEventScope
            }
        }
        // A pinch ending at 0.6 snaps back to 1 and recentres. A pinch ending past maxScale is
        // pulled back to maxScale.
        scale.floatValue = scale.value.coerceIn(1f, maxScale.value)
        // Reset offset if scale is 1
        if (scale.value == 1f) {
            offset.value = Offset.Zero
        }
    }
}
