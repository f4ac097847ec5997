/*
 * Passes a gallery image and an instax type string on to the gallery manager, and returns nothing.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

fun Repository.instaxImage(
    image: Gallery,
    instaxType: String
) {
    galleryManager.instaxImage(image,instaxType)
}
