package screens.photo

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

/**
 * Any format other than image/jpeg, an empty one included, is a video.
 */
val Gallery.isVideo: Boolean
    get() = gallery_format != "image/jpeg"
