/*
 * Handles the completion callback of one image download and resumes the coroutine waiting on it.
 * On success, it adds the file's size and the time since startTime to one format counter group and
 * one file-type counter group on the view model. It then saves the file and resumes with
 * RESULT_SUCCESS. On failure, it resumes with the SDK's result code, which is passed back as a
 * value rather than thrown. Every path through invoke resumes the continuation exactly once.
 */
package unnamed

import com.elsadex.x_half.shared.logic.wrapper.common.ImageInfo
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.utils.FFLog

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class DownloadResultHandler (
    private val viewModel: ConnectViewModel,
    private val handle: Int,
    private val startTime: Long,
    private val continuation: CancellableContinuation<ResultCode>,
    private val saveImage: suspend (ImageInfo, String) -> Unit
) : (ResultCode, Int, ImageInfo, String) -> Unit {
    override fun invoke(result: ResultCode, hImage: Int, imageInfo: ImageInfo, fileName: String) {
        FFLog.d(viewModel.TAG, "startImageDownload($handle) callback: " +
                "result $result, hImage $hImage, FilmCnt ${imageInfo.filmCnt} " +
                "strInternalName ${imageInfo.strInternalName}, fileName $fileName, " +
                "${imageInfo.pixelWidth} x ${imageInfo.pixelHeight}")
        // Elapsed time is measured from startTime, and each counter calls currentTimeMillis on its
        // own, so the format and type totals for one file can differ by a few milliseconds.
        if (result == ResultCode.RESULT_SUCCESS) {
            // 12301: MOV, 47490: MP4, anything else counts as JPG
            when (imageInfo.realFileFormat) {
                12301 -> {
                    viewModel.movTransferCount++
                    viewModel.movTransferSize += imageInfo.dataSize
                    viewModel.movTransferTime += (System.currentTimeMillis() - startTime)
                }
                47490 -> {
                    viewModel.mp4TransferCount++
                    viewModel.mp4TransferSize += imageInfo.dataSize
                    viewModel.mp4TransferTime += (System.currentTimeMillis() - startTime)
                }
                else -> {
                    viewModel.jpgTransferCount++
                    viewModel.jpgTransferSize += imageInfo.dataSize
                    viewModel.jpgTransferTime += (System.currentTimeMillis() - startTime)
                }
            }

            // 3: two-in-one, 4: slideshow, anything else counts as single
            when (imageInfo.hFFiletype) {
                // Two-in-one files are split by format: a file with realFileFormat 47490 and
                // hFFiletype 3 goes to the MP4 counters and the two-in-one movie counters, while a
                // JPG goes to the two-in-one image counters.
                3 -> {
                    if (imageInfo.realFileFormat != 47490
                        && imageInfo.realFileFormat != 12301) {
                        viewModel.twoInOneImageTransferCount++
                        viewModel.twoInOneImageTransferSize += imageInfo.dataSize
                        viewModel.twoInOneImageTransferTime += (System.currentTimeMillis() - startTime)
                    } else {
                        viewModel.twoInOneMovieTransferCount++
                        viewModel.twoInOneMovieTransferSize += imageInfo.dataSize
                        viewModel.twoInOneMovieTransferTime += (System.currentTimeMillis() - startTime)
                    }
                }
                // Slideshows are not split by format, so MOV, MP4 and JPG slideshows share one
                // counter group.
                4 -> {
                    viewModel.slideshowTransferCount++
                    viewModel.slideshowTransferSize += imageInfo.dataSize
                    viewModel.slideshowTransferTime += (System.currentTimeMillis() - startTime)
                }
                else -> {
                    if (imageInfo.realFileFormat != 47490
                        && imageInfo.realFileFormat != 12301) {
                        viewModel.singleImageTransferCount++
                        viewModel.singleImageTransferSize += imageInfo.dataSize
                        viewModel.singleImageTransferTime += (System.currentTimeMillis() - startTime)
                    } else {
                        viewModel.singleMovieTransferCount++
                        viewModel.singleMovieTransferSize += imageInfo.dataSize
                        viewModel.singleMovieTransferTime += (System.currentTimeMillis() - startTime)
                    }
                }
            }

            try {
                // runBlocking holds the callback's thread until saving on the IO dispatcher
                // finishes, so the waiting coroutine is never resumed before the file is written.
                runBlocking(Dispatchers.IO) {
                    SaveImageAction(saveImage, imageInfo, fileName).invoke()
                }
            } catch (e: Exception) {
                // A failed save resumes the caller with the save's exception instead of a result
                // code, and the return skips the success resume below.
                continuation.resumeWithException(e)
                return
            }

            continuation.resume(ResultCode.RESULT_SUCCESS)
        } else {
             // Only SDK_ERROR_SYSTEM_ERROR writes the error description; other failure codes leave
             // it as it was.
             if (result == ResultCode.SDK_ERROR_SYSTEM_ERROR) { viewModel.systemErrorDesc = "4" }
            continuation.resume(result)
        }
    }
}
