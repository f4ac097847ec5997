/*
 * Listens to raw pointer events until the coroutine is cancelled. Every press counts as a user
 * scroll, and a multi-finger press turns off grid scrolling and images until a multi-finger
 * release.
 */
package screens.connection

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.selectingWithPhotosPointerInput(
    isAlreadyScroll: MutableState<Boolean>,
    gridScrollEnabled: MutableState<Boolean>,
    isUserScroll: MutableState<Boolean>,
) {
    awaitPointerEventScope {
        // Multi-touch presses disable grid scrolling and images until released
        while (true) {
            val event = awaitPointerEvent()
            when (event.type) {
                PointerEventType.Press -> {
                    // This stops selectingWithPhotosScrollAnimation from running its scroll again
                    // unless isSelect is set.
                    isAlreadyScroll.value = true

                    // changes has one entry per pointer in the event, so a size above one means
                    // two or more fingers.
                    if (event.changes.size > 1) {
                        gridScrollEnabled.value = false
                        imageEnabled = false
                        canEnableImage = false
                    }
                    isUserScroll.value = true
                }

                PointerEventType.Release -> {
                    // Only canEnableImage is restored here, and imageEnabled stays false.
                    if (event.changes.size > 1) {
                        gridScrollEnabled.value = true
                        canEnableImage = true
                    }
                }
            }
        }
    }
}
