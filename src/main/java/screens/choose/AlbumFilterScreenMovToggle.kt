/*
 * Inverts the shared isMov state each time it is called.
 */
package screens.choose

import androidx.compose.runtime.MutableState

private class AlbumFilterScreenMovToggle(
    private val isMov: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isMov.value = !isMov.value
    }
}
