/*
 * Runs for each received image: it marks the image as current, adds its transfer time and byte
 * size to the view model's totals, saves it as a JPEG through the supplied callback, and writes
 * the returned URI and path into the shared refs. It then counts the image under the view model's
 * current simulation, and needs totalCountMap to already hold that key, or the not-null assertion
 * throws.
 */
package viewmodel

import android.net.Uri

import com.elsadex.x_half.shared.logic.wrapper.common.ImageInfo

import kotlin.jvm.internal.Ref

class DownloadedImageSaver(
    private val currentImageInfo: Ref.ObjectRef<ImageInfo>,
    private val viewModel: FilmTransmitViewModel,
    private val onSaveImage: suspend (fileName: String, filePath: String, mimeType: String, isTemporaryPath: Boolean) -> Pair<Uri?, String>,
    private val uri: Ref.ObjectRef<Uri?>,
    private val path: Ref.ObjectRef<String>
) : suspend (ImageInfo, String, Long) -> Unit {

    override suspend fun invoke(imageInfo: ImageInfo, transferFilePath: String, transferDurationTime: Long) {

        currentImageInfo.element = imageInfo

        viewModel.totalTransferTime += transferDurationTime
        viewModel.totalSize += imageInfo.dataSize

        // 保存
        val saveStartTime = System.currentTimeMillis()
        val result = onSaveImage(
            imageInfo.strInternalName,
            transferFilePath,
            "image/jpeg",
            false
        )
        uri.element = result.first
        path.element = result.second
        // Save time covers only the onSaveImage call, in wall-clock milliseconds.
        val saveTotalTime = System.currentTimeMillis() - saveStartTime
        viewModel.totalSaveTime += saveTotalTime

        // 画像の種類による個数のインクリメント
        viewModel.totalCountMap[viewModel.simulation] =
            viewModel.totalCountMap[viewModel.simulation]!! + 1
    }


}
