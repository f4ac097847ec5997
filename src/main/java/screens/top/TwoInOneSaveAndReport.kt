/*
 * Saves the two-picture composite with the current divider settings and mirror flags, reports the
 * outcome and the edit counters to analytics, then maps the numeric save result onto dialog state.
 * The load dialog is hidden after reporting, whatever the result. Both the analytics call and the
 * mapping run only after the suspending save call returns.
 */
package screens.top

import android.graphics.Bitmap
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import screens.common.postValue

internal suspend fun twoInOneSaveAndReport(
    saveTwoInOneImage: suspend (Int, SnapshotStateList<Gallery?>, List<Boolean>) -> Int,
    topImages: SnapshotStateList<Gallery?>,
    toastMessage: String,
    setDivider: (Int, Int, Int) -> Unit,
    onCloseUpdate: () -> Unit,
    saveErrorTitleL: String,
    saveErrorDescLR: String,
    saveErrorConfirmLR: String,
    saveErrorTitleR: String,
    dividerColorRemember: MutableIntState,
    dividerSizeRemember: MutableIntState,
    dividerTypeRemember: MutableIntState,
    errorHandling: (String) -> Unit,
    mirrorImage: MutableState<List<Boolean>>,
    countSwapLR: MutableIntState,
    countMirrorL: MutableIntState,
    countMirrorR: MutableIntState,
    showLoadDialog: MutableState<Boolean>,
    isShowSaveErrorDialog: MutableState<Boolean>,
    saveErrorTitle: MutableState<String>,
    saveErrorDesc: MutableState<String>,
    saveErrorConfirm: MutableState<String>,
) {
    // The trailing lambda hands errorHandling the three divider values joined as digits, e.g.
    // color 1, size 2 and type 0 give "120".
    val saveResult = saveTwoInOneImage(
        getLineImage(
            dividerColorRemember.intValue,
            dividerSizeRemember.intValue,
            dividerTypeRemember.intValue
        ) { errorHandling("${dividerColorRemember.intValue}${dividerSizeRemember.intValue}${dividerTypeRemember.intValue}") },
        topImages,
        mirrorImage.value
    )
    // Reported on every result, failures included; mirrorImage must hold at least two entries and
    // topImages at least two pictures.
    FFPostHogTool.twoInOneSynthResultPostHog(
        countSwapLR.intValue,
        countMirrorL.intValue,
        countMirrorR.intValue,
        countSwapLR.intValue > 0,
        mirrorImage.value[0],
        mirrorImage.value[1],
        if (dividerColorRemember.intValue == 0) "black" else "white",
        when (dividerSizeRemember.intValue) {
            // Color 0 is labeled black and any other value white. Sizes 1 and 2 get their own
            // labels, and every other size, 0 included, counts as regular.
            1 -> "narrow"
            2 -> "bold"
            else -> "regular"
        },
        // Divider type index mapped to the analytics label
        when (dividerTypeRemember.intValue) {
            1 -> "3"
            2 -> "4"
            3 -> "2"
            else -> "1"
        },
        if (topImages[0] == topImages[1]) 1 else 0,
        if (saveResult == 0) 1 else 0,
        saveResult
    )
    showLoadDialog.value = false
    when (saveResult) {
        -5 -> {
            isShowSaveErrorDialog.value = true
            // -5 shows the right-side title and -4 the left-side one; both share the same
            // description and confirm texts.
            saveErrorTitle.value = saveErrorTitleR
            saveErrorDesc.value = saveErrorDescLR
            saveErrorConfirm.value = saveErrorConfirmLR
        }

        -4 -> {
            isShowSaveErrorDialog.value = true
            saveErrorTitle.value = saveErrorTitleL
            saveErrorDesc.value = saveErrorDescLR
            saveErrorConfirm.value = saveErrorConfirmLR
        }

        0 -> {
            FFPostHogTool.notifyScreen("2in1Synthesis-edit-01snackbar")
            postValue(toastMessage)
            // On success, the divider values used for this save go to setDivider before
            // onCloseUpdate runs.
            setDivider(
                dividerColorRemember.intValue,
                dividerSizeRemember.intValue,
                dividerTypeRemember.intValue
            )
            onCloseUpdate()
        }

        // Result 1 only hides the load dialog and leaves the error dialog untouched.
        1 -> {}

        else -> {
            // Other codes open the dialog with whatever title, description and confirm texts it
            // already holds.
            isShowSaveErrorDialog.value = true
        }
    }
}
