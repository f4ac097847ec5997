/*
 * Callable that finishes a transfer by setting the UI state to Finished, then raising completed.
 */
package viewmodel

internal class FinishTransmitActionB(
    private val viewModel: FilmTransmitViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.filmTransmitUiState = FilmTransmitUiState.Finished
        viewModel.completed = true
    }
}
