/*
 * Dismisses the popup by resetting the view model's popup state to None.
 */
package viewmodel

/** ポップアップを閉じるアクション */
internal class ClosePopupAltAction(private val viewModel: FilmTransmitViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.popupUiState = PopupUiState.None
    }
}
