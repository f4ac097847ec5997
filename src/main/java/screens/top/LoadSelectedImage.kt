/*
 * Loads the bitmap for the chosen gallery picture, then applies two pending flags to the per-side
 * mirror flags, clearing each flag once it is handled.
 */
package screens.top

import android.graphics.Bitmap
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

internal suspend fun loadSelectedImage(
    getImageByGalleryPath: suspend (String) -> Bitmap?,
    imageRes: Gallery,
    bitmap: MutableState<Bitmap?>,
    isChangeSide: MutableState<Boolean>,
    mirrorImage: MutableState<List<Boolean>>,
    canExchangeClick: MutableState<Boolean>,
    isChangeImage: MutableState<Boolean>,
    selectedImageIndex: MutableIntState,
) {
    bitmap.value = getImageByGalleryPath(imageRes.gallery_path)
    if (isChangeSide.value) {
        // Swaps the two sides' mirror flags, so mirrorImage needs at least two entries, and any
        // entries beyond two are dropped.
        mirrorImage.value = listOf(mirrorImage.value[1], mirrorImage.value[0])
        isChangeSide.value = false
        canExchangeClick.value = true
    }
    if (isChangeImage.value) {
        // Resets only the slot at selectedImageIndex, e.g. [true, true] with index 1 becomes
        // [true, false].
        mirrorImage.value =
            mirrorImage.value.mapIndexed { index, preview ->
                if (index == selectedImageIndex.intValue) {
                    false
                } else {
                    preview
                }
            }
        isChangeImage.value = false
    }
}
