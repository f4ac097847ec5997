package screens.menu

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.elsadex.SDK.FFImageSDK.RdStilInfo
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFLog
import java.io.File
import java.util.Locale
import util.GetData
import util.getShutterSpeedValue
import util.stringResource
import util.toDisplayText

@Composable
fun infoProcessing(ptRdStlInfo: RdStilInfo): SingleInfo {
    // String resources are read at the top, before the try, because stringResource can only be
    // called in composition.
    val isos = stringResource(R.string.image_info_iso_01)
    // Only an exact "N" selects north; a null or any other reference falls back to south. The same
    // holds for "E" and west on the next line.
    val N = if (ptRdStlInfo.baGPSLatitudeRef?.equals("N") == true) stringResource(R.string.image_info_location_north) else stringResource(R.string.image_info_location_south)
    val E = if (ptRdStlInfo.baGPSLongitudeRef?.equals("E") == true) stringResource(R.string.image_info_location_east) else stringResource(R.string.image_info_location_west)
    val fmtDatetime = stringResource(R.string.image_info_datetime_01)
    val context = LocalContext.current
    var singleInfoData = SingleInfo()
    try {
        // フィルムシュミレーション
        singleInfoData.filmSimulation = GetData.getFilmSimulation(ptRdStlInfo).toDisplayText(context)
        // 評価
        singleInfoData.rating = ptRdStlInfo.uwImageRatingValue
        FFLog.i("Exif", "rating = ${singleInfoData.rating}")
        // 日時
        singleInfoData.date = convertDateTimeFormat(ptRdStlInfo.baDateTime, fmtDatetime)
        // ピクセル密度 / サイズ
        singleInfoData.pixelDensityDensitySize = ptRdStlInfo.let { info ->
            val imageWidth = info.uwPixelXDimention
            val imageHeight = info.uwPixelYDimention
            // Only the first image-info entry supplies orientation; a null entry or null
            // orientation counts as 0.
            val orientation = info.taImgInfo[0]?.hOrientation?.toInt() ?: 0
            GetData.getImageInfo(
                imageWidth, imageHeight, orientation, context = context
            )
        }
        // シャッタースピード
        if (ptRdStlInfo.waExposureTime[0] != 0xffffffffL && ptRdStlInfo.waExposureTime[1] != 0xffffffffL) {
            var numerator =
                ptRdStlInfo.waExposureTime[0].toInt()  // 分子
            var denominator =
                ptRdStlInfo.waExposureTime[1].toInt()  // 分母
            // A zero denominator leaves shutterSpeed unset here.
            if (denominator != 0) {
                var shutter_speed: String?
                if (numerator == 0x00) {
                    singleInfoData.shutterSpeed = "0"
                } else {
                    var value = (numerator.toDouble()) / (denominator.toDouble())
                    if (value >= 1)  // 1以上の場合
                    {
                        shutter_speed =
                            if (Math.floor(value) == value)  // 整数の場合
                            {
                                String.format(Locale.US, "%d\"", value.toInt())
                            } else  // 少数の場合
                            {
                                // The tenths digit is truncated, not rounded: 2.57 seconds gives
                                // 2.5".
                                String.format(
                                    Locale.US,
                                    "%d.%d\"",
                                    value.toInt(),
                                    ((value * 10) % 10).toInt()
                                )
                            }
                        singleInfoData.shutterSpeed = shutter_speed
                    } else  // 1より小さい場合
                    {
                        // Below one second the ratio is inverted so it reads as 1/n: 1/250 gives
                        // 250.0 and prints 1/250.
                        value = (denominator.toDouble()) / (numerator.toDouble())
                        if (Math.floor(value) == value)  // 整数の場合
                        {
                            shutter_speed =
                                String.format(Locale.US, "1/%d", value.toInt())
                            singleInfoData.shutterSpeed = shutter_speed
                        } else  // 少数の場合
                        {
                            // When the inverted ratio is not whole, such as 3/1000 giving 333.33,
                            // the text falls back to "1/1".
                            numerator = 1
                            denominator = 1
                            shutter_speed = "$numerator/$denominator"
                            singleInfoData.shutterSpeed = shutter_speed
                        }
                    }
                }
            }
        } else {
            var av: String?
            var shutter_speed2: String?
            var wvl =
                ptRdStlInfo.waShutterSpeed[0]
            var wvm =
                ptRdStlInfo.waShutterSpeed[1]
            if (wvm != 0) {
                var value =
                    wvl.toDouble() / wvm.toDouble()
                // 整数に丸める
                value = Math.round(value * 10 / 10).toDouble()
                // Zero and negative values are flipped positive and shown as whole seconds, such
                // as 2"; positive values are shown as a fraction 1/n.
                if (value <= 0) {
                    value *= -1.0
                    val avalue = getShutterSpeedValue(value)
                    // A result of 0.0 leaves shutterSpeed unset instead of printing 0".
                    if (avalue != 0.0) {
                        av =
                            if (Math.floor(avalue) == avalue)  // 整数の場合
                            {
                                String.format(Locale.US, "%d\"", avalue.toInt())
                            } else  // 少数の場合
                            {
                                String.format(
                                    Locale.US,
                                    "%d.%d\"",
                                    avalue.toInt(),
                                    ((avalue * 10) % 10).toInt()
                                )
                            }
                        singleInfoData.shutterSpeed = av
                    }
                } else {
                    val avalue =
                        getShutterSpeedValue(value)
                    if (Math.floor(avalue) == avalue)  // 整数の場合
                    {
                        shutter_speed2 =
                            String.format(Locale.US, "1/%d", avalue.toInt())
                        singleInfoData.shutterSpeed = shutter_speed2
                    } else  // 少数の場合
                    {
                        shutter_speed2 =
                            String.format(
                                Locale.US,
                                "1/%d.%d",
                                avalue.toInt(),
                                ((avalue * 10) % 10).toInt()
                            )
                        singleInfoData.shutterSpeed = shutter_speed2
                    }
                }
            }
        }
        // Whatever the exposure-time branch above stored in shutterSpeed is replaced here, so the
        // displayed value is always this reduced fraction, including when both terms are
        // 0xffffffff.
        var texpo =
            GetData.simplifyFraction(
                ptRdStlInfo.waExposureTime[0],
                ptRdStlInfo.waExposureTime[1]
            )
        val iexpo_top = texpo.first.toLong()
        val iexpo_bottom = texpo.second.toLong()
        // Only the numerator is tested, so a zero exposure time shows "0"; a zero denominator with
        // a non-zero numerator still prints as "n/0".
        if (iexpo_top.toInt() == 0) {
            singleInfoData.shutterSpeed = "0"
        } else {
            singleInfoData.shutterSpeed =
                iexpo_top.toString() + "/" + iexpo_bottom
        }
        // 絞り
        var value =
            if (ptRdStlInfo.waFNumber[1] != 0L) ptRdStlInfo.waFNumber[0]
                .toDouble() / ptRdStlInfo.waFNumber[1] else 0.0
        // The aperture uses the default locale, so the decimal separator follows the device (F2,8
        // or F2.8), while shutter speeds are always formatted with Locale.US.
        singleInfoData.aperture =
            String.format(Locale.getDefault(), "F%.1f", value)
        // ISO感度
        singleInfoData.iSOSensitivity =
            String.format(
                Locale.getDefault(),
                isos,
                ptRdStlInfo.hISOSensitivity
            )
        // 露出補正
        singleInfoData.exposureCompensation = exposureBiasConstants(
            ptRdStlInfo.waExposureBias[0],
            ptRdStlInfo.waExposureBias[1],
            context
        )
        // 位置情報
        val pair = calculationOfLatitudeAndLongitude(ptRdStlInfo, context, N, E)
        singleInfoData.latitude =
            pair.second.first.toDouble()
        singleInfoData.longitude =
            pair.second.second.toDouble()
        // Coordinates whose whole-number parts are both 0 hide the location text, so any point
        // within one degree of 0,0 counts as no location.
        singleInfoData.latLon =
            if (singleInfoData.latitude
                    .toInt() == 0 && singleInfoData.longitude.toInt() == 0
            ) "" else pair.first
    } catch (e: Exception) {
        // Any failure stops filling at that step; the fields set before it are kept and the partly
        // filled SingleInfo is still returned.
        e.printStackTrace()
    }
    return singleInfoData
}

