/*
 * Holds the print-and-gift screen's state as a ScreenState; currentLoadInfo, imagesList and
 * uploadResult must always be passed, while errorCode and printSuccessUrl, unlike the rest, can be
 * reassigned in place.
 */
package com.elsadex.x_half.shared.viewmodel.screens.printAndGift

import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

data class PrintAndGiftState(
    val isLoading: Boolean = true,
    val uploadCount: Int = 0,
    val currentLoadInfo: Int,
    val imagesList: List<Gallery>,
    val uploadResult: UploadResult,
    val printAndGiftType: PrintAndGiftType = PrintAndGiftType.PREVIEW,
    val isUploadSuccess: Boolean = false,
    val postUrl: String = "",
    var errorCode: String = "",
    var printSuccessUrl: String = "",
) : ScreenState
