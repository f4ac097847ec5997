package screens.photo

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/**
 * Key selector that identifies an image by its gallery id.
 */
internal class GalleryIdSelector : Lambda<Any?>(1), Function1<Gallery, Any?> {
	/**
	 * Returns the id as Any so it fits a generic key function.
	 */
	override operator fun invoke(image: Gallery): Any? {
		return image.gallery_id
	}

	companion object {
		@JvmField
		val INSTANCE = GalleryIdSelector()
	}
}
