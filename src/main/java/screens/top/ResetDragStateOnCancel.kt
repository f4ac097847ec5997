/*
 * Clears the drag anchor and stops auto-scroll when a drag is cancelled, so later move events are
 * ignored.
 */
package screens.top

import androidx.compose.runtime.MutableState

import kotlin.jvm.internal.Ref

internal class ResetDragStateOnCancel(
    private val initialKey: Ref.ObjectRef<Int?>,
    private val autoScrollSpeed: MutableState<Float>
) : () -> Unit {
    override fun invoke() {
        initialKey.element = null
        autoScrollSpeed.value = 0f
    }
}
