package util

import android.content.Context
import com.elsadex.SDK.FFImageSDK.*
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFLog
import java.util.Locale

/**
 * Turns raw image metadata into display strings and maps the SDK colour and preset codes onto
 * FilmSimulation.
 */
object GetData {

    fun getImageInfo(
        width: Long,
        height: Long,
        orietitaion: Int = 0,
        filesize: Long = 0,
        context: Context,
    ): String {
        val imageSize: String = if (width > 0 && height > 0) {
            when (orietitaion) {
                // Orientation values 5 to 8 mean the image is stored rotated by 90 degrees, so
                // width and height are swapped for display.
                0x05, 0x06, 0x07, 0x08 -> {
                    String.format(
                        Locale.US,
                        context.getString(R.string.image_info_size_01),
                        height,
                        width
                    )
                }
                else -> {
                    String.format(
                        Locale.US,
                        context.getString(R.string.image_info_size_01),
                        width,
                        height
                    )
                }

            }
        } else {
            ""
        }
        // Only the low 32 bits are tested, so a size that is an exact multiple of 2^32 bytes is
        // treated as zero and only the dimensions are returned.
        if (filesize.toInt() != 0) {
            val kfileSize = filesize / 1024.0
            val mfileSize: Double
            val gfileSize: Double
            // The decimal digit is cut off, not rounded: 1536 bytes gives 1.5 KB, 1599 bytes gives
            // 1 and 5.
            return if (kfileSize < 1024) {
                "$imageSize/" + String.format(
                    context.getString(R.string.image_info_filesize_inkb),
                    kfileSize.toInt(),
                    ((kfileSize * 10) % 10).toInt()
                )
            } else {
                mfileSize = kfileSize / 1024.0
                if (mfileSize < 1024) {
                    "$imageSize/" + String.format(
                        context.getString(R.string.image_info_filesize_inmb),
                        mfileSize.toInt(),
                        ((mfileSize * 10) % 10).toInt()
                    )
                } else {
                    // Gigabytes show two truncated decimals instead of one, e.g. 1.5 GB gives 1
                    // and 50.
                    gfileSize = mfileSize / 1024.0
                    "$imageSize/" + String.format(
                        context.getString(R.string.image_info_filesize_ingb),
                        gfileSize.toInt(),
                        ((gfileSize * 100) % 100).toInt()
                    )
                }
            }
        } else {
            return imageSize
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    fun getFilmSimulation(ptRdStlInfo: RdStilInfo): FilmSimulation {
        val colorSimulation: Int
        val hColor: Int = ptRdStlInfo.hColor
        val hPresetMode: Int = ptRdStlInfo.hPresetMode
        var filmSimulation = FilmSimulation.ELIB_COLOR_NOTAG
        FFLog.i("Exif Info", "color = " + hColor.toHexString())
        FFLog.i("Exif Info", "presetMode = " + hPresetMode.toHexString())
        when (hColor) {
            ELIB_COLOR_NOTAG -> {
                colorSimulation = ELIB_COLOR_NOTAG
            }
            in ELIB_COLOR_MOD_BW..ELIB_COLOR_MOD_BW_G_FILTER, ELIB_COLOR_SEPIA,
            in ELIB_COLOR_MOD_ACR..ELIB_COLOR_MOD_ACR_G_FILTER -> {
                colorSimulation = hColor
            }
            else -> {
                // A preset mode of NOTAG collapses to colour NOTAG so that the filter type
                // fallback below is used.
                colorSimulation = if (hPresetMode != ELIB_PRESETMODE_NOTAG) {
                    hPresetMode
                } else {
                    ELIB_COLOR_NOTAG
                }
            }
        }
        // Both the colour codes and the preset codes pass through one when block, so the two sets
        // of SDK constants must not overlap in value.
        filmSimulation = convertFilmSimulationToString(colorSimulation)

        // No film simulation recognised: fall back to the advanced filter type
        if (filmSimulation == FilmSimulation.ELIB_COLOR_NOTAG) {
            // The filter type is consulted only when no simulation was found, so a recognised
            // simulation always hides any advanced filter.
            filmSimulation = convertFilterTypeToString(ptRdStlInfo.uwAdvFilterType)
        }
        return filmSimulation
    }

    /**
     * Every unlisted code, and the F1, F1A and F1C presets, yield NOTAG, which makes the caller
     * try the filter type.
     */
    private fun convertFilmSimulationToString(colorSimulation: Int): FilmSimulation {

        return when (colorSimulation) {

            ELIB_COLOR_NOTAG                -> FilmSimulation.ELIB_COLOR_NOTAG

            ELIB_COLOR_MOD_BW               -> FilmSimulation.ELIB_COLOR_MOD_BW
            ELIB_COLOR_MOD_BW_R_FILTER      -> FilmSimulation.ELIB_COLOR_MOD_BW_R_FILTER
            ELIB_COLOR_MOD_BW_Y_FILTER      -> FilmSimulation.ELIB_COLOR_MOD_BW_Y_FILTER
            ELIB_COLOR_MOD_BW_G_FILTER      -> FilmSimulation.ELIB_COLOR_MOD_BW_G_FILTER

            ELIB_COLOR_SEPIA                -> FilmSimulation.ELIB_COLOR_SEPIA

            ELIB_COLOR_MOD_ACR              -> FilmSimulation.ELIB_COLOR_MOD_ACR
            ELIB_COLOR_MOD_ACR_R_FILTER     -> FilmSimulation.ELIB_COLOR_MOD_ACR_R_FILTER
            ELIB_COLOR_MOD_ACR_Y_FILTER     -> FilmSimulation.ELIB_COLOR_MOD_ACR_Y_FILTER
            ELIB_COLOR_MOD_ACR_G_FILTER     -> FilmSimulation.ELIB_COLOR_MOD_ACR_G_FILTER

            // Film simulation
            ELIB_PRESETMODE_STD         -> FilmSimulation.ELIB_PRESETMODE_PROVIA
            ELIB_PRESETMODE_F5A         -> FilmSimulation.ELIB_PRESETMODE_F5A
            ELIB_PRESETMODE_F5          -> FilmSimulation.ELIB_PRESETMODE_F5
            ELIB_PRESETMODE_F1,
            ELIB_PRESETMODE_F1A         -> FilmSimulation.ELIB_COLOR_NOTAG
            ELIB_PRESETMODE_F1B         -> FilmSimulation.ELIB_PRESETMODE_ASTIA
            ELIB_PRESETMODE_F1C         -> FilmSimulation.ELIB_COLOR_NOTAG
            ELIB_PRESETMODE_F2          -> FilmSimulation.ELIB_PRESETMODE_VELVIA
            ELIB_PRESETMODE_F6          -> FilmSimulation.ELIB_PRESETMODE_CLASSIC_CHROME

            // These literal codes have no named SDK constant here; changing one silently moves its
            // image to the filter fallback.
            2816                        -> FilmSimulation.ELIB_REALA_ACE
            2048                        -> FilmSimulation.ELIB_CLASSIC_NEG
            2560                        -> FilmSimulation.ELIB_NOSTALGIC_NEG
            2304                        -> FilmSimulation.ELIB_BLEACH_BYPASS
            1792                        -> FilmSimulation.ELIB_ETERNA

            else                        -> FilmSimulation.ELIB_COLOR_NOTAG
        }
    }

    /**
     * Unknown filter types return NOTAG, so an image with neither a simulation nor a known filter
     * reports NOTAG.
     */
    private fun convertFilterTypeToString(advType: Long): FilmSimulation {       // FilterType
        return when (advType) {
            1048576L                                                            -> FilmSimulation.ELIB_LIGHT_LEAK

            1114112L                                                            -> FilmSimulation.ELIB_HALATION

            1179648L                                                            -> FilmSimulation.ELIB_EXPIRED_FILM
            1245184L                                                            -> FilmSimulation.ELIB_EXPIRED_FILM_GREEN
            1245185L                                                            -> FilmSimulation.ELIB_EXPIRED_FILM_RED
            1245186L                                                            -> FilmSimulation.ELIB_EXPIRED_FILM_NEUTRAL

            196608L                                                             -> FilmSimulation.ELIB_TOY_CAMERA

            262144L                                                             -> FilmSimulation.ELIB_MINITURE

            65536L                                                              -> FilmSimulation.ELIB_POP_COLOR
            131072L                                                             -> FilmSimulation.ELIB_HIGH_KEY
            589824L                                                             -> FilmSimulation.ELIB_LOW_KEY
            327680L                                                             -> FilmSimulation.ELIB_DYNAMIC_TONE
            458752L                                                             -> FilmSimulation.ELIB_SOFT_FOCUS

            // The partial colour codes differ only in their low part, and the order is not red,
            // orange, yellow; orange is 393221, after blue.
            393217L                                                             -> FilmSimulation.ELIB_PARTIAL_COLOR_RED
            393221L                                                             -> FilmSimulation.ELIB_PARTIAL_COLOR_ORANGE
            393218L                                                             -> FilmSimulation.ELIB_PARTIAL_COLOR_YELLOW
            393219L                                                             -> FilmSimulation.ELIB_PARTIAL_COLOR_GREEN
            393220L                                                             -> FilmSimulation.ELIB_PARTIAL_COLOR_BLUE
            393222L                                                             -> FilmSimulation.ELIB_PARTIAL_COLOR_PURPLE

            1310720L                                                            -> FilmSimulation.ELIB_CANVAS
            1376256L                                                            -> FilmSimulation.ELIB_RETRO
            1441792L                                                            -> FilmSimulation.ELIB_VIGNETTE
            1507328L                                                            -> FilmSimulation.ELIB_BLUR
            1572864L                                                            -> FilmSimulation.ELIB_FISH_EYE
            1638400L                                                            -> FilmSimulation.ELIB_COLOR_SHIFT
            1703936L                                                            -> FilmSimulation.ELIB_MIRROR
            1769472L                                                            -> FilmSimulation.ELIB_DOUBLE_EX

            else                                                                -> FilmSimulation.ELIB_COLOR_NOTAG
        }
    }

    /**
     * Same size formatting as getImageInfo but without dimensions and without skipping a zero
     * size, which gives 0 KB with digit 0.
     */
    fun getImageInfo1(filesize: Long, context: Context): String {
        val kfileSize = filesize / 1024.0
        val mfileSize: Double
        val gfileSize: Double

        return if (kfileSize < 1024) {
            String.format(
                context.getString(R.string.image_info_filesize_inkb),
                kfileSize.toInt(),
                ((kfileSize * 10) % 10).toInt()
            )
        } else {
            mfileSize = kfileSize / 1024.0
            if (mfileSize < 1024) {
                String.format(
                    context.getString(R.string.image_info_filesize_inmb),
                    mfileSize.toInt(),
                    ((mfileSize * 10) % 10).toInt()
                )
            } else {
                gfileSize = mfileSize / 1024.0
                String.format(
                    context.getString(R.string.image_info_filesize_ingb),
                    gfileSize.toInt(),
                    ((gfileSize * 100) % 100).toInt()
                )
            }
        }
    }

    private fun gcd(a: Long, b: Long): Long {
        // Only the low 32 bits are tested for zero, so a b that is a nonzero multiple of 2^32
        // stops the recursion early and returns a.
        return if (b.toInt() != 0) {
            gcd(b, a % b)
        } else {
            a
        }
    }

    fun simplifyFraction(numerator: Long, denominator: Long): Pair<Long, Long> {
        // Both inputs zero make the divisor zero and the division throws ArithmeticException. A
        // negative input can give a negative divisor; 4 and 6 give 2 and 3.
        val divisor = gcd(numerator, denominator)
        return Pair(numerator / divisor, denominator / divisor)
    }
}
