/*
 * Flips the shared dateChoose state on each call: true becomes false, and false becomes true.
 */
package screens.choose

import androidx.compose.runtime.MutableState

private class AlbumFilterScreenDateChooseToggle(
    private val dateChoose: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        dateChoose.value = !dateChoose.value
    }
}
