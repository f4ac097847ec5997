/*
 * Receives one film's metadata from getFilmInfo and writes it into the view model's film list,
 * then resumes the waiting coroutine with true on success or false on failure. The entry equal to
 * film is replaced in a newly built list that is reassigned to model.filmInfoList, and every other
 * entry is kept as it is. A zero filmCnt or a non-success code turns the entry into an error-state
 * FilmInfo that holds only the handle. A success whose handle does not match only logs and leaves
 * the continuation suspended.
 */
package viewmodel

import com.elsadex.x_half.shared.logic.wrapper.common.ImageInfo
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.utils.FFLog

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

/**
 * Wrapper:getFilmInfo呼び出し時に使用するコールバック
 *
 * @param handle ストレージ内のフィルム・ハンドル番号
 * @param model フィルム転送画面ViewModel
 * @param continuation コルーチン
 * @param allFilms フィルム一覧情報(日付, フィルム情報リスト)
 * @param film 更新対象のフィルム情報
 */
class FilmInfoCallback(
    private val handle: Int,
    private val model: FilmTransmitViewModel,
    private val continuation: CancellableContinuation<Boolean>,
    private val allFilms: List<Pair<String, List<FilmInfo>>>,
    private val film: FilmInfo
) : (ResultCode, Int, ImageInfo) -> Unit {
    override fun invoke(code: ResultCode, callbackHandle: Int, imageInfo: ImageInfo) {
        if (code == ResultCode.RESULT_SUCCESS) {
            // Callbacks carrying another film's handle are not applied, so a stray callback cannot
            // overwrite this film's entry.
            if (handle == callbackHandle) {
                FFLog.d(
                    "FilmTransmitViewModel",
                    "film_${callbackHandle}: ${imageInfo.hImage} ${imageInfo.strInternalName}, FilmCnt ${imageInfo.filmCnt}, ${imageInfo.filmSet}, ${imageInfo.filmSts}, ${imageInfo.strCaptureDateTime}, ${imageInfo.strInternalName}, ${imageInfo.strModificationDateTime}, ${imageInfo.keywords}"
                )
                // A success with zero frames is treated like a failure: the entry becomes an error
                // entry and the caller gets false.
                if (imageInfo.filmCnt == 0) {
                    FFLog.w("FilmTransmitViewModel", "getFilmInfo($handle) failed")
                    val updatedFilmList = model.filmInfoList.map { filmInfo ->
                        if (filmInfo == film) {
                            FilmInfo(handle).copy(status = FilmInfoState.ERROR)
                        } else {
                            filmInfo
                        }
                    }
                    model.filmInfoList = updatedFilmList
                    // isActive guards against resuming a continuation that was cancelled or
                    // already resumed, since a second resume would throw.
                    if (continuation.isActive) {
                        continuation.resume(false)
                    } else {
                        FFLog.w("FilmTransmitViewModel", "getFilInfo($handle) was completed")
                    }
                } else {
                    //ファイル名を作成（日付6桁_枚数）
                    val date = imageInfo.strCaptureDateTime.take(8)

                    // The name is set only when the capture and modification values match on their
                    // first eight characters; otherwise it stays empty. The suffix counts from the
                    // end of that date's group: with 5 films and this handle at index 0 it is 5,
                    // and at index 4 it is 1. first throws if no group has this date, and a handle
                    // missing from the group gives index -1, so the suffix becomes 6.
                    val internalName =
                        if (date == imageInfo.strModificationDateTime.take(8)) {
                            val films = allFilms.first { it.first == date }.second
                            val allSize = films.size
                            val index = films.indexOfFirst { it.handle == callbackHandle }
                            date.takeLast(6) + "_" + (allSize - index)
                        } else {
                            ""
                        }

                    // Status codes 0 to 3 map to the four named states; any other value is stored
                    // as ERROR.
                    val state = when (imageInfo.filmSts) {
                        0 -> FilmInfoState.UNKNOWN
                        1 -> FilmInfoState.SHOOTING
                        2 -> FilmInfoState.NOT_DOWNLOADED
                        3 -> FilmInfoState.DOWNLOADED
                        else -> FilmInfoState.ERROR
                    }

                    val updatedFilmList = model.filmInfoList.map { filmInfo ->
                        if (filmInfo == film) {
                            FilmInfo(
                                handle,
                                internalName,
                                imageInfo.strCaptureDateTime,
                                imageInfo.strModificationDateTime,
                                state,
                                imageInfo.filmSet,
                                imageInfo.filmCnt
                            )
                        } else {
                            filmInfo
                        }
                    }

                    model.filmInfoList = updatedFilmList
                    if (continuation.isActive) {
                        continuation.resume(true)
                    } else {
                        FFLog.w("FilmTransmitViewModel", "getFilInfo($handle) was completed")
                    }
                }
            } else {
                FFLog.e(
                    "FilmTransmitViewModel",
                    "getFilInfo($handle) callback $code, $callbackHandle, ${imageInfo.strInternalName}"
                )
            }
        } else {
            FFLog.w("FilmTransmitViewModel", "getFilmInfo($handle) failed $code")
            // Only a system error sets systemErrorDesc; other failure codes leave it unchanged.
            if (code == ResultCode.SDK_ERROR_SYSTEM_ERROR) {
                model.systemErrorDesc = "6"
            }
            val updatedFilmList = model.filmInfoList.map { filmInfo ->
                if (filmInfo == film) {
                    FilmInfo(handle).copy(status = FilmInfoState.ERROR)
                } else {
                    filmInfo
                }
            }
            model.filmInfoList = updatedFilmList

            if (continuation.isActive) {
                continuation.resume(false)
            } else {
                FFLog.w("FilmTransmitViewModel", "getFilInfo($handle) was completed")
            }
        }
    }
}
