package data

import com.elsadex.x_half.shared.logic.wrapper.common.ImageInfo
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFLog

/**
 * Same name as the manager's own getThumbnail, but this one takes a position and a four-argument
 * callback.
 */
private fun FFSdkWrapperAndroidManager.getThumbnail(
    position: Int,
    callback: (result: ResultCode, position: Int, imageInfoCallback: ImageInfo, imageBytes: ByteArray) -> Unit,
) {
    // Thumbnail fetch is chained inside the info callback because it needs the reported thumbnail
    // size.
    getImageInfo(position) { result, index, imageInfoCallback ->
        val imageName = imageInfoCallback.strInternalName
        val imageDataSize = imageInfoCallback.dataSizeThumbnail

        FFLog.d(
            "DownloadRepository",
            "getImageInfo($index) { $result, $index, $imageName $imageDataSize",
        )

        if (result == ResultCode.RESULT_SUCCESS) {
            getThumbnail(
                index,
                imageInfoCallback.dataSizeThumbnail,
            ) { result, index, imageBytes ->
                callback(result, index, imageInfoCallback, imageBytes)
            }
        } else {
            // On failure the callback still fires once, with an empty byte array, so callers
            // always get a reply.
            callback(result, index, imageInfoCallback, ByteArray(0))
        }
    }
}
