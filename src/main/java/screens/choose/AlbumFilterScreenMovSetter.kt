/*
 * Writes the given Boolean into the shared isMov state used by the filter screen.
 */
package screens.choose

import androidx.compose.runtime.MutableState

private class AlbumFilterScreenMovSetter(
    private val isMov: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        isMov.value = value
    }
}
