/*
 * Callable that dismisses any popup by resetting the popup state to None.
 */
package viewmodel

internal class ResetPopupAction(
    private val viewModel: FilmTransmitViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.popupUiState = PopupUiState.None
    }
}
