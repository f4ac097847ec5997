package screens.connection

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.utils.FFLog
import viewmodel.FilmInfo

/** Returns the currently selected films, logging how many there are. */
internal class SelectedFilmsSnapshot(
    private val selectedFilms: MutableState<Set<FilmInfo>>,
) : () -> Set<FilmInfo> {
    override fun invoke(): Set<FilmInfo> {
        // Logs the size before returning, so each read of the selection leaves a debug trace.
        FFLog.d("PairingFilmScreen", "select getSelectedFilms ${selectedFilms.value.size}")
        return selectedFilms.value
    }
}
