/*
 * Writes the given Boolean into the shared isJpeg state used by the filter screen.
 */
package screens.choose

import androidx.compose.runtime.MutableState

private class AlbumFilterScreenJpegSetter(
    private val isJpeg: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        isJpeg.value = value
    }
}
