/*
 * Callable that flips the held Compose boolean state; invoke and toggle both flip it once.
 */
package screens.choose

import androidx.compose.runtime.MutableState

internal class FilmCountMaxToggle(
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        toggle()
    }

    fun toggle() {
        state.value = !state.value
    }
}
