/*
 * Click action for one grid item: it stores the gallery_id of the image captured at construction
 * as the current gallery, then sets the detail-screen flag to true.
 */
package screens.top

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

class OpenGalleryDetail(
    private val image: Gallery,
    private val currentGalleryIdState: MutableIntState,
    private val showDetailScreenState: MutableState<Boolean>,
) : (Gallery) -> Unit {
    /**
     * The argument is ignored, and the constructor's image is used.
     */
    override fun invoke(it: Gallery) {
        setCurrentGalleryId(currentGalleryIdState, image.gallery_id)
        setShowDetailScreen(showDetailScreenState, true)
    }
}
