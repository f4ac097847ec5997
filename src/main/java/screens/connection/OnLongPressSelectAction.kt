/*
 * Starts a long-press selection. It finds the grid item under the press and uses its index in the
 * flat list as the anchor and as both ends of the selection range. If that image can be selected,
 * it adds the image and recomputes which groups count as fully selected. The index states it
 * writes are shared with the drag handler, which passes them on during the drag.
 */
package screens.connection

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.elsadex.x_half.shared.model.BitmapInfo
import com.elsadex.x_half.shared.model.BitmapInfoSet
import screens.photo.listItemKeyAtPosition
import ua.hospes.lazygrid.LazyGridState

internal class OnLongPressSelectAction(
    private val gridState: LazyGridState,
    private val currentOffsetDelegate: MutableState<Offset>,
    private val allBitmapInfo: List<BitmapInfo>,
    private val mToolList: List<BitmapInfoSet>,
    private val initialIndex: MutableIntState,
    private val minIndex: MutableIntState,
    private val maxIndex: MutableIntState,
    private val lastIndexLocal: MutableIntState,
    private val selectedImages: MutableState<Set<BitmapInfo>>,
    private val selectedGroups: MutableState<List<String>>
) : (Offset) -> Unit {

    override fun invoke(offset: Offset) {
        // Stored before the key lookup, so the press position is recorded even when no item is
        // under it.
        currentOffsetDelegate.value = offset
        // With no item under the press, the function returns here and none of the index states are
        // touched.
        val key = gridState.listItemKeyAtPosition(offset)
            ?: return

        val item =
            allBitmapInfo.firstOrNull { info -> info.handle == key.toInt() }
        // If no image has a matching handle, ist is -1, so all four indices receive the same -1
        // the reset callbacks use, and item is null so the selection is left unchanged.
        val ist =
            allBitmapInfo.indexOfFirst { info -> info.handle == key.toInt() }
        // Example: pressing the third image in the flat list gives 2 for the anchor, min, max and
        // last, which is a range of one image.
        initialIndex.intValue = ist
        minIndex.intValue = initialIndex.intValue
        maxIndex.intValue = initialIndex.intValue
        lastIndexLocal.intValue = initialIndex.intValue

        // A press on an image that is already selected or has an error still sets the anchor but
        // leaves the selection as it is. Adding uses a new set, so state observers see a change.
        if (item != null && item !in selectedImages.value && !item.isError) {
            item.isSelected = true
            // Every group is then re-evaluated on two rules. A group with no images that are both
            // error-free and not yet downloaded keeps its old flag. Otherwise the group is
            // selected only if all such images are selected. Example: a group of three with one
            // already downloaded becomes selected once both other images are selected.
            selectedImages.value = selectedImages.value + item

            // группа выбрана, если выбраны все её снимки без ошибок и ещё не загруженные
            mToolList.forEach { group ->
                group.isSelected = group.bitmaps
                    .filterNot { bmp -> bmp.isError || bmp.isDownloaded }
                    .let { downloadable ->
                        if (downloadable.isEmpty()) group.isSelected
                        else downloadable.all { it.isSelected }
                    }
            }
            // Selected groups are reported by datetime, in mToolList order.
            selectedGroups.value = mToolList.asSequence()
                .filter { it.isSelected }
                .map { it.datetime }
                .toList()
        }
    }
}
