// Stands in for libFFIMAGE, the native library that com.elsadex.SDK.FFImageSDK.FFImageWrapper loads:
// a Robolectric shadow of FFImageWrapper's native ConvertImage. It reads the JPEG it is given with the
// JDK's image reader, makes its negative (each colour inverted, or inverted grey when mono is asked for)
// and writes that as a JPEG into the caller's buffer, its length into outSize[0]. Input that is no JPEG
// it can decode, or a result larger than the buffer, gives -1 and leaves the buffer alone.
// Registered in src/test/resources/robolectric.properties (shadows=, instrumentedPackages=).
package ffimage

import com.elsadex.SDK.FFImageSDK.FFImageWrapper
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(FFImageWrapper::class)
class ShadowFFImageWrapper {

    /** Skips System.loadLibrary("FFIMAGE"): there is no native library on the host. */
    @Implementation
    protected fun __constructor__() {
    }

    /** bCompression_mode 1 asks for a mono negative, 0 for a colour one; 0 is success. */
    @Implementation
    protected fun Java_SDK_FFImagelib_ConvertImage(
        pInJpgBuffer: ByteArray?, dwInJpgBufferSize: Int, bCompression_mode: Byte, pOutBuffer: ByteArray?, dwBufferSize: LongArray?
    ): Int {
        if (pInJpgBuffer == null || pOutBuffer == null || dwBufferSize == null || dwInJpgBufferSize !in 3..pInJpgBuffer.size) return -1
        val soi = pInJpgBuffer[0] == 0xFF.toByte() && pInJpgBuffer[1] == 0xD8.toByte() && pInJpgBuffer[2] == 0xFF.toByte()
        if (!soi) return -1
        val image = try {
            ImageIO.read(ByteArrayInputStream(pInJpgBuffer, 0, dwInJpgBufferSize))
        } catch (e: java.io.IOException) {
            null
        } ?: return -1
        val mono = bCompression_mode.toInt() == 1
        val negative = BufferedImage(image.width, image.height, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until image.height) for (x in 0 until image.width) {
            val rgb = image.getRGB(x, y)
            val r = rgb shr 16 and 0xFF
            val g = rgb shr 8 and 0xFF
            val b = rgb and 0xFF
            negative.setRGB(x, y, if (mono) {
                val grey = 255 - (299 * r + 587 * g + 114 * b) / 1000
                grey shl 16 or (grey shl 8) or grey
            } else {
                (255 - r) shl 16 or ((255 - g) shl 8) or (255 - b)
            })
        }
        val out = ByteArrayOutputStream().also { ImageIO.write(negative, "jpeg", it) }.toByteArray()
        if (out.size > minOf(dwBufferSize.getOrElse(0) { 0L }, pOutBuffer.size.toLong())) return -1
        out.copyInto(pOutBuffer)
        dwBufferSize[0] = out.size.toLong()
        return 0
    }
}
