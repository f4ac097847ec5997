/*
 * Deletes the given entries from the roll album and then refreshes the album top list.
 */
package navigation

import android.content.Context
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.updateAlbumTopListScreen
import com.elsadex.x_half.shared.viewmodel.screens.rollalbum.deleteGalleryInRollAlbum
import viewmodel.DeleteViewModel

suspend fun deleteRollGalleryAndRefresh(
  navigation: Navigation,
  list: List<Pair<Int, String>>,
  deleteViewModel: DeleteViewModel,
  context: Context
) {
    // The lambda lets the shared delete code remove a file's source by path through
    // DeleteViewModel with this Context.
    navigation.events.deleteGalleryInRollAlbum(
      list,
      { filePath -> deleteViewModel.deleteSource(context, filePath) }
    )
    navigation.events.updateAlbumTopListScreen()
}
