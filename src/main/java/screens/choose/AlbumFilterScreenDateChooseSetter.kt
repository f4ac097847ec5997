/*
 * Wraps a shared MutableState so that calling it with a Boolean stores that value in dateChoose.
 */
package screens.choose

import androidx.compose.runtime.MutableState

private class AlbumFilterScreenDateChooseSetter(
    private val dateChoose: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        dateChoose.value = value
    }
}
