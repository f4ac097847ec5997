/*
 * Adds one image to the shared selection list or removes it, according to the flag it is called
 * with.
 */
package screens.photo

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

internal class ImageSelectToggle(
    private val selectedImages: SnapshotStateList<Gallery?>,
    private val image: Gallery,
) : Function1<Boolean, Unit> {
    override fun invoke(select: Boolean) {
        if (select) {
            selectedImages.add(image)
        } else {
            // remove drops only the first equal entry, so an image added twice stays selected
            // once.
            selectedImages.remove(image)
        }
    }
}
