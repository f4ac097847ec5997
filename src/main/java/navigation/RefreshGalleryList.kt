/*
 * A suspending wrapper that asks the navigation events to reload the gallery list.
 */
package navigation

import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.gallerySelect.updateGalleryList

internal suspend fun refreshGalleryList(navigation: Navigation) {
    navigation.events.updateGalleryList()
}
