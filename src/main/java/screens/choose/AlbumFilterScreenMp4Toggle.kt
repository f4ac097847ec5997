/*
 * Inverts the shared isMp4 state each time it is called.
 */
package screens.choose

import androidx.compose.runtime.MutableState

private class AlbumFilterScreenMp4Toggle(
    private val isMp4: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isMp4.value = !isMp4.value
    }
}
