package screens.connection

import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.DisposableEffectResult

/**
 * A disposer to, once disposed (using [dispose]), remove a [ViewTreeObserver.OnGlobalLayoutListener] from a [View].
 *
 */
private class ViewLayoutListenerDisposer(
    private val view: View,
    private val onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener,
) : DisposableEffectResult {

    /** Removes the associated global layout listener from the associated [View]'s view tree observer. */
    override fun dispose() {
        // The same listener instance must be passed here as was added, otherwise nothing is
        // removed.
        view.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
    }
}
