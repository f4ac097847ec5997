/*
 * Flips the held Compose boolean state each time it is invoked or toggle is called.
 */
package screens.choose

import androidx.compose.runtime.MutableState

internal class FilmCountMiddleToggle(
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        toggle()
    }

    fun toggle() {
        state.value = !state.value
    }
}
