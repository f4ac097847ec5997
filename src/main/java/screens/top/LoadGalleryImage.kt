/*
 * Moves the gallery image load onto the IO dispatcher by handing every argument unchanged to
 * loadGalleryImageWork. The caller suspends until that work finishes.
 */
package screens.top

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadGalleryImage(
    getImageByGalleryPath: (String, String) -> ByteArray,
    imageRes: Gallery,
    bitmap: MutableState<ImageBitmap?>,
    isChangeSide: MutableState<Boolean>,
    mirrorImage: MutableState<List<Boolean>>,
    canExchangeClick: MutableState<Boolean>,
    isChangeImage: MutableState<Boolean>,
    selectedImageIndex: MutableIntState
) = withContext(Dispatchers.IO) {
    // withContext yields its block's last value, so this function returns whatever
    // loadGalleryImageWork returns.
    loadGalleryImageWork(
        getImageByGalleryPath,
        imageRes,
        bitmap,
        isChangeSide,
        mirrorImage,
        canExchangeClick,
        isChangeImage,
        selectedImageIndex
    )
}
