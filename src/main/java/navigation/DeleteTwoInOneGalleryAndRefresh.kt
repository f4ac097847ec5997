/*
 * Deletes the given entries from the two-in-one album view, forwarding the active filter, date
 * range, file-type, download, collage and two-in-one filter settings, then refreshes the album top
 * list.
 */
package navigation

import android.content.Context
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.updateAlbumTopListScreen
import com.elsadex.x_half.shared.viewmodel.screens.twoinonealbum.deleteGalleryInTwoInOneAlbum
import viewmodel.DeleteViewModel

suspend fun deleteTwoInOneGalleryAndRefresh(
    navigation: Navigation,
    list: List<Pair<Int, String>>,
    isFilter: Boolean,
    isDataChooseLocal: Boolean,
    startDateLocal: String,
    endDateLocal: String,
    isJpegLocal: Boolean,
    isMp4Local: Boolean,
    isMovLocal: Boolean,
    isDownload: Boolean,
    isCollage: Boolean,
    isTwoInOneByFilter: Boolean,
    deleteViewModel: DeleteViewModel,
    context: Context
) {
    navigation.events.deleteGalleryInTwoInOneAlbum(
        list,
        isFilter,
        isDataChooseLocal,
        startDateLocal,
        endDateLocal,
        isJpegLocal,
        isMp4Local,
        isMovLocal,
        isDownload,
        isCollage,
        isTwoInOneByFilter,
        { filePath -> deleteViewModel.deleteSource(context, filePath) }
    )
    // The refresh runs only after the delete call returns, so the top list is rebuilt from the
    // state after deletion rather than before it.
    navigation.events.updateAlbumTopListScreen()
}
