/*
 * Builds a click handler that, on each call, launches checkAndSelectImage in the given coroutine
 * scope with the captured arguments.
 */
package screens.top

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun selectImageAction(
    coroutineScope: CoroutineScope,
    topImages: SnapshotStateList<Gallery?>,
    imageRes: Gallery,
    selectedStates: SnapshotStateList<Boolean>,
    index: Int,
    selectedImageIndex: MutableIntState,
    isChangeImage: MutableState<Boolean>,
    mirrorImage: MutableState<List<Boolean>>,
    isShowNotExistDialog: MutableState<Boolean>
): () -> Unit = {
    coroutineScope.launch {
        // The handler returns at once, and the file check and state writes happen later in the
        // launched coroutine. Repeated clicks start separate coroutines.
        checkAndSelectImage(
            topImages,
            imageRes,
            selectedStates,
            index,
            selectedImageIndex,
            isChangeImage,
            mirrorImage,
            isShowNotExistDialog
        )
    }
}
