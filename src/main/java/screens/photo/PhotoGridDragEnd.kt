/*
 * End-of-drag handler with the same effect as cancel: clears the start key and sets auto-scroll
 * speed to zero.
 */
package screens.photo

import androidx.compose.runtime.MutableState

import kotlin.jvm.internal.Ref

internal class PhotoGridDragEnd(
    private val initialKey: Ref.ObjectRef<Int?>,
    private val autoScrollSpeed: MutableState<Float>
) : () -> Unit {
    override fun invoke() {
        initialKey.element = null
        autoScrollSpeed.value = 0f
    }
}
