/*
 * UI states for a film transfer. The object states carry no data, while Preparing, Transmitting
 * and Finalize carry progress values and the callbacks the UI can invoke to start, interrupt or
 * cancel.
 */
package viewmodel

interface FilmTransmitUiState {

    data object Init: FilmTransmitUiState
    class Preparing(
        val filmStatus: FilmInfoState,
        val filmSet: Int,
        val currentPosition: Int,
        val totalCount: Int,
        val cancel: () -> Unit,
    ): FilmTransmitUiState

    class Transmitting(
        val size: Int,
        val downloadingPosition: Int,
        val transmitImages: List<TransmitImageEntity>,
        val start: () -> Unit,
        val interrupt: () -> Unit,
        val cancel: () -> Unit
    ) : FilmTransmitUiState

    class Finalize(val isError: Boolean, val interrupt: () -> Unit): FilmTransmitUiState

    data object Finished: FilmTransmitUiState

    data object Idle: FilmTransmitUiState

}
