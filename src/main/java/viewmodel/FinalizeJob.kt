package viewmodel

import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager

import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

/**
 * ファイナライズ処理を実行し、その結果を返す
 *
 * @param model フィルム転送画面ViewModel
 * @param item フィルム情報
 * @return ファイナライズ完了時はtrue、キャンセル時はfalse
 */
internal suspend fun CoroutineScope.finalizeJob(
    model: FilmTransmitViewModel,
    item: FilmInfo
): Boolean = suspendCoroutine { continuation ->
    FFSdkWrapperAndroidManager.startFilmFinalization(
        item.handle,
        FinalizeResultCallback(
            this,
            Ref.BooleanRef(),
            continuation,
            model
        )
    )
}
