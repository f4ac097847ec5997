package screens.connection

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import screens.botton.UnifyButtonEnable
import screens.common.ConfirmationDialog
import ua.hospes.lazygrid.rememberLazyGridState
import util.stringResource
import viewmodel.FilmInfo
import viewmodel.FilmInfoState
import kotlinx.coroutines.launch

/**
 * Selection lives in this screen; grabbing a selection that holds a film still being shot asks for
 * confirmation before anything is transmitted.
 */
@Composable
fun FilmListScreen(
    filmInfoList: List<FilmInfo>,
    getAllFilmInfoList: () -> List<FilmInfo>,
    transmit: (List<FilmInfo>) -> Unit,
    onCurrentScreen: (String) -> Unit,
    onBack: () -> Unit
) {
    val state = rememberLazyGridState()
    val scope = rememberCoroutineScope()
    // A set, so selecting a film twice adds it once; membership follows FilmInfo equality.
    var selectedFilms by remember { mutableStateOf<Set<FilmInfo>>(emptySet()) }
    var isPaused by remember { mutableStateOf(false) }

    if (isPaused) {
        // The key never changes, so this runs once each time the dialog enters composition, not on
        // every recomposition.
        LaunchedEffect(true) {
            onCurrentScreen("112")
            FFPostHogTool.notifyScreen("filmAcquisition-selectBeingShotFilmDialog-01")
        }
        val title = stringResource(R.string.grab_film_warning_in_use_title)
        val desc = stringResource(R.string.grab_film_warning_in_use_desc)
        val cancel = stringResource(R.string.grab_film_warning_in_use_cancel)
        val ok = stringResource(R.string.grab_film_warning_in_use_ok)
        ConfirmationDialog(title, desc, cancel, ok, {
            FFPostHogTool.notifyButton("filmAcquisition-selectBeingShotFilmDialog-01-001")
            // Skip the films that are still being shot
            val nonShooting = selectedFilms.filter { it.status != FilmInfoState.SHOOTING }
            // If every selected film is being shot, nothing is transmitted, but the dialog still
            // closes.
            if (nonShooting.isNotEmpty()) transmit(nonShooting)
            isPaused = false
        }, {
            FFPostHogTool.notifyButton("filmAcquisition-selectBeingShotFilmDialog-01-002")
            // This path sends the whole selection, including films still being shot.
            transmit(selectedFilms.toList())
        })
    } else {
        // Only registered while the dialog is hidden.
        BackHandler {
            // Scroll back to the top so the grid starts there next time.
            scope.launch { state.scrollToItem(0) }
            onBack()
        }
    }

    // True once every film has a known status and at least one is neither unknown nor in error
    val allLoaded = remember(filmInfoList) {
        // An empty list gives false, as does a list where every film is in error.
        filmInfoList.any { it.status != FilmInfoState.UNKNOWN && it.status != FilmInfoState.ERROR } &&
            filmInfoList.none { it.status == FilmInfoState.UNKNOWN }
    }

    PairingFilmContent(
        selectedFilms.size,
        {
            scope.launch { state.scrollToItem(0) }
            onBack()
        },
        allLoaded,
        {
            // Select-all does nothing until every film's status is known.
            if (filmInfoList.any { it.status == FilmInfoState.UNKNOWN }) {
                FFLog.w("PairingFilmScreen", "getFilmList is not completed!")
                return@PairingFilmContent
            }
            // Adds only films not yet downloaded and keeps any earlier picks.
            selectedFilms = selectedFilms + filmInfoList.filter { it.status == FilmInfoState.NOT_DOWNLOADED }.toSet()
        },
        { selectedFilms = emptySet() }
    ) {
        FilmGrid(
            filmInfoList,
            state,
            getAllFilmInfoList,
            selectedFilms,
            { selectedFilms },
            { info: FilmInfo ->
                selectedFilms = if (selectedFilms.contains(info)) selectedFilms - info else selectedFilms + info
            },
            { index: Int, selected: Boolean ->
                val info = filmInfoList[index]
                selectedFilms = if (selected) selectedFilms + info else selectedFilms - info
            }
        )
        UnifyButtonEnable(stringResource(R.string.grab_film_grab_button), selectedFilms.isNotEmpty()) {
            // Ask first when a selected film is still being shot
            if (selectedFilms.any { it.status == FilmInfoState.SHOOTING }) {
                // Shows the dialog; transmitting waits for the user's choice there.
                isPaused = true
            } else {
                transmit(selectedFilms.toList())
            }
        }
    }
}
