/*
 * Inverts the shared isJpeg state each time it is called.
 */
package screens.choose

import androidx.compose.runtime.MutableState

private class AlbumFilterScreenJpegToggle(
    private val isJpeg: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isJpeg.value = !isJpeg.value
    }
}
