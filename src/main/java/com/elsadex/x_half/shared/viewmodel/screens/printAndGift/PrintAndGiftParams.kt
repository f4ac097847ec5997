/*
 * Serializable screen parameters carrying a print-and-gift type and a gallery image list, with
 * equality and hashing defined over both fields.
 */
package com.elsadex.x_half.shared.viewmodel.screens.printAndGift

import com.elsadex.x_half.shared.viewmodel.ScreenParams
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

import kotlinx.serialization.Serializable

@Serializable
class PrintAndGiftParams(
    val printAndGiftType: PrintAndGiftType, val imagesList: List<Gallery>
) : ScreenParams {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PrintAndGiftParams) return false
        if (printAndGiftType != other.printAndGiftType) return false
        // List equality compares elements pairwise in order, so the same images in another order
        // make different parameters.
        if (imagesList != other.imagesList) return false
        return true
    }

    override fun hashCode(): Int {
        // Multiplies the type hash by 31 before adding the order-sensitive list hash, so equal
        // parameters always hash alike.
        return printAndGiftType.hashCode() * 31 + imagesList.hashCode()
    }

    override fun toString(): String {
        return "PrintAndGiftParams(printAndGiftType=$printAndGiftType, imagesList=$imagesList)"
    }
}
