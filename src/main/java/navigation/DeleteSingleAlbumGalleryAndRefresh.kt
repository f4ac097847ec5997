/*
 * Deletes the given entries from the single-album view, forwarding the screen's current filter
 * choices unchanged, then refreshes the album top list.
 */
package navigation

import android.content.Context
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.updateAlbumTopListScreen
import com.elsadex.x_half.shared.viewmodel.screens.singlealbum.deleteGalleryInSingleAlbum
import viewmodel.DeleteViewModel

suspend fun deleteSingleAlbumGalleryAndRefresh(
    navigation: Navigation,
    list: List<Pair<Int, String>>,
    isFilter: Boolean,
    isDataChooseLocal: Boolean,
    startDateLocal: String,
    endDateLocal: String,
    isJpegLocal: Boolean,
    isMp4Local: Boolean,
    isMovLocal: Boolean,
    deleteViewModel: DeleteViewModel,
    context: Context
) {
    // Filter flag, date range and JPEG/MP4/MOV toggles pass straight through, and the lambda lets
    // the shared code remove files through DeleteViewModel with this Context.
    navigation.events.deleteGalleryInSingleAlbum(
        list,
        isFilter,
        isDataChooseLocal,
        startDateLocal,
        endDateLocal,
        isJpegLocal,
        isMp4Local,
        isMovLocal,
        { filePath -> deleteViewModel.deleteSource(context, filePath) }
    )
    navigation.events.updateAlbumTopListScreen()
}
