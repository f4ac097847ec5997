/*
 * Cancels a drag: it forgets the key where the drag began and sets auto-scroll speed to zero.
 */
package screens.photo

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

internal class FilmScreenDragCancel(val initialKey: Ref.ObjectRef<Int?>, val autoScrollSpeed: MutableState<Float>) : () -> Unit {
	override fun invoke() {
		initialKey.element = null
		autoScrollSpeed.value = 0f
	}
}
