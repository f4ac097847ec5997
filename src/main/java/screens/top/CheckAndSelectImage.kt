/*
 * Checks off the main thread whether a gallery entry's file is on disk. If it is, the entry goes
 * into the slot given by selectedImageIndex and index becomes the only selected entry; if not, the
 * not-exist dialog flag is raised. Every effect is a write to a Compose state holder passed in, so
 * the UI sees it through recomposition.
 */
package screens.top

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun checkAndSelectImage(
    topImages: SnapshotStateList<Gallery?>,
    imageRes: Gallery,
    selectedStates: SnapshotStateList<Boolean>,
    index: Int,
    selectedImageIndex: MutableIntState,
    isChangeImage: MutableState<Boolean>,
    mirrorImage: MutableState<List<Boolean>>,
    isShowNotExistDialog: MutableState<Boolean>
) {
    // The disk check runs on the IO dispatcher, and the state writes after it resume in the
    // caller's context.
    val exists = withContext(Dispatchers.IO) {
        galleryFileExists(imageRes)
    }
    if (exists) {
        // selectedImageIndex must be a valid position in topImages, or this write throws.
        topImages[getSelectedImageIndex(selectedImageIndex)] = imageRes

        // For a new pick, isChangeImage is set. For a repeat of the selected entry, only the
        // slot's flag changes: with slot 1, [true, true] becomes [true, false].
        if (!selectedStates[index]) {
            setIsChangeImage(isChangeImage, true)
        } else {
            // Reset the mirror flag of the currently selected slot
            setMirrorImage(
                mirrorImage,
                getMirrorImage(mirrorImage).mapIndexed { i, flip ->
                    if (i == getSelectedImageIndex(selectedImageIndex)) false else flip
                }
            )
        }
        // Every flag is cleared before index is set, so at most one entry stays selected; index
        // must lie within selectedStates.
        for (i in selectedStates.indices) {
            selectedStates[i] = false
        }
        selectedStates[index] = true
    } else {
        setIsShowNotExistDialog(isShowNotExistDialog, true)
    }
}

private fun getSelectedImageIndex(selectedImageIndex: MutableIntState): Int = selectedImageIndex.intValue

private fun setIsChangeImage(isChangeImage: MutableState<Boolean>, value: Boolean) {
    isChangeImage.value = value
}

private fun getMirrorImage(mirrorImage: MutableState<List<Boolean>>): List<Boolean> = mirrorImage.value

private fun setMirrorImage(mirrorImage: MutableState<List<Boolean>>, value: List<Boolean>) {
    mirrorImage.value = value
}

private fun setIsShowNotExistDialog(isShowNotExistDialog: MutableState<Boolean>, value: Boolean) {
    isShowNotExistDialog.value = value
}
