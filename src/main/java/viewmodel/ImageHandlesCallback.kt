/*
 * Bridges one getFilmImageList callback into a producer channel. On success it sends the image
 * handles in reverse order; on failure it records the transfer failure and an error code. In both
 * cases it closes the channel, so the collector gets at most one list.
 */
package viewmodel

import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.utils.FFLog

import kotlinx.coroutines.channels.ProducerScope

/**
 * Wrapper:getFilmImageList呼び出し時に使用するコールバック
 *
 * @param scope コルーチンスコープ
 * @param model フィルム転送画面ViewModel
 */
class ImageHandlesCallback(
    private val scope: ProducerScope<List<Int>>,
    private val model: FilmTransmitViewModel
) : (ResultCode, Int, Int, List<Int>) -> Unit {
    override fun invoke(
        result: ResultCode,
        filmHandle: Int,
        imageCounter: Int,
        imageHandles: List<Int>
    ) {
        FFLog.d(
            "FilmTransmitViewModel",
            "getFilmImageList($filmHandle) callback: result $result, filmHandle $filmHandle, imageCounter $imageCounter, imageHandles.size ${imageHandles.size}"
        )
        if (result == ResultCode.RESULT_SUCCESS) {
            // trySend does not suspend, so if the channel cannot take the list, the list is
            // dropped.
            scope.trySend(imageHandles.reversed())
        } else {
            if (result == ResultCode.SDK_ERROR_SYSTEM_ERROR) {
                model.systemErrorDesc = "7"
            }
            model.filmTransferResult = 1
            model.errorCode =
                if (result == ResultCode.SDK_ERROR_TIMEOUT)
                    3
                else
                    1
        }
        scope.close()
    }
}
