/*
 * Runs the save-out on the IO dispatcher, off the caller's thread. It then returns to the caller's
 * dispatcher to refresh the gallery top list, so the refresh starts only after the save-out has
 * returned.
 */
package navigation

import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.galleryTopList.updateGalleryTopListScreenAfterSaveOut

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves out the images and videos on the IO dispatcher, then refreshes the gallery list.
 */
internal suspend fun Navigation.saveOutAndRefreshGallery() {
    withContext(Dispatchers.IO){
        saveOutImagesAndVideos()

    }
    // Runs after withContext returns, so the save-out has finished before the refresh.
    events.updateGalleryTopListScreenAfterSaveOut()
}
