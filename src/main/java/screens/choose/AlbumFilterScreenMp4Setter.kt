/*
 * Writes the given Boolean into the shared isMp4 state used by the filter screen.
 */
package screens.choose

import androidx.compose.runtime.MutableState

private class AlbumFilterScreenMp4Setter(
    private val isMp4: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        isMp4.value = value
    }
}