@Composable
fun videoInfoProcessing(file: File, ptRdStlInfo: RdStilInfo): SingleInfo {
    val isos = stringResource(R.string.image_info_iso_01)
    val N = if (ptRdStlInfo.baGPSLatitudeRef?.equals("N") == true) stringResource(R.string.image_info_location_north) else stringResource(R.string.image_info_location_south)
    val E = if (ptRdStlInfo.baGPSLongitudeRef?.equals("E") == true) stringResource(R.string.image_info_location_east) else stringResource(R.string.image_info_location_west)
    val fmtDatetime = stringResource(R.string.image_info_datetime_01)
    val context = LocalContext.current
    var singleInfoData = SingleInfo()
    try {
        // 全体のサイズ
        val allsize = file.length()
        // フィルムシュミレーション
        singleInfoData.filmSimulation = GetData.getFilmSimulation(ptRdStlInfo).toDisplayText(context)
        // 評価
        singleInfoData.rating = ptRdStlInfo.uwImageRatingValue
        FFLog.i("Exif", "rating = ${singleInfoData.rating}")
        // 時間
        singleInfoData.time = formatSecondsToHHMMSS(
            ptRdStlInfo.tMovieInfo.wRecordingTime,
            context
        )
        // 日時
        singleInfoData.date = convertDateTimeFormat(ptRdStlInfo.baDateTime, fmtDatetime)
        // ピクセル密度 / サイズ
        val p = ptRdStlInfo.tMovieInfo.baFormat
            .split(" x ")
        // baFormat must read like "1920 x 1080"; any other shape throws, and the remaining video
        // fields stay at their defaults.
        val MOVIE_WIDTH = p[0].toLong()
        val MOVIE_HEIGHT = p[1].toLong()
        // pixelDensity is taken from the file size in bytes, not from the pixel dimensions.
        singleInfoData.pixelDensity = GetData.getImageInfo1(allsize, context)
        singleInfoData.pixelDensitySize = GetData.getImageInfo(
            MOVIE_WIDTH,
            MOVIE_HEIGHT, ptRdStlInfo.taImgInfo[0]?.hOrientation?.toInt() ?: 0, context = context
        )
        // 動画フレーム
        val tfps =
            ptRdStlInfo.tMovieInfo.dFrameRate[0]
                .toDouble() / ptRdStlInfo.tMovieInfo.dFrameRate[1]
        // A zero frame-rate denominator gives Infinity or NaN in the text, since the division is
        // floating-point.
        singleInfoData.videoFrameRate =
            String.format(Locale.getDefault(), "%.2fP", tfps)
        // ビットレート
        val tbps =
            (ptRdStlInfo.tMovieInfo.dOverallBitRate[0]
                .toDouble() / ptRdStlInfo.tMovieInfo.dOverallBitRate[1]).toInt()
        // The bit rate is truncated to a whole number before formatting, so 12.9 shows as 12Mbps.
        singleInfoData.bitRate =
            String.format(Locale.getDefault(), "%dMbps", tbps)
        // シャッタースピード
        if (ptRdStlInfo.waExposureTime[0] != 0xffffffffL && ptRdStlInfo.waExposureTime[1] != 0xffffffffL) {
            var numerator =
                ptRdStlInfo.waExposureTime[0].toInt()  // 分子
            var denominator =
                ptRdStlInfo.waExposureTime[1].toInt()  // 分母
            if (denominator != 0) {
                var shutter_speed: String?
                if (numerator == 0x00) {
                    singleInfoData.shutterSpeed = "0"
                } else {
                    var value = (numerator.toDouble()) / (denominator.toDouble())
                    if (value >= 1)  // 1以上の場合
                    {
                        shutter_speed =
                            if (Math.floor(value) == value)  // 整数の場合
                            {
                                String.format(Locale.US, "%d\"", value.toInt())
                            } else  // 少数の場合
                            {
                                String.format(
                                    Locale.US,
                                    "%d.%d\"",
                                    value.toInt(),
                                    ((value * 10) % 10).toInt()
                                )
                            }
                        singleInfoData.shutterSpeed = shutter_speed
                    } else  // 1より小さい場合
                    {
                        value = (denominator.toDouble()) / (numerator.toDouble())
                        if (Math.floor(value) == value)  // 整数の場合
                        {
                            shutter_speed =
                                String.format(Locale.US, "1/%d", value.toInt())
                            singleInfoData.shutterSpeed = shutter_speed
                        } else  // 少数の場合
                        {
                            numerator = 1
                            denominator = 1
                            shutter_speed = "$numerator/$denominator"
                            singleInfoData.shutterSpeed = shutter_speed
                        }
                    }
                }
            }
        } else {
            var av: String?
            var shutter_speed2: String?
            var wvl =
                ptRdStlInfo.waShutterSpeed[0]
            var wvm =
                ptRdStlInfo.waShutterSpeed[1]
            // This video path has no final reduced-fraction step, so the branch result stays in
            // shutterSpeed.
            if (wvm != 0) {
                var value =
                    wvl.toDouble() / wvm.toDouble()
                // 整数に丸める
                value = Math.round(value * 10.0 / 10.0).toDouble()
                if (value <= 0) {
                    value *= -1.0
                    val avalue = getShutterSpeedValue(value)
                    if (avalue != 0.0) {
                        av =
                            if (Math.floor(avalue) == avalue)  // 整数の場合
                            {
                                String.format(Locale.US, "%d\"", avalue.toInt())
                            } else  // 少数の場合
                            {
                                String.format(
                                    Locale.US,
                                    "%d.%d\"",
                                    avalue.toInt(),
                                    ((avalue * 10) % 10).toInt()
                                )
                            }
                        singleInfoData.shutterSpeed = av
                    }
                } else {
                    val avalue =
                        getShutterSpeedValue(value)
                    if (Math.floor(avalue) == avalue)  // 整数の場合
                    {
                        shutter_speed2 =
                            String.format(Locale.US, "1/%d", avalue.toInt())
                        singleInfoData.shutterSpeed = shutter_speed2
                    } else  // 少数の場合
                    {
                        shutter_speed2 =
                            String.format(
                                Locale.US,
                                "1/%d.%d",
                                avalue.toInt(),
                                ((avalue * 10) % 10).toInt()
                            )
                        singleInfoData.shutterSpeed = shutter_speed2
                    }
                }
            }
        }
        // 絞り
        var value =
            if (ptRdStlInfo.waFNumber[1] != 0L) ptRdStlInfo.waFNumber[0]
                .toDouble() / ptRdStlInfo.waFNumber[1] else 0.0
        singleInfoData.aperture =
            String.format(Locale.getDefault(), "F%.1f", value)
        // ISO感度
        singleInfoData.iSOSensitivity =
            String.format(
                Locale.getDefault(),
                isos,
                ptRdStlInfo.hISOSensitivity
            )
        // 露出補正
        singleInfoData.exposureCompensation = exposureBiasConstants(
            ptRdStlInfo.waExposureBias[0],
            ptRdStlInfo.waExposureBias[1],
            context
        )
        // 位置情報
        val pair = calculationOfLatitudeAndLongitude(ptRdStlInfo, context, N, E)
        singleInfoData.latitude =
            pair.second.first.toDouble()
        singleInfoData.longitude =
            pair.second.second.toDouble()
        singleInfoData.latLon =
            if (singleInfoData.latitude
                    .toInt() == 0 && singleInfoData.longitude.toInt() == 0
            ) "" else pair.first
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return singleInfoData
}
