/*
 * Adds one fixed image to the shared selected-images list, or removes it, according to the checked
 * value.
 */
package screens.photo

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlin.jvm.internal.Lambda

internal class SelectImageToggle(
	private val selectedImages: SnapshotStateList<Gallery>,
	private val image: Gallery,
) : Lambda<Unit>(1), Function1<Boolean, Unit> {
	override operator fun invoke(selected: Boolean) {
		if (selected) {
			// add appends without checking membership; remove drops one matching entry and does
			// nothing if none is present.
			selectedImages.add(image)
		} else {
			selectedImages.remove(image)
		}
	}
}
