/*
 * Fades an Animatable alpha from 0 to animatedAlpha's value in 15 steps of 100 ms after a
 * one-second wait, unless the fade already ran and no refresh is pending. Both paths set
 * isAnimationCompletedVideo and clear isShowAnimate on the shared app state; only the full fade
 * also resets refresh.
 */
package screens.common

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import kotlinx.coroutines.delay

private suspend fun animateAlphaStepsAfterDelay(
    isAnimationCompleted: Boolean,
    alphaValue: Animatable<Float, AnimationVector1D>,
    onAnimationCompleted: () -> Unit,
    refresh: MutableState<Boolean>,
    animatedAlpha: State<Float>,
    isAnimationCompletedVideo: MutableState<Boolean>
) {
    val steps = 15
    val duration = 1500L
    val delayPerStep = duration / steps

    // Already shown and no refresh requested: skip the fade-in
    if (isAnimationCompleted && !refresh.value) {
        // The skip path leaves alphaValue and refresh unchanged.
        isAnimationCompletedVideo.value = true
        FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.appState.value.isShowAnimate = false
        return
    }

    alphaValue.snapTo(0f)
    // Alpha stays at 0 for one second before onAnimationCompleted runs.
    delay(1000L)
    onAnimationCompleted()
    repeat(steps) { step ->
        val stepAlpha = (step + 1) / steps.toFloat()
        val targetAlpha = animatedAlpha.value * stepAlpha
        alphaValue.animateTo(
            targetAlpha,
            animationSpec =
                tween(
                    durationMillis = delayPerStep.toInt(),
                    easing = FastOutSlowInEasing,
                ),
        )
    }

    isAnimationCompletedVideo.value = true
    // Clearing refresh sends the next call with isAnimationCompleted true down the skip path.
    refresh.value = false
    FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.appState.value.isShowAnimate = false
}
