/*
 * Two modes for the print-and-gift state; PREVIEW is the state's default.
 */
package com.elsadex.x_half.shared.viewmodel.screens.printAndGift

enum class PrintAndGiftType {
    PREVIEW,
    UPLOAD,
}
