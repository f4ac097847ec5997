/*
 * Handles one decoded thumbnail for the image handle at the given index. If that index is the last
 * handle and a contact sheet is expected, it only stores the raw bytes for the contact sheet.
 * Otherwise it keeps the thumbnail bytes and bitmap, converts the thumbnail through the image SDK
 * into the view model's shared buffer, and appends the converted bitmap. Results leave only
 * through the mutable lists, the Ref holders and fields on the view model, so callers read them
 * after the callback has run.
 */
package viewmodel

import android.graphics.BitmapFactory

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

import com.elsadex.SDK.FFImageSDK.FFImageWrapper
import com.elsadex.x_half.shared.logic.wrapper.common.ImageInfo
import com.elsadex.x_half.shared.utils.FFLog

import kotlin.jvm.internal.Ref

/** サムネイルを受け取りImageBitmapとネガ変換画像として保持するコールバック */
internal class DecodeResultCallback(
    private val index: Int,
    private val imageHandles: List<UInt>,
    private val noContactSheet: Boolean,
    private val contactSheetThumbnail: Ref.ObjectRef<ByteArray?>,
    private val decodeSucceed: Ref.BooleanRef,
    private val thumbnails: MutableList<ByteArray>,
    private val imageBitmaps: MutableList<ImageBitmap>,
    private val isColor: Boolean,
    private val viewModel: FilmTransmitViewModel,
    private val negativeImageBitmaps: MutableList<ImageBitmap>
) : (ImageInfo, ByteArray) -> Unit {
    override fun invoke(info: ImageInfo, thumbnail: ByteArray) {
        // For example, with 5 handles and a contact sheet, index 4 takes this branch; with
        // noContactSheet true, every index is handled as a frame.
        if (index == imageHandles.size - 1 && !noContactSheet) {
            // 最後の要素はコンタクトシートのためサムネイルのみ保持
            contactSheetThumbnail.element = thumbnail
            decodeSucceed.element = true
        } else {
            thumbnails.add(thumbnail)
            val bitmap = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.size).asImageBitmap()
            imageBitmaps.add(bitmap)

            // モノクロは1、カラーは0
            val target_x3_color = (if (!isColor) 1 else 0).toByte()

            // 変換バッファサイズ（変換後は出力サイズが入る）
            val target_x3_width = longArrayOf(10485760L)
            val conversionResult = FFImageWrapper().SDK_FFImagelib_ConvertImage(
                thumbnail,
                thumbnail.size,
                target_x3_color,
                viewModel.convertedImageBuffer,
                target_x3_width
            )

            if (conversionResult == 0) {
                FFLog.d(
                    "FilmTransmitViewModel",
                    "negativeImageBitmaps add $index/${imageHandles.size} size = ${negativeImageBitmaps.size}"
                )
                // Decode only the converted length of convertedImageBuffer, not the whole buffer.
                val size = target_x3_width[0].toInt()
                negativeImageBitmaps.add(
                    BitmapFactory.decodeByteArray(viewModel.convertedImageBuffer, 0, size)
                        .asImageBitmap()
                )
                decodeSucceed.element = true
            } else {
                FFLog.w("FilmTransmitViewModel", "SDK_FFImagelib_ConvertImage failed!")
                // On failure, the result and error code are set to 1, and a placeholder is added
                // so that negativeImageBitmaps still gets one entry for this frame.
                viewModel.filmTransferResult = 1
                viewModel.errorCode = 1
                negativeImageBitmaps.add(ERROR_BITMAP)
            }
        }
    }
}
