/*
 * Finishes a drag: it clears the remembered start key and stops auto-scroll by setting its speed
 * to zero.
 */
package screens.photo

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

internal class FilmScreenDragEnd(val initialKey: Ref.ObjectRef<Int?>, val autoScrollSpeed: MutableState<Float>) : () -> Unit {
	override fun invoke() {
		initialKey.element = null
		autoScrollSpeed.value = 0f
	}
}
