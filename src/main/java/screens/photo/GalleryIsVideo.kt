package screens.photo

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

/**
 * The gallery's own video test (screens/top's isVideo), in the form the album rows call it.
 */
val Gallery.isVideo: Boolean
    get() = screens.top.isVideo(this)
