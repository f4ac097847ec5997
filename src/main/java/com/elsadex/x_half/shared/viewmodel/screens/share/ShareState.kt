/*
 * Holds the share screen's images, which initShare sorts newest first, and the isFromTop flag.
 */
package com.elsadex.x_half.shared.viewmodel.screens.share

import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

data class ShareState(
    val shareImages: List<Gallery>, val isFromTop: Boolean
): ScreenState
