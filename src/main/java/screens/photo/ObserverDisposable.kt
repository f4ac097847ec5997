/*
 * Wraps a lifecycle owner and its observer as a DisposableEffectResult, so that disposing the
 * effect removes that observer from the owner's lifecycle.
 */
package screens.photo

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * ライフサイクルのObserverの解放を担うオブジェクト
 */
private class ObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {

    /**
     * ライフサイクルのObserverの解放
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
