/*
 * Saves one downloaded item through the injected onSaveImage callback and records the outcome on
 * the shared ConnectViewModel. The constructor binds the item's BitmapInfo, its bytes and an error
 * list owned by the caller. invoke derives the MIME type, the folder and a new flag from
 * ImageInfo, then awaits onSaveImage. A non-empty returned path counts as success: the view
 * model's count, size and time totals are updated, saveImage is called and the image is marked
 * downloaded. An empty path marks the image as errored, records its name and sets bit 1 of
 * transferResult.
 */
package unnamed

import com.elsadex.x_half.shared.logic.wrapper.common.ImageInfo
import com.elsadex.x_half.shared.model.BitmapInfo
import com.elsadex.x_half.shared.utils.FFLog

internal class ConnectViewModelStartDownloadImageResult(
    private val onSaveImage: suspend (folderName: String, internalName: String, appInternalFilename: String, mimeType: String, isNew: Boolean) -> Pair<String, String>,
    private val folderNameUtil: FolderNameUtil,
    private val viewModel: ConnectViewModel,
    private val image: BitmapInfo,
    private val data: ByteArray,
    private val errorList: MutableList<String>) {
    suspend operator fun invoke(imageInfo: ImageInfo, appInternalFilename: String) {
        val mimeType = getMimeType(imageInfo.realFileFormat)
        // Taken before onSaveImage, so each elapsed-time total below covers the save call plus the
        // bookkeeping that precedes it.
        val time = System.currentTimeMillis()
        val folderName = folderNameUtil.getFolderName(imageInfo.hFFiletype)
        // isNew is true only when format equals 8 and is passed to onSaveImage unchanged.
        val isNew = imageInfo.format == 8
        val res = onSaveImage(folderName, imageInfo.strInternalName, appInternalFilename, mimeType, isNew)
        // first becomes the file location for saveImage; only second, the path, decides success or
        // failure.
        val fileLocation = res.first
        val filePath = res.second
        if (filePath.isNotEmpty()) {
            // Each success is counted twice, once by container format here and once by album type
            // below, so the two groups of totals overlap.
            when (imageInfo.realFileFormat) {
                47490 -> { // MP4
                    viewModel.mp4SaveCount++
                    viewModel.mp4SaveSize += imageInfo.dataSize
                    viewModel.mp4SaveTime += System.currentTimeMillis() - time
                }

                12301 -> { // MOV
                    viewModel.movSaveCount++
                    viewModel.movSaveSize += imageInfo.dataSize
                    viewModel.movSaveTime += System.currentTimeMillis() - time
                }

                else -> {
                    viewModel.jpgSaveCount++
                    viewModel.jpgSaveSize += imageInfo.dataSize
                    viewModel.jpgSaveTime += System.currentTimeMillis() - time
                }
            }
            // In type 3 albums, MP4 and MOV share the movie totals, e.g. a MOV bumps both
            // movSaveCount and twoInOneMovieSaveCount.
            when (imageInfo.hFFiletype) {
                3 -> { // 2IN1
                    when (imageInfo.realFileFormat) {
                        12301 -> {
                            viewModel.twoInOneMovieSaveCount++
                            viewModel.twoInOneMovieSaveSize += imageInfo.dataSize
                            viewModel.twoInOneMovieSaveTime += System.currentTimeMillis() - time
                        }

                        47490 -> {
                            viewModel.twoInOneMovieSaveCount++
                            viewModel.twoInOneMovieSaveSize += imageInfo.dataSize
                            viewModel.twoInOneMovieSaveTime += System.currentTimeMillis() - time
                        }

                        else -> {
                            viewModel.twoInOneImageSaveCount++
                            viewModel.twoInOneImageSaveSize += imageInfo.dataSize
                            viewModel.twoInOneImageSaveTime += System.currentTimeMillis() - time
                        }
                    }
                }

                4 -> { // slideshow
                    viewModel.slideshowSaveCount++
                    viewModel.slideshowSaveSize += imageInfo.dataSize
                    viewModel.slideshowSaveTime += System.currentTimeMillis() - time
                }

                else -> {
                    // Outside types 3 and 4, the same two video codes select the movie totals and
                    // every other format counts as a single image.
                    if (imageInfo.realFileFormat == 47490 || imageInfo.realFileFormat == 12301) {
                        viewModel.singleMovieSaveCount++
                        viewModel.singleMovieSaveSize += imageInfo.dataSize
                        viewModel.singleMovieSaveTime += System.currentTimeMillis() - time
                    } else {
                        viewModel.singleImageSaveCount++
                        viewModel.singleImageSaveSize += imageInfo.dataSize
                        viewModel.singleImageSaveTime += System.currentTimeMillis() - time
                    }
                }
            }
            viewModel.saveImage(image.handle, fileLocation, filePath, imageInfo, mimeType, data, image.FilmCnt)
            // These flags are set only after saveImage returns, so if it throws the image keeps
            // its earlier state.
            image.isDownloaded = true
            image.isSelected = false
        } else {
            FFLog.w(viewModel.TAG, "onSaveImage(${imageInfo.strInternalName}, $appInternalFilename, $mimeType) failed!!")
            image.isError = true
            errorList += image.strInternalName
            // OR keeps any bits already set, so repeated failures leave bit 1 set instead of
            // accumulating a count.
            viewModel.transferResult = viewModel.transferResult or 1
        }
    }
}
