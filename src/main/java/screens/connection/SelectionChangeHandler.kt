package screens.connection

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.utils.FFLog
import viewmodel.FilmInfo

/** Replaces the selected films, logging the size of the previous selection. */
internal class SelectionChangeHandler(
    private val selectedFilms: MutableState<Set<FilmInfo>>,
) : (Set<FilmInfo>) -> Unit {
    override fun invoke(films: Set<FilmInfo>) {
        // The size logged is the old selection, read before the new set replaces it.
        FFLog.d("PairingFilmScreen", "select ${selectedFilms.value.size}")
        selectedFilms.value = films
    }
}
