/*
 * Sends the selected films to the transmit callback after an analytics event, or, if any selected
 * film is SHOOTING, sets the shared paused flag instead and sends nothing.
 */
package screens.connection

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.utils.FFPostHogTool
import viewmodel.FilmInfo
import viewmodel.FilmInfoState

/** Transmits the selected films, or pauses if any of them is still being shot. */
internal class FilmTransmitAction(
    private val transmit: (List<FilmInfo>) -> Unit,
    private val selectedFilms: MutableState<Set<FilmInfo>>,
    private val isPaused: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        FFPostHogTool.notifyScreen("filmAcquisition-existsData-01-004")
        val newTransmit = selectedFilms.value
        val transmitList: MutableList<FilmInfo> = mutableListOf()
        transmitList += newTransmit
        if (transmitList.isNotEmpty()) {
            transmitList.forEach { info ->
                if (info.status == FilmInfoState.SHOOTING) {
                    isPaused.value = true
                    // Returning here skips transmit for the whole selection; an empty selection
                    // still reaches transmit with an empty list.
                    return
                }
            }
        }
        transmit(transmitList)
    }
}
