/*
 * Fades an Animatable alpha from 0 up to animatedAlpha's value in 15 tweened steps. It calls
 * onAnimationCompleted once, before the first step, and sets isAnimationCompletedVideo when alpha
 * reaches exactly 1.
 */
package screens.common

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

private suspend fun animateAlphaSteps(
    alphaValue: Animatable<Float, AnimationVector1D>,
    onAnimationCompleted: () -> Unit,
    animatedAlpha: State<Float>,
    isAnimationCompletedVideo: MutableState<Boolean>
) {
    val steps = 15
    val duration = 1500L
    // 1500 / 15 gives 100 ms per step.
    val delayPerStep = duration / steps

    alphaValue.snapTo(0f)
    onAnimationCompleted()
    repeat(steps) { step ->
        val stepAlpha = (step + 1) / steps.toFloat()
        // Step 0 targets 1/15 of animatedAlpha and step 14 all of it; animatedAlpha is reread on
        // each step.
        val targetAlpha = animatedAlpha.value * stepAlpha
        alphaValue.animateTo(
            targetAlpha,
            animationSpec =
                tween(
                    durationMillis = delayPerStep.toInt(),
                    easing = FastOutSlowInEasing,
                ),
        )

        if (alphaValue.value == 1f) {
            isAnimationCompletedVideo.value = true
        }
    }
}
