/*
 * Runs the grid's opening scroll. After a half-second pause it animates a float toward a target
 * index, and on each frame it nudges the grid by single pixels while the user has not touched it.
 * Then it scrolls to the item before that index. The flags record that the scroll is done so later
 * calls skip it, but isSelect forces another run.
 */
package screens.connection

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.MutableState
import com.dokar.pinchzoomgrid.PinchZoomGridScope
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun CoroutineScope.selectingWithPhotosScrollAnimation(
    isSelect: Boolean,
    filmCount: Int,
    defaultIndex: Ref.IntRef,
    scrollAnimatable: Animatable<Float, AnimationVector1D>,
    firstScrollOver: () -> Unit,
    isUserScroll: MutableState<Boolean>,
    scrollOver: MutableState<Boolean>,
    isAlreadyScroll: MutableState<Boolean>,
    gridScope: PinchZoomGridScope
) {
    // The flag is cleared so that only a press made after this call stops the nudging.
    isUserScroll.value = false

    // Skip animation when returning from picture detail or in print and gift mode
    val skipAnimation =
        FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.isBackFromPictureDetail ||
                FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.isPrintAndGiftMode

    if (skipAnimation && !isSelect) {
        scrollOver.value = true
        isAlreadyScroll.value = true
        firstScrollOver()
        return
    }

    delay(500)

    // For example, filmCount 36 with defaultIndex 10 gives 26.
    val firstIndex = filmCount - defaultIndex.element

    // && binds tighter than ||, so isSelect alone is enough to run the animation.
    if (!scrollOver.value && !isAlreadyScroll.value || isSelect) {
        val scrollPosition = (firstIndex).toFloat()
        val duration = (if (firstIndex < 24) 200 else 2000)

        scrollAnimatable.animateTo(
            targetValue = scrollPosition,
            animationSpec = tween(duration, easing = LinearEasing),
            block = {
                // Nudge the grid by one pixel per step until the user takes over
                val additionalScrolAnimation = if (firstIndex < 24) 60 else 10
                val totalSize = ((firstIndex - 1) / 6) * additionalScrolAnimation
                if (firstIndex > 6) {
                    // block runs on every frame. For firstIndex 26 it gives (25 / 6) * 10 = 40
                    // one-pixel scrolls, each launched in its own coroutine. return@repeat ends
                    // only the current iteration.
                    repeat(totalSize) {
                        if (!isUserScroll.value) {
                            launch {
                                gridScope.gridState.scrollBy(1f)
                            }
                        } else {
                            return@repeat
                        }
                    }
                }
            }
        )

        if (!isUserScroll.value) {
            launch {
                // Launched without waiting, so the flags below are set before this scroll
                // finishes.
                gridScope.gridState.animateScrollToItem(firstIndex - 1)
            }
        }

        scrollOver.value = true
        isAlreadyScroll.value = true
    }

    // This is reached whether or not the animation ran, and firstScrollOver is called both before
    // and after the flags are set.
    firstScrollOver()
    scrollOver.value = true
    isAlreadyScroll.value = true
    firstScrollOver()
}
