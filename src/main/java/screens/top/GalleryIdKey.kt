/*
 * Key function that identifies a gallery by its gallery_id.
 */
package screens.top

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

private val GalleryIdKey: (Gallery) -> Any = { image -> image.gallery_id }
