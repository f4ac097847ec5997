/*
 * Turns raw image metadata into text and enum values for display. getImageInfo and getImageInfo1
 * scale a byte count into KB, MB or GB text built from string resources. getFilmSimulation
 * combines the colour, preset-mode and advanced-filter fields of an RdStilInfo into one
 * FilmSimulation, and toDisplayText turns that enum into a resource string. getFilmSimulation
 * calls its two private lookups in a fixed order: film simulation first, and filter type only when
 * the first gives ELIB_COLOR_NOTAG. A private table of number pairs backs getShutterSpeedValue,
 * and simplifyFraction reduces a pair by its greatest common divisor.
 */
package util

import android.content.Context
import com.elsadex.SDK.FFImageSDK.*
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFLog
import java.util.Locale

/**
 * Holds no fields, so each function depends only on its arguments and on the string resources read
 * through the passed Context.
 */
object GetData {

    fun getImageInfo(
        width: Long,
        height: Long,
        orietitaion: Int = 0,
        filesize: Long = 0,
        context: Context,
    ): String {
        // Both dimensions must be positive to produce any size text; a zero or negative value in
        // either gives an empty string rather than a partial size.
        val imageSize: String = if (width > 0 && height > 0) {
            when (orietitaion) {
                // Orientation codes 5 to 8 put height before width, so an image 4000 wide and 3000
                // high with orientation 6 passes 3000 then 4000; any other code, including the
                // default 0, keeps width first.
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
        // The size text is already built at this point, so a zero file size returns it unchanged
        // through the else branch.
        if (filesize.toInt() != 0) {
            // Sizes are divided by 1024 at each step, and a unit is kept while the value stays
            // below 1024. So 1,048,575 bytes (1023.999 KB) still shows in KB, passed as 1023 and
            // 9.
            val kfileSize = filesize / 1024.0
            val mfileSize: Double
            val gfileSize: Double
            // The two format arguments are the whole part and the first decimal digit, both
            // truncated. For example, 1536 bytes gives 1.5 KB, passed as 1 and 5, while 2047 bytes
            // gives 1.999 KB, passed as 1 and 9 and never rounded up to 2.0.
            return if (kfileSize < 1024) {
                "$imageSize/" + String.format(
                    context.getString(R.string.image_info_filesize_inkb),
                    kfileSize.toInt(),
                    ((kfileSize * 10) % 10).toInt()
                )
            } else {
                // Reached at 1024 KB or more: 1,536,000 bytes is 1500 KB, which becomes 1.4648 MB
                // and is passed as 1 and 4.
                mfileSize = kfileSize / 1024.0
                if (mfileSize < 1024) {
                    "$imageSize/" + String.format(
                        context.getString(R.string.image_info_filesize_inmb),
                        mfileSize.toInt(),
                        ((mfileSize * 10) % 10).toInt()
                    )
                } else {
                    // The GB branch passes two decimal digits instead of one. For example,
                    // 1,610,612,736 bytes is 1.5 GB, so (1.5 * 100) % 100 gives 50 and the
                    // arguments are 1 and 50. There is no larger unit, so bigger files only grow
                    // the whole-GB part.
                    gfileSize = mfileSize / 1024.0
                    "$imageSize/" + String.format(
                        context.getString(R.string.image_info_filesize_ingb),
                        gfileSize.toInt(),
                        ((gfileSize * 100) % 100).toInt()
                    )
                }
            }
        } else {
            // Reached for filesize 0 only, returning the dimension text, which may itself be
            // empty.
            return imageSize
        }
    }

    /**
     * The opt-in is needed because Int.toHexString, used in the two log calls, is an experimental
     * standard-library API. The function picks one FilmSimulation for an image: a monochrome,
     * sepia or ACROS colour first, then the preset mode, then the advanced filter type.
     */
    @OptIn(ExperimentalStdlibApi::class)
    fun getFilmSimulation(ptRdStlInfo: RdStilInfo): FilmSimulation {
        val colorSimulation: Int
        // Both fields are read once and only logged and compared, never written back to
        // ptRdStlInfo.
        val hColor: Int = ptRdStlInfo.hColor
        val hPresetMode: Int = ptRdStlInfo.hPresetMode
        var filmSimulation = FilmSimulation.ELIB_COLOR_NOTAG
        FFLog.i("Exif Info", "color = " + hColor.toHexString())
        FFLog.i("Exif Info", "presetMode = " + hPresetMode.toHexString())
        // A colour in the monochrome, sepia or ACROS groups overrides the preset mode. The range
        // tests accept every integer between the two SDK constants, not only the named ones.
        when (hColor) {
            // An untagged colour stays untagged even when a preset mode is set, because this
            // branch never looks at hPresetMode.
            ELIB_COLOR_NOTAG -> {
                colorSimulation = ELIB_COLOR_NOTAG
            }
            in ELIB_COLOR_MOD_BW..ELIB_COLOR_MOD_BW_G_FILTER, ELIB_COLOR_SEPIA,
            in ELIB_COLOR_MOD_ACR..ELIB_COLOR_MOD_ACR_G_FILTER -> {
                colorSimulation = hColor
            }
            else -> {
                // For any other colour value, the preset mode is used when it is tagged. Otherwise
                // the result falls back to ELIB_COLOR_NOTAG.
                colorSimulation = if (hPresetMode != ELIB_PRESETMODE_NOTAG) {
                    hPresetMode
                } else {
                    ELIB_COLOR_NOTAG
                }
            }
        }
        // colorSimulation now holds either a colour constant or a preset-mode constant;
        // convertFilmSimulationToString matches both kinds in one when.
        filmSimulation = convertFilmSimulationToString(colorSimulation)

        // No film simulation recognised: fall back to the advanced filter type
        if (filmSimulation == FilmSimulation.ELIB_COLOR_NOTAG) {
            // uwAdvFilterType is consulted only here, so an image with both a recognised film
            // simulation and an advanced filter reports the film simulation.
            filmSimulation = convertFilterTypeToString(ptRdStlInfo.uwAdvFilterType)
        }
        return filmSimulation
    }

    /**
     * Maps one SDK colour or preset-mode value to the enum by exact match. Any unlisted value
     * gives ELIB_COLOR_NOTAG, which makes getFilmSimulation try the filter type next.
     */
    private fun convertFilmSimulationToString(colorSimulation: Int): FilmSimulation {

        return when (colorSimulation) {

            // This input covers both an untagged colour and an untagged preset, since
            // getFilmSimulation substitutes ELIB_COLOR_NOTAG in both cases.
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
            // F1, F1A and F1C map to ELIB_COLOR_NOTAG, so for these presets getFilmSimulation goes
            // on to the advanced filter type and may report a filter or, failing that, unknown.
            ELIB_PRESETMODE_F1,
            ELIB_PRESETMODE_F1A         -> FilmSimulation.ELIB_COLOR_NOTAG
            ELIB_PRESETMODE_F1B         -> FilmSimulation.ELIB_PRESETMODE_ASTIA
            ELIB_PRESETMODE_F1C         -> FilmSimulation.ELIB_COLOR_NOTAG
            // F2 and F1B, not F1, are the presets that yield Velvia and Astia; the enum names do
            // not follow the preset names.
            ELIB_PRESETMODE_F2          -> FilmSimulation.ELIB_PRESETMODE_VELVIA
            ELIB_PRESETMODE_F6          -> FilmSimulation.ELIB_PRESETMODE_CLASSIC_CHROME

            // These five values are matched as literal integers. A new value added here also needs
            // an enum entry and a toDisplayText branch.
            2816                        -> FilmSimulation.ELIB_REALA_ACE
            2048                        -> FilmSimulation.ELIB_CLASSIC_NEG
            2560                        -> FilmSimulation.ELIB_NOSTALGIC_NEG
            2304                        -> FilmSimulation.ELIB_BLEACH_BYPASS
            1792                        -> FilmSimulation.ELIB_ETERNA

            else                        -> FilmSimulation.ELIB_COLOR_NOTAG
        }
    }

    /**
     * Maps the advanced filter field by exact Long match. Any value not listed, including 0, gives
     * ELIB_COLOR_NOTAG, which toDisplayText shows as the unknown label.
     */
    private fun convertFilterTypeToString(advType: Long): FilmSimulation {       // FilterType
        return when (advType) {
            1048576L                                                            -> FilmSimulation.ELIB_LIGHT_LEAK

            1114112L                                                            -> FilmSimulation.ELIB_HALATION

            // The three expired-film colour variants use values that differ only in their last
            // digit, and the plain expired-film value is separate from them, so each variant must
            // be listed on its own.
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

            // The partial-colour values are listed out of numeric order: orange's value lies
            // between blue's and purple's, so match by value, not by position.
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
     * Formats a byte count alone, with the same 1024-step units and truncated digits as the
     * file-size part of getImageInfo. It has no dimension prefix and no zero check, so 0 bytes
     * goes to the KB format as 0 and 0.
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

    /**
     * Euclid's algorithm by recursion: gcd(250, 1000) calls gcd(1000, 250), then gcd(250, 0), and
     * returns 250.
     */
    private fun gcd(a: Long, b: Long): Long {
        return if (b.toInt() != 0) {
            gcd(b, a % b)
        } else {
            a
        }
    }

    /**
     * Divides both parts by their greatest common divisor, so (250, 1000) becomes (1, 4) and (3,
     * 7) stays (3, 7).
     */
    fun simplifyFraction(numerator: Long, denominator: Long): Pair<Long, Long> {
        val divisor = gcd(numerator, denominator)
        return Pair(numerator / divisor, denominator / divisor)
    }
}

/**
 * Lookup table for getShutterSpeedValue. Numerators run from 20.0 down to 0.0 in steps of 0.1, and
 * denominators fall from 1000000.0 to 1.0, never rising. Some neighbours share a denominator (4.5,
 * 4.4 and 4.3 all give 20.0), so the table cannot be read backwards to a unique numerator.
 */
private val ShutterSpeeds = listOf(
        ShutterSpeed(20.0, 1000000.0),
        ShutterSpeed(19.9, 950000.0),
        ShutterSpeed(19.8, 900000.0),
        ShutterSpeed(19.7, 850000.0),
        ShutterSpeed(19.6, 800000.0),
        ShutterSpeed(19.5, 750000.0),
        ShutterSpeed(19.4, 700000.0),
        ShutterSpeed(19.3, 650000.0),
        ShutterSpeed(19.2, 600000.0),
        ShutterSpeed(19.1, 560000.0),
        ShutterSpeed(19.0, 520000.0),
        ShutterSpeed(18.9, 480000.0),
        ShutterSpeed(18.8, 450000.0),
        ShutterSpeed(18.7, 420000.0),
        ShutterSpeed(18.6, 400000.0),
        ShutterSpeed(18.5, 370000.0),
        ShutterSpeed(18.4, 350000.0),
        ShutterSpeed(18.3, 320000.0),
        ShutterSpeed(18.2, 300000.0),
        ShutterSpeed(18.1, 280000.0),
        ShutterSpeed(18.0, 260000.0),
        ShutterSpeed(17.9, 240000.0),
        ShutterSpeed(17.8, 230000.0),
        ShutterSpeed(17.7, 210000.0),
        ShutterSpeed(17.6, 200000.0),
        ShutterSpeed(17.5, 180000.0),
        ShutterSpeed(17.4, 170000.0),
        ShutterSpeed(17.3, 160000.0),
        ShutterSpeed(17.2, 150000.0),
        ShutterSpeed(17.1, 140000.0),
        ShutterSpeed(17.0, 130000.0),
        ShutterSpeed(16.9, 120000.0),
        ShutterSpeed(16.8, 110000.0),
        ShutterSpeed(16.7, 105000.0),
        ShutterSpeed(16.6, 100000.0),
        ShutterSpeed(16.5, 90000.0),
        ShutterSpeed(16.4, 85000.0),
        ShutterSpeed(16.3, 80000.0),
        ShutterSpeed(16.2, 75000.0),
        ShutterSpeed(16.1, 70000.0),
        ShutterSpeed(16.0, 65000.0),
        ShutterSpeed(15.9, 60000.0),
        ShutterSpeed(15.8, 57000.0),
        ShutterSpeed(15.7, 53000.0),
        ShutterSpeed(15.6, 50000.0),
        ShutterSpeed(15.5, 46000.0),
        ShutterSpeed(15.4, 43000.0),
        ShutterSpeed(15.3, 40000.0),
        ShutterSpeed(15.2, 38000.0),
        ShutterSpeed(15.1, 35000.0),
        ShutterSpeed(15.0, 33000.0),
        ShutterSpeed(14.9, 30000.0),
        ShutterSpeed(14.8, 28000.0),
        ShutterSpeed(14.7, 26000.0),
        ShutterSpeed(14.6, 25000.0),
        ShutterSpeed(14.5, 23000.0),
        ShutterSpeed(14.4, 22000.0),
        ShutterSpeed(14.3, 20000.0),
        ShutterSpeed(14.2, 18000.0),
        ShutterSpeed(14.1, 17000.0),
        ShutterSpeed(14.0, 16000.0),
        ShutterSpeed(13.9, 15000.0),
        ShutterSpeed(13.8, 14000.0),
        ShutterSpeed(13.7, 13000.0),
        ShutterSpeed(13.6, 12000.0),
        ShutterSpeed(13.5, 11000.0),
        ShutterSpeed(13.4, 10500.0),
        ShutterSpeed(13.3, 10000.0),
        ShutterSpeed(13.2, 9000.0),
        ShutterSpeed(13.1, 8500.0),
        ShutterSpeed(13.0, 8000.0),
        ShutterSpeed(12.9, 7500.0),
        ShutterSpeed(12.8, 7000.0),
        ShutterSpeed(12.7, 6500.0),
        ShutterSpeed(12.6, 6000.0),
        ShutterSpeed(12.5, 5800.0),
        ShutterSpeed(12.4, 5400.0),
        ShutterSpeed(12.3, 5000.0),
        ShutterSpeed(12.2, 4700.0),
        ShutterSpeed(12.1, 4400.0),
        ShutterSpeed(12.0, 4000.0),
        ShutterSpeed(11.9, 3800.0),
        ShutterSpeed(11.8, 3500.0),
        ShutterSpeed(11.7, 3300.0),
        ShutterSpeed(11.6, 3000.0),
        ShutterSpeed(11.5, 2900.0),
        ShutterSpeed(11.4, 2700.0),
        ShutterSpeed(11.3, 2500.0),
        ShutterSpeed(11.2, 2400.0),
        ShutterSpeed(11.1, 2200.0),
        ShutterSpeed(11.0, 2000.0),
        ShutterSpeed(10.9, 1900.0),
        ShutterSpeed(10.8, 1800.0),
        ShutterSpeed(10.7, 1700.0),
        ShutterSpeed(10.6, 1600.0),
        ShutterSpeed(10.5, 1500.0),
        ShutterSpeed(10.4, 1400.0),
        ShutterSpeed(10.3, 1300.0),
        ShutterSpeed(10.2, 1200.0),
        ShutterSpeed(10.1, 1100.0),
        ShutterSpeed(10.0, 1000.0),
        ShutterSpeed(9.9, 950.0),
        ShutterSpeed(9.8, 900.0),
        ShutterSpeed(9.7, 850.0),
        ShutterSpeed(9.6, 800.0),
        ShutterSpeed(9.5, 750.0),
        ShutterSpeed(9.4, 680.0),
        ShutterSpeed(9.3, 640.0),
        ShutterSpeed(9.2, 600.0),
        ShutterSpeed(9.1, 550.0),
        ShutterSpeed(9.0, 500.0),
        ShutterSpeed(8.9, 480.0),
        ShutterSpeed(8.8, 450.0),
        ShutterSpeed(8.7, 420.0),
        ShutterSpeed(8.6, 400.0),
        ShutterSpeed(8.5, 350.0),
        ShutterSpeed(8.4, 340.0),
        ShutterSpeed(8.3, 320.0),
        ShutterSpeed(8.2, 300.0),
        ShutterSpeed(8.1, 280.0),
        ShutterSpeed(8.0, 250.0),
        ShutterSpeed(7.9, 240.0),
        ShutterSpeed(7.8, 220.0),
        ShutterSpeed(7.7, 210.0),
        ShutterSpeed(7.6, 200.0),
        ShutterSpeed(7.5, 180.0),
        ShutterSpeed(7.4, 170.0),
        ShutterSpeed(7.3, 160.0),
        ShutterSpeed(7.2, 150.0),
        ShutterSpeed(7.1, 140.0),
        ShutterSpeed(7.0, 125.0),
        ShutterSpeed(6.9, 120.0),
        ShutterSpeed(6.8, 110.0),
        ShutterSpeed(6.7, 105.0),
        ShutterSpeed(6.6, 100.0),
        ShutterSpeed(6.5, 90.0),
        ShutterSpeed(6.4, 85.0),
        ShutterSpeed(6.3, 80.0),
        ShutterSpeed(6.2, 75.0),
        ShutterSpeed(6.1, 70.0),
        ShutterSpeed(6.0, 60.0),
        ShutterSpeed(5.9, 58.0),
        ShutterSpeed(5.8, 56.0),
        ShutterSpeed(5.7, 52.0),
        ShutterSpeed(5.6, 50.0),
        ShutterSpeed(5.5, 45.0),
        ShutterSpeed(5.4, 42.0),
        ShutterSpeed(5.3, 40.0),
        ShutterSpeed(5.2, 38.0),
        ShutterSpeed(5.1, 34.0),
        ShutterSpeed(5.0, 30.0),
        ShutterSpeed(4.9, 28.0),
        ShutterSpeed(4.8, 27.0),
        ShutterSpeed(4.7, 26.0),
        ShutterSpeed(4.6, 25.0),
        ShutterSpeed(4.5, 20.0),
        ShutterSpeed(4.4, 20.0),
        ShutterSpeed(4.3, 20.0),
        ShutterSpeed(4.2, 18.0),
        ShutterSpeed(4.1, 17.0),
        ShutterSpeed(4.0, 15.0),
        ShutterSpeed(3.9, 15.0),
        ShutterSpeed(3.8, 14.0),
        ShutterSpeed(3.7, 13.0),
        ShutterSpeed(3.6, 12.0),
        ShutterSpeed(3.5, 10.0),
        ShutterSpeed(3.4, 10.0),
        ShutterSpeed(3.3, 10.0),
        ShutterSpeed(3.2, 9.0),
        ShutterSpeed(3.1, 8.5),
        ShutterSpeed(3.0, 8.0),
        ShutterSpeed(2.9, 7.5),
        ShutterSpeed(2.8, 7.0),
        ShutterSpeed(2.7, 6.5),
        ShutterSpeed(2.6, 6.0),
        ShutterSpeed(2.5, 6.0),
        ShutterSpeed(2.4, 5.3),
        ShutterSpeed(2.3, 5.0),
        ShutterSpeed(2.2, 4.5),
        ShutterSpeed(2.1, 4.3),
        ShutterSpeed(2.0, 4.0),
        ShutterSpeed(1.9, 3.7),
        ShutterSpeed(1.8, 3.5),
        ShutterSpeed(1.7, 3.2),
        ShutterSpeed(1.6, 3.1),
        ShutterSpeed(1.5, 3.0),
        ShutterSpeed(1.4, 2.6),
        ShutterSpeed(1.3, 2.5),
        ShutterSpeed(1.2, 2.3),
        ShutterSpeed(1.1, 2.1),
        ShutterSpeed(1.0, 2.0),
        ShutterSpeed(0.9, 1.9),
        ShutterSpeed(0.8, 1.8),
        ShutterSpeed(0.7, 1.7),
        ShutterSpeed(0.6, 1.6),
        ShutterSpeed(0.5, 1.5),
        ShutterSpeed(0.4, 1.4),
        ShutterSpeed(0.3, 1.3),
        ShutterSpeed(0.2, 1.2),
        ShutterSpeed(0.1, 1.1),
        ShutterSpeed(0.0, 1.0)
)

/**
 * Scans the table in order and returns the denominator of the first entry whose numerator equals
 * value exactly. Anything absent, such as 20.5, a negative number or a sum like 0.1 + 0.2
 * (0.30000000000000004, not 0.3), returns 0.0.
 */
fun getShutterSpeedValue(value:Double): Double {
    for (shutterSpeed in ShutterSpeeds) {
        if (shutterSpeed.numerator == value)
            return shutterSpeed.denominator
    }
    return 0.0
}

/**
 * Resolves each enum constant to its string resource. The when is an exhaustive expression over
 * the enum, so adding a FilmSimulation constant breaks compilation until a branch is added here.
 */
fun FilmSimulation.toDisplayText(context: Context): String {
    return when (this) {
        // ELIB_COLOR_NOTAG is what both lookups return for unmatched input, so every unrecognised
        // image ends up with this unknown-film label.
        FilmSimulation.ELIB_COLOR_NOTAG -> context.getString(R.string.image_info_film_unknown)
        FilmSimulation.ELIB_PRESETMODE_PROVIA -> context.getString(R.string.image_info_film_provia)
        FilmSimulation.ELIB_PRESETMODE_VELVIA -> context.getString(R.string.image_info_film_velvia)
        FilmSimulation.ELIB_PRESETMODE_ASTIA -> context.getString(R.string.image_info_film_astia)
        FilmSimulation.ELIB_PRESETMODE_F5A -> context.getString(R.string.image_info_film_proneghi)
        FilmSimulation.ELIB_PRESETMODE_F5 -> context.getString(R.string.image_info_film_pronegstd)
        FilmSimulation.ELIB_COLOR_MOD_BW -> context.getString(R.string.image_info_film_bw)
        FilmSimulation.ELIB_COLOR_MOD_BW_R_FILTER -> context.getString(R.string.image_info_film_bw_r)
        FilmSimulation.ELIB_COLOR_MOD_BW_Y_FILTER -> context.getString(R.string.image_info_film_bw_ye)
        FilmSimulation.ELIB_COLOR_MOD_BW_G_FILTER -> context.getString(R.string.image_info_film_bw_g)
        FilmSimulation.ELIB_COLOR_SEPIA -> context.getString(R.string.image_info_film_sepia)
        FilmSimulation.ELIB_PRESETMODE_CLASSIC_CHROME -> context.getString(R.string.image_info_film_cc)
        FilmSimulation.ELIB_COLOR_MOD_ACR -> context.getString(R.string.image_info_film_acros)
        FilmSimulation.ELIB_COLOR_MOD_ACR_R_FILTER -> context.getString(R.string.image_info_film_acros_r)
        FilmSimulation.ELIB_COLOR_MOD_ACR_Y_FILTER -> context.getString(R.string.image_info_film_acros_ye)
        FilmSimulation.ELIB_COLOR_MOD_ACR_G_FILTER -> context.getString(R.string.image_info_film_acros_g)
        FilmSimulation.ELIB_REALA_ACE -> context.getString(R.string.image_info_film_realaace)
        FilmSimulation.ELIB_CLASSIC_NEG -> context.getString(R.string.image_info_film_cn)
        FilmSimulation.ELIB_BLEACH_BYPASS -> context.getString(R.string.image_info_film_eternabb)
        FilmSimulation.ELIB_NOSTALGIC_NEG -> context.getString(R.string.image_info_film_nn)
        FilmSimulation.ELIB_ETERNA -> context.getString(R.string.image_info_film_eterna)
        FilmSimulation.ELIB_LIGHT_LEAK -> context.getString(R.string.image_info_film_lightleak)
        FilmSimulation.ELIB_HALATION -> context.getString(R.string.image_info_film_halation)
        FilmSimulation.ELIB_EXPIRED_FILM -> context.getString(R.string.image_info_film_expiredfilm)
        FilmSimulation.ELIB_EXPIRED_FILM_GREEN -> context.getString(R.string.image_info_film_expgreen)
        FilmSimulation.ELIB_EXPIRED_FILM_RED -> context.getString(R.string.image_info_film_expred)
        FilmSimulation.ELIB_EXPIRED_FILM_NEUTRAL -> context.getString(R.string.image_info_film_expneutral)
        FilmSimulation.ELIB_TOY_CAMERA -> context.getString(R.string.image_info_film_toycamera)
        FilmSimulation.ELIB_MINITURE -> context.getString(R.string.image_info_film_miniature)
        FilmSimulation.ELIB_POP_COLOR -> context.getString(R.string.image_info_film_popcolor)
        FilmSimulation.ELIB_HIGH_KEY -> context.getString(R.string.image_info_film_highkey)
        FilmSimulation.ELIB_LOW_KEY -> context.getString(R.string.image_info_film_lowkey)
        FilmSimulation.ELIB_DYNAMIC_TONE -> context.getString(R.string.image_info_film_dynamictone)
        FilmSimulation.ELIB_SOFT_FOCUS -> context.getString(R.string.image_info_film_softfocus)
        FilmSimulation.ELIB_PARTIAL_COLOR_RED -> context.getString(R.string.image_info_film_partialcolor_red)
        FilmSimulation.ELIB_PARTIAL_COLOR_ORANGE -> context.getString(R.string.image_info_film_partialcolor_orange)
        FilmSimulation.ELIB_PARTIAL_COLOR_YELLOW -> context.getString(R.string.image_info_film_partialcolor_yellow)
        FilmSimulation.ELIB_PARTIAL_COLOR_GREEN -> context.getString(R.string.image_info_film_partialcolor_green)
        FilmSimulation.ELIB_PARTIAL_COLOR_BLUE -> context.getString(R.string.image_info_film_partialcolr_blue)
        FilmSimulation.ELIB_PARTIAL_COLOR_PURPLE -> context.getString(R.string.image_info_film_partialcolor_purple)
        FilmSimulation.ELIB_CANVAS -> context.getString(R.string.image_info_film_canvas)
        FilmSimulation.ELIB_RETRO -> context.getString(R.string.image_info_film_retro)
        FilmSimulation.ELIB_VIGNETTE -> context.getString(R.string.image_info_film_vignette)
        FilmSimulation.ELIB_BLUR -> context.getString(R.string.image_info_film_blur)
        FilmSimulation.ELIB_FISH_EYE -> context.getString(R.string.image_info_film_fisheye)
        FilmSimulation.ELIB_COLOR_SHIFT -> context.getString(R.string.image_info_film_colorshift)
        FilmSimulation.ELIB_MIRROR -> context.getString(R.string.image_info_film_mirror)
        FilmSimulation.ELIB_DOUBLE_EX -> context.getString(R.string.image_info_film_doubleex)
    }
}
