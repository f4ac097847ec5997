/*
 * Carries a transfer's integer state code with its transferred and total sizes.
 */
package com.elsadex.x_half.shared.datalayer.sources.firmware

data class TransferInfo(val transferState: Int, val transferSize: Int, val totalSize: Int) {
    /**
     * A zero total gives 0 instead of dividing; 30 of 120 gives 0.25.
     */
    val progress: Float
        get() = if (totalSize == 0) 0F else transferSize.toFloat() / totalSize

}
