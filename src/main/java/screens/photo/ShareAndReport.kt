/*
 * Runs the share callback on the per-image status list, logs one analytics event per status entry,
 * then closes the loading dialog and shows the error dialog for failure codes. The callback's Int
 * result drives both steps: 0 is logged as shared, -2 and -1 become error codes, and -1 also sets
 * the insufficient-error strings. Each status index is also used to index images, so images must
 * hold at least as many entries as statusList.
 */
package screens.photo

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

/**
 * シェア・エラーポップアップ
 *
 * @param onShare suspend (List<String>, SnapshotStateList<Gallery>) -> Int
 * @param images SnapshotStateList<Gallery>
 * @param statusList MutableState<List<String>>
 * @param isCheckedAll MutableState<Boolean>
 * @param showLoadDialog MutableState<Boolean>
 * @param isShowShareErrorDialog MutableState<Boolean>
 * @param saveErrorTitle MutableIntState
 * @param saveErrorDesc MutableIntState
 */
internal suspend fun shareAndReport(
    onShare: suspend (List<String>, SnapshotStateList<Gallery>) -> Int,
    images: SnapshotStateList<Gallery>,
    statusList: MutableState<List<String>>,
    isCheckedAll: MutableState<Boolean>,
    showLoadDialog: MutableState<Boolean>,
    isShowShareErrorDialog: MutableState<Boolean>,
    saveErrorTitle: MutableIntState,
    saveErrorDesc: MutableIntState,
) {
    val errorType = onShare.invoke(statusList.value, images)

    for ((counter, type) in statusList.value.withIndex()) {
        // Only a result of 0 logs snsType 1; every other value logs 0.
        val snsType = if (errorType == 0) 1 else 0
        val errorResult = when (errorType) {
            -2 -> {
                2
            }

            -1 -> {
                1
            }

            else -> {
                0
            }
        }
        // Only image/jpeg counts as an image; every other format is logged as movie.
        val fileType =
            if (images[counter].gallery_format != "image/jpeg") "movie" else "image"
        val cropSize = if (type == "full") "original" else "square"

        // For example, status "black" logs square, fit and black, while "full" logs original with
        // an empty fit value and an empty color.
        val fitOrCrop = when {
            type == "full" -> ""
            type == "crop" -> "crop"
            else -> "fit"
        }

        val color = when {
            type == "black" -> "black"
            type == "white" -> "white"
            else -> ""
        }

        FFPostHogTool.snsShareResultPostHog(
            snsType,
            errorResult,
            fileType,
            cropSize,
            fitOrCrop,
            color,
            isCheckedAll.value,
        )
    }

    // The dialog closes only after every event is logged, whatever the result.
    showLoadDialog.value = false

    // For -2, the dialog shows whatever title and description are already set; for -1, they are
    // set first.
    when (errorType) {
        -2 -> {
            isShowShareErrorDialog.value = true
        }

        -1 -> {
            isShowShareErrorDialog.value = true
            saveErrorTitle.value = R.string.galbum_select_edit_and_share_error_insufficient_title
            saveErrorDesc.value = R.string.galbum_select_edit_and_share_error_insufficient_desc
        }
    }
}
