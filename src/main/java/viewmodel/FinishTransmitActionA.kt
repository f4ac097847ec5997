/*
 * Callable that finishes a transfer by setting the UI state to Finished, then raising isCompleted.
 */
package viewmodel

internal class FinishTransmitActionA(
    private val viewModel: FilmTransmitViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.filmTransmitUiState = FilmTransmitUiState.Finished
        viewModel.isCompleted = true
    }
}
