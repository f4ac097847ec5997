/*
 * Carries a download's finish flag with its downloaded and total sizes.
 */
package com.elsadex.x_half.shared.datalayer.sources.firmware

data class DownLoadInfo(val downLoadFinish: Boolean, val downloadedSize: Int, val totalSize: Int) {
    /**
     * A zero total gives 0 instead of dividing; 50 of 200 gives 0.25.
     */
    val progress: Float
        get() = if (totalSize == 0) 0F else downloadedSize.toFloat() / totalSize

}
