/*
 * Compose DisposableEffect result that removes a lifecycle observer from the lifecycle of the
 * owner held in a mutable reference when Compose disposes the effect.
 */
package navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import kotlin.jvm.internal.Ref

class ScreenPicker6_155Dispose (
    val lifecycleOwner: Ref.ObjectRef<LifecycleOwner>,
    val observer: LifecycleEventObserver
): DisposableEffectResult {
    override fun dispose() {
        // The owner is read from the ref only at dispose time, so the ref must then still hold the
        // owner the observer was added to.
        lifecycleOwner.element.lifecycle.removeObserver(observer)
    }
}
