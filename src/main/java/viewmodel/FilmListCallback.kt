/*
 * Handles the getFilmList result. On success it turns each date group of handles into (date,
 * FilmInfo list) pairs, stores the flattened films in the view model, marks the screen COMPLETED
 * and resumes the caller with the grouped list. On failure it shows a general error dialog whose
 * OK handler sets the screen to BACK, and it cancels the given scope instead of resuming.
 */
package viewmodel

import com.elsadex.x_half.shared.logic.wrapper.common.ImageHandlesByDateAll
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.utils.FFLog

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Wrapper:getFilmList呼び出し時に使用するコールバック
 *
 * @param model フィルム転送画面ViewModel
 * @param continuation コルーチン
 * @param scope コルーチンスコープ
 */
class FilmListCallback(
    private val model: FilmTransmitViewModel,
    private val continuation: CancellableContinuation<List<Pair<String, List<FilmInfo>>>>,
    private val scope: CoroutineScope
) : (ResultCode, ImageHandlesByDateAll) -> Unit {
    override fun invoke(result: ResultCode, imageList: ImageHandlesByDateAll) {
        if (result == ResultCode.RESULT_SUCCESS) {
            FFLog.d(
                "FilmTransmitViewModel",
                "getFilmList result == $result, ${imageList.getImageHandlesByDateAll().size}"
            )
            // Handles are cast to Int, so a non-Int entry throws ClassCastException. The flattened
            // list keeps group order, then handle order within each group.
            val resultList = imageList.getImageHandlesByDateAll().map { data ->
                data.date to data.imageHandleList.map { handle ->
                    FilmInfo(handle as Int)
                }
            }
            model.filmInfoList = resultList.map { it.second }
                .flatten()
            model.filmUiState = FilmUiState.COMPLETED
            continuation.resume(resultList)
        } else {
            FFLog.w("FilmTransmitViewModel", "getFilmList failed $result")
            if (result == ResultCode.SDK_ERROR_SYSTEM_ERROR) {
                model.systemErrorDesc = "5"
            }
            //ViewModelでダイアログ表示 フィルム一覧情報取得失敗
            model.popupUiState = PopupUiState.GeneralErrorDialog(onConfirm = ErrorDialogOkAction(model))
            //一覧情報取得失敗したため、他の呼び出し処理の中断処理
            scope.cancel()
        }
    }
}
