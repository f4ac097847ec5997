/*
 * Handles OK on the film-list error dialog: it clears the popup, then sets the film screen state
 * to BACK.
 */
package viewmodel

import com.elsadex.x_half.shared.utils.FFLog

/**
 * フィルム一覧情報の取得に失敗した時のエラーダイアログのOnClick処理
 *
 * @param model フィルム転送画面ViewModel
 */
class ErrorDialogOkAction(private val model: FilmTransmitViewModel) : () -> Unit {
    override fun invoke() {
        FFLog.d("FilmTransmitViewModel", "onClick ErrorDialog OK")
        model.popupUiState = PopupUiState.None
        model.filmUiState = FilmUiState.BACK
    }
}
