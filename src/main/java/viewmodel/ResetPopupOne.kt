/*
 * Hides whatever popup is shown by setting the popup state to None.
 */
package viewmodel

class ResetPopupOne(private val viewModel: FilmTransmitViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.popupUiState = PopupUiState.None
    }
}
