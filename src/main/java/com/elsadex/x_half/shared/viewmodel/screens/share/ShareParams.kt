/*
 * Carries the images to share and the isFromTop flag into initShare.
 */
package com.elsadex.x_half.shared.viewmodel.screens.share

import com.elsadex.x_half.shared.viewmodel.ScreenParams
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

data class ShareParams(val shareImages: List<Gallery>, val isFromTop: Boolean) : ScreenParams
