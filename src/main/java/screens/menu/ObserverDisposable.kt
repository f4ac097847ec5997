package screens.menu

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

// 현재 생명주기의 옵저버를 해제한다.
class ObserverDisposable(private val lifecycleOwner: LifecycleOwner, private val observer: LifecycleEventObserver) :
    DisposableEffectResult {
    /**
     * Called when the effect leaves the Composition; the observer added for this owner must be the
     * same instance removed here.
     */
    override fun dispose() {
        // When the effect leaves the Composition, remove the observer
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
