/*
 * Deletes gallery entries one pair at a time, then goes back a page and refreshes the gallery top
 * list on the main thread. In each pair, the Int is the selection id. The String is both the
 * delete id and the source handed to the DeleteViewModel.
 */
package navigation

import android.content.Context

import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.galleryTopList.updateGalleryTopListScreen
import com.elsadex.x_half.shared.viewmodel.screens.gallerySelect.deleteSelectGalleryByIdSync

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import viewmodel.DeleteViewModel

internal suspend fun deleteGallerySources(
    list: List<Pair<Int, String>>,
    navigation: Navigation,
    model: DeleteViewModel,
    context: Context,
    onPageBackEvent: () -> Unit
) {
    try {
        FFLog.e("DeleteGallery","Deleting start")
        // A failure on one pair is logged with its index and id, and the loop continues with the
        // next pair.
        for ((index, pair) in list.withIndex()) {
            val (id, deleteId) = pair
            try {
                // This will execute synchronously in the coroutine
                navigation.events.deleteSelectGalleryByIdSync(id, deleteId)
                // Also delete the source
                model.deleteSource(context, deleteId)
            } catch (e: Exception) {
                FFLog.e("DeleteGallery","Exception while deleting gallery with index: $index, ID: $id")
            }
        }
        // Once all deletions done, switch to main thread to update UI
        withContext(Dispatchers.Main) {
            FFLog.e("DeleteGallery","All deletions complete, updating UI")
            onPageBackEvent.invoke()
            navigation.events.updateGalleryTopListScreen()
        }
    } catch (e: Exception) {
        // Only errors outside the per-item catch end up here, such as in the main-thread block.
        // They are printed and logged, not rethrown.
        e.printStackTrace()
        FFLog.e("DeleteGallery","Exception in coroutine")
    }
}
