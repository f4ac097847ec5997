package screens.connection

import androidx.compose.runtime.MutableState
import viewmodel.FilmInfo

/** Adds or removes the film with the given handle from the selection. */
internal class FilmSelectionToggler(
    private val filmInfoList: List<FilmInfo>,
    private val selectedFilms: MutableState<Set<FilmInfo>>,
) : (Int, Boolean) -> Unit {
    override fun invoke(handle: Int, selected: Boolean) {
        // An unknown handle leaves the selection unchanged rather than failing.
        val film = filmInfoList.firstOrNull { it.handle == handle } ?: return
        if (selected) {
            // Set semantics make adding an already selected film, or removing an absent one, a
            // no-op.
            selectedFilms.value = selectedFilms.value + film
        } else {
            selectedFilms.value = selectedFilms.value - film
        }
    }
}
