/*
 * Cancel handler that clears the shared start key, so later move events are ignored, and stops
 * auto-scrolling.
 */
package screens.photo

import androidx.compose.runtime.MutableState

import kotlin.jvm.internal.Ref

internal class PhotoGridDragCancel(
    private val initialKey: Ref.ObjectRef<Int?>,
    private val autoScrollSpeed: MutableState<Float>
) : () -> Unit {
    override fun invoke() {
        initialKey.element = null
        autoScrollSpeed.value = 0f
    }
}
