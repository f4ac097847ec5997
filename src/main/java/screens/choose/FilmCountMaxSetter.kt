/*
 * Callback object that writes each passed boolean into the held Compose state.
 */
package screens.choose

import androidx.compose.runtime.MutableState

internal class FilmCountMaxSetter(
    private val state: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        state.value = value
    }
}
