/*
 * Shows a draggable information panel for one album entry, together with the parsing that turns
 * the entry's file into display text. On each composition InformationInterfaceScreen reads the
 * file at albumList[pageIndex] into the top-level fileData and asks ExifWrapper for its type. A
 * movie-type or JPEG-type two-in-one file is split into two frames, a MOV or MP4 file is read as
 * one movie, and anything else is read as one still. infoProcessing and videoInfoProcessing turn
 * an RdStilInfo into a SingleInfo, whose values local helpers copy into plain variables for the
 * first frame and, for two-in-one files, the second; these feed a header, a divider and a table in
 * a LazyColumn. readFileInChunks must run before any parsing here, because singleInfoProcessing
 * and the one-argument videoInfoProcessing read fileData instead of taking the bytes as a
 * parameter.
 */
package screens.menu

import android.content.Context
import android.media.MediaMetadataRetriever
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.elsadex.SDK.FFImageSDK.ELIB_FILETYPE
import com.elsadex.SDK.FFImageSDK.ExifWrapper
import com.elsadex.SDK.FFImageSDK.RdStilInfo
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.information.InformationListState
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.nio.file.Files
import java.nio.file.attribute.BasicFileAttributes
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import screens.common.ButtonText2
import screens.common.ButtonText
import screens.top.InformationEnum
import styling.customScheme
import util.stringResource
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.rememberCameraPositionState
import screens.common.Date2eng
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import screens.common.Subtitle1eng
import com.elsadex.x_half.shared.utils.FFLog
import java.util.Locale
import util.GetData
import util.getShutterSpeedValue
import util.toDisplayText
import android.content.pm.PackageManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import screens.common.Subtitle1Bold
import java.io.InputStream
import kotlin.math.abs

/**
 * Bytes of the file currently shown, shared by InformationInterfaceScreen, singleInfoProcessing
 * and the one-argument videoInfoProcessing. Only readFileInChunks assigns it, and it replaces the
 * bytes on every composition with the current page's file. Reading it before the first assignment
 * throws UninitializedPropertyAccessException.
 */
lateinit var fileData: ByteArray
/**
 * Composes the panel for albumList[index] and lets the user page through the list. The file is
 * read and parsed in the composable body, so any recomposition of this function rereads and
 * reparses the whole file. status decides which analytics name is sent and which parts the header
 * and detail items show. onLast and onNext are called before the local page index moves.
 * onBeforePage is called on a tap above the sheet or on the first downward drag of the handle.
 */
@Composable
fun InformationInterfaceScreen(
    information: InformationListState, status: Int, index: Int, showShootingPosition: Boolean, country: Country,
    onLast: () -> Unit = {}, onNext: () -> Unit = {}, onBeforePage: () -> Unit = {},
) {
    // Sends a screen name only for the five listed statuses; any other status sends nothing.
    // Because this runs in the composable body rather than in an effect, the name is sent again on
    // each recomposition.
    when(status) {
        InformationEnum.SINGLE_ALBUM.number -> {
            FFPostHogTool.notifyScreen("photoInfo-single-01")
        }
        InformationEnum.TWO_IN_ONE_ALBUM.number -> {
            FFPostHogTool.notifyScreen("photoInfo-2in1-01")
        }
        InformationEnum.SINGLE_VIDEO_ALBUM.number -> {
            FFPostHogTool.notifyScreen("photoInfo-movie-01")
        }
        InformationEnum.ROLL_ALBUM.number -> {
            FFPostHogTool.notifyScreen("photoInfo-roll-01")

        }
        InformationEnum.CONTACT_SHEET_ALBUM.number -> {
            FFPostHogTool.notifyScreen("photoInfo-contactSheet-01")
        }
    }
    // Passed down to the header so that MapLayoutDisplay can query Google Play services.
    var context = LocalContext.current as Context
    // Remembered without a key, so a later change of the index argument does not move the page.
    // Only the previous and next buttons change it, and each change recomposes this function with
    // a different file.
    var pageIndex by remember { mutableIntStateOf(index) }
    // Plain locals, not state. They are rebuilt from the parsed file on each composition and
    // describe the single entry or, for two-in-one files, the first frame. A field that a branch
    // does not set keeps its default; for example, time, videoFrameRate and bitRate stay empty for
    // a still.
    var filmSimulation = ""
    var rating = 0
    var time = ""
    var date = ""
    var pixelDensitySize = ""
    var pixelDensityDensitySize = ""
    var shutterSpeed = ""
    var aperture = ""
    var iSOSensitivity = ""
    var exposureCompensation = ""
    var videoFrameRate = ""
    var bitRate = ""
    var latLon = ""
    var latitude = 0.0
    var longitude = 0.0

    // Second-frame values. Only the two two-in-one branches fill them, and they are read only
    // where status is TWO_IN_ONE_ALBUM.
    var filmSimulation2 = ""
    var date2 = ""
    var pixelDensityDensitySize2 = ""
    var shutterSpeed2 = ""
    var aperture2 = ""
    var iSOSensitivity2 = ""
    var exposureCompensation2 = ""
    var latLon2 = ""
    var latitude2 = 0.0
    var longitude2 = 0.0

    val albumList = information.albumList

    // Rating and date of the two-in-one file as a whole, taken from the whole-file read in each
    // two-in-one branch. They stay 0 and empty when that read returns false.
    var twoAndOneRating = 0
    var twoAndOneDate = ""

    // Looks up the current entry's path. An empty albumList, or a pageIndex outside its range,
    // makes this lookup throw.
    val file = File((albumList[pageIndex]).gallery_path)

    // Copies every movie field into the first set. The mapping crosses over: pixelDensitySize
    // receives SingleInfo.pixelDensity, which videoInfoProcessing fills from the file length.
    // pixelDensityDensitySize receives SingleInfo.pixelDensitySize, the width and height text.
    fun videoInformationAssignment(videoImageInfo: SingleInfo) {
        filmSimulation = videoImageInfo.filmSimulation
        rating = videoImageInfo.rating
        time = videoImageInfo.time
        date = videoImageInfo.date
        pixelDensitySize = videoImageInfo.pixelDensity
        pixelDensityDensitySize = videoImageInfo.pixelDensitySize
        shutterSpeed = videoImageInfo.shutterSpeed
        aperture = videoImageInfo.aperture
        iSOSensitivity = videoImageInfo.iSOSensitivity
        exposureCompensation = videoImageInfo.exposureCompensation
        videoFrameRate = videoImageInfo.videoFrameRate
        bitRate = videoImageInfo.bitRate
        latLon = videoImageInfo.latLon
        latitude = videoImageInfo.latitude
        longitude = videoImageInfo.longitude
    }

    // Copies a movie frame into the second set. Rating, time, file size, frame rate and bit rate
    // have no second-set variables, because the header shows them only for SINGLE_VIDEO_ALBUM.
    fun videoInformationAssignment2(videoImageInfo: SingleInfo) {
        filmSimulation2 = videoImageInfo.filmSimulation
        date2 = videoImageInfo.date
        pixelDensityDensitySize2 = videoImageInfo.pixelDensitySize
        shutterSpeed2 = videoImageInfo.shutterSpeed
        aperture2 = videoImageInfo.aperture
        iSOSensitivity2 = videoImageInfo.iSOSensitivity
        exposureCompensation2 = videoImageInfo.exposureCompensation
        latLon2 = videoImageInfo.latLon
        latitude2 = videoImageInfo.latitude
        longitude2 = videoImageInfo.longitude
    }

    // Copies a still result into the first set. time, pixelDensitySize, videoFrameRate and bitRate
    // are left untouched.
    fun imageInformationAssignment(stillImageInfo: SingleInfo) {
        filmSimulation = stillImageInfo.filmSimulation
        rating = stillImageInfo.rating
        date = stillImageInfo.date
        pixelDensityDensitySize = stillImageInfo.pixelDensityDensitySize
        shutterSpeed = stillImageInfo.shutterSpeed
        aperture = stillImageInfo.aperture
        iSOSensitivity = stillImageInfo.iSOSensitivity
        exposureCompensation = stillImageInfo.exposureCompensation
        latLon = stillImageInfo.latLon
        latitude = stillImageInfo.latitude
        longitude = stillImageInfo.longitude
    }

    // Performs the same copy as imageInformationAssignment, but into the second-frame variables
    // and without the rating.
    fun imageInformationAssignment2(stillImageInfo: SingleInfo) {
        filmSimulation2 = stillImageInfo.filmSimulation
        date2 = stillImageInfo.date
        pixelDensityDensitySize2 = stillImageInfo.pixelDensityDensitySize
        shutterSpeed2 = stillImageInfo.shutterSpeed
        aperture2 = stillImageInfo.aperture
        iSOSensitivity2 = stillImageInfo.iSOSensitivity
        exposureCompensation2 = stillImageInfo.exposureCompensation
        latLon2 = stillImageInfo.latLon
        latitude2 = stillImageInfo.latitude
        longitude2 = stillImageInfo.longitude
    }

    // Must come before elibRdGetFileType and before every parser below, because all of them read
    // the bytes through fileData. A missing file throws here, and this function does not catch the
    // exception.
    readFileInChunks(file)
    // The file type picks one of four paths: a movie-type two-in-one, a plain MOV or MP4, a
    // JPEG-type two-in-one, or anything else treated as a single still.
    val fileType = ExifWrapper().elibRdGetFileType(fileData)
    if (fileType == ELIB_FILETYPE.ELIB_FILETYPE_CAT_MOVIE.type) {
        var videoInfo = RdStilInfo()
        var stillImageInfo1 = RdStilInfo()
        var stillImageInfo2 = RdStilInfo()
        // Reads the whole file as a movie only to get the rating and date shown for the combined
        // entry. Per-frame data comes from the elibRdGetInfoCatMovie call below.
        val result = ExifWrapper().elibRdGetInfoMovie(fileData, videoInfo, 0x00.toByte())
        if (result) {
            twoAndOneRating = videoInfo.uwImageRatingValue.toInt()
            // The output pattern comes from a string resource, so the date layout follows the
            // localized text.
            val fmtDatetime = stringResource(R.string.image_info_datetime_01)
            // convertDateTimeFormat throws when baDateTime is not a 14-digit yyyyMMddHHmmss string
            // or when the resource pattern is invalid. The catch turns either failure into an
            // empty date.
            twoAndOneDate = try { convertDateTimeFormat(videoInfo.baDateTime, fmtDatetime) } catch (e: Exception) { "" }
        }

        // Fills one RdStilInfo per frame. Its Boolean result is not checked, so both frames are
        // processed whatever it returns.
        ExifWrapper().elibRdGetInfoCatMovie(fileData, stillImageInfo1, stillImageInfo2, 10 * 1024 * 1024.toLong(), 0x00.toByte())
        // A recording time of zero marks a frame as a still, so each of the two frames
        // independently goes through the still parser or the movie parser. For example, a frame
        // with wRecordingTime 12 is parsed by twoInOneVideoInfoProcessing, and its duration text
        // is built from those 12 seconds.
        if (stillImageInfo1.tMovieInfo.wRecordingTime == 0L) {
            val videoImageInfo = twoInOneInfoProcessing(stillImageInfo1)
            imageInformationAssignment(videoImageInfo)
        }else{
            val videoImageInfo = twoInOneVideoInfoProcessing(file, stillImageInfo1)
            videoInformationAssignment(videoImageInfo)
        }
        // The second frame is checked the same way and fills the second set of variables.
        if (stillImageInfo2.tMovieInfo.wRecordingTime == 0L) {
            val stillImageInfo = twoInOneInfoProcessing(stillImageInfo2)
            imageInformationAssignment2(stillImageInfo)
        }else{
            val videoImageInfo = twoInOneVideoInfoProcessing(file, stillImageInfo2)
            videoInformationAssignment2(videoImageInfo)
        }
    } else if (fileType == ELIB_FILETYPE.ELIB_FILETYPE_MOV.type || fileType == ELIB_FILETYPE.ELIB_FILETYPE_MP4.type){
        // Single movie: videoInfoProcessing(file) parses fileData itself and uses the file only
        // for its length.
        var videoImageInfo = videoInfoProcessing(file)
        videoInformationAssignment(videoImageInfo)
    } else if(fileType == ELIB_FILETYPE.ELIB_FILETYPE_CAT_JPEG.type){
        // JPEG-type two-in-one: per-frame data comes from elibRdGetInfoCatJpeg, whose result is
        // not checked. The rating and date for the whole entry come from elibRdGetInfoStill on the
        // same bytes.
        val videoInfo: RdStilInfo = RdStilInfo()
        var stillImageInfo1 = RdStilInfo()
        var stillImageInfo2 = RdStilInfo()
        ExifWrapper().elibRdGetInfoCatJpeg(fileData, stillImageInfo1, stillImageInfo2, 10 * 1024 * 1024.toLong(), 0x00.toByte())
        val result = ExifWrapper().elibRdGetInfoStill(fileData, videoInfo, 0x00.toByte())
        if (result) {
            twoAndOneRating = videoInfo.uwImageRatingValue.toInt()
            val fmtDatetime = stringResource(R.string.image_info_datetime_01)
            twoAndOneDate = try { convertDateTimeFormat(videoInfo.baDateTime, fmtDatetime) } catch (e: Exception) { "" }
        }
        // Both frames of a JPEG-type file always go through the still parser; no recording-time
        // check is made in this branch.
        val stillImageInfo = twoInOneInfoProcessing(stillImageInfo1)
        imageInformationAssignment(stillImageInfo)
        val stillImageInfo3 = twoInOneInfoProcessing(stillImageInfo2)
        imageInformationAssignment2(stillImageInfo3)
    } else {
        // Any other type is parsed as one still from fileData. If that read fails, the panel shows
        // SingleInfo defaults.
        val stillImageInfo = singleInfoProcessing()
        imageInformationAssignment(stillImageInfo)
    }

    // The sheet's height is held in dialogHeight, and the transparent strip above it takes the
    // rest of the screen height. With an 800dp screen and the initial 500dp, the strip is 300dp
    // tall.
    val configuration = LocalConfiguration.current
    // Starts at 500dp and changes only through the drag handle below.
    var dialogHeight by remember { mutableStateOf(500.dp) }
    val screenHeight = configuration.screenHeightDp.dp
    // Remembered and never reset, so the drag handle calls onBeforePage at most once while this
    // composable stays in the composition.
    var onBeforePageCalled by remember { mutableStateOf(false) }

    // An empty click handler with no indication makes the whole screen consume taps without a
    // ripple. Only the top strip acts on them.
    Column(modifier = Modifier.fillMaxSize().clickable(
        indication = null,
        interactionSource = remember { MutableInteractionSource() }
    ) {}, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,) {
        // Tapping the area above the sheet calls onBeforePage. This area's height shrinks as the
        // sheet grows, and grows as the sheet shrinks.
        Box(modifier = Modifier
            .height(screenHeight - dialogHeight)
            .fillMaxWidth()
            .clickable() {
                onBeforePage()
            }) {
        }
        // The sheet itself applies, in this modifier order: the shadow, the rounded clip, the
        // current dialogHeight and the panel background.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxWidth()
                .shadow(elevation = 10.dp, shape = RoundedCornerShape(10.dp))
                .clip(RoundedCornerShape(14.dp))
                .height(dialogHeight)
                .background(MaterialTheme.customScheme.colorBg_1)
        ) {
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                // Each drag step moves dialogHeight by dragAmount times 0.3, taken as dp. A
                // 40-unit step upward (dragAmount -40) adds 12dp, and a 40-unit step downward
                // removes 12dp. Any downward step also triggers the one-time onBeforePage call.
                val dragSensitivity = 0.3f
                Box(
                    modifier = Modifier
                        .width(50.dp)
                        .height(30.dp)
                        .padding(top = 6.dp)
                        .pointerInput(Unit) {
                            // Keyed on Unit, so the gesture detector is not restarted on
                            // recomposition. It reads and writes the remembered states, which stay
                            // the same objects across recompositions.
                            detectVerticalDragGestures(
                                onVerticalDrag = { change, dragAmount ->
                                    if (dragAmount > 0) {
                                        if (!onBeforePageCalled) {
                                            onBeforePageCalled = true
                                            onBeforePage()
                                        }
                                    }

                                    dialogHeight = dialogHeight - (dragAmount * dragSensitivity).dp
                                }
                            )
                        },
                ) {
                    // The visible grab bar, drawn at the top center of the 50 by 30dp touch area.
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .width(34.dp)
                            .height(5.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .background(MaterialTheme.customScheme.colorGray_2)
                    )
                }
            }

            Row(
                modifier = Modifier.padding(10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Spacer(modifier = Modifier.width(2.dp))
                // The event is sent on every tap, even on the first page. onLast and the decrement
                // happen only when pageIndex is above 0, and the decrement triggers a reread of
                // the previous file.
                Box(
                    modifier = Modifier.clickable(onClick = {
                        FFPostHogTool.notifyButton("photoInfo-single-01-001")
                        if (pageIndex > 0) {
                            onLast()
                            pageIndex--
                        }
                    }),
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Image(
                            modifier = Modifier.width(16.dp).height(16.dp),
                            painter = painterResource(MaterialTheme.customScheme.left_small_arrow),
                            contentDescription = null,
                        )
                        // On the first page the label is drawn with ButtonText2 instead of
                        // ButtonText. The button stays clickable there but does nothing.
                        if (pageIndex == 0) {
                            ButtonText2(stringResource(R.string.image_info_photo_prev), Modifier)
                        } else {
                            ButtonText(stringResource(R.string.image_info_photo_prev), Modifier)
                        }
                    }
                }
                // The weight spacer pushes the next button to the right edge of the row.
                Spacer(modifier = Modifier.weight(1f))
                // Mirrors the previous button with its own event name. onNext and the increment
                // happen only when a later entry exists; with 3 entries, that is only from
                // pageIndex 0 or 1.
                Box(
                    modifier = Modifier.clickable(onClick = {
                        FFPostHogTool.notifyButton("photoInfo-single-01-002")
                        if (pageIndex < albumList.size - 1) {
                            onNext()
                            pageIndex++
                        }
                    }),
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The last page gets ButtonText2, matching the bound checked in the click
                        // handler above.
                        if (pageIndex == albumList.size - 1) {
                            ButtonText2(stringResource(R.string.image_info_photo_next), Modifier)

                        } else {
                            ButtonText(stringResource(R.string.image_info_photo_next), Modifier)
                        }
                        Image(
                            modifier = Modifier.width(16.dp).height(16.dp),
                            painter = painterResource(MaterialTheme.customScheme.right_small_arrow),
                            contentDescription = null,
                        )
                    }
                }
                Spacer(modifier = Modifier.width(2.dp))
            }
            // Holds three items in a fixed order: header, divider, then the detail table. They
            // scroll together when the sheet is shorter than its content.
            LazyColumn(
            ) {
                item {
                        // Arguments are positional, and the parameter list puts longitude before
                        // latitude, so keep each argument aligned with its parameter when adding
                        // fields.
                        informationHeaderItem(status, longitude, latitude, country, context, latLon, showShootingPosition, rating, date, latitude2
                            , longitude2, twoAndOneRating, twoAndOneDate, latLon2, time, pixelDensitySize, videoFrameRate, bitRate)
                }
                item {
                    informationDividerItem(status)
                }
                item {
                    // First-frame and second-frame values are passed in pairs. For any status
                    // other than TWO_IN_ONE_ALBUM, informationDetailItem ignores the second set.
                    informationDetailItem(status, date,
                            date2, pixelDensityDensitySize,
                            shutterSpeed, aperture,
                            iSOSensitivity, exposureCompensation,
                            filmSimulation, pixelDensityDensitySize2,
                            shutterSpeed2, aperture2,
                            iSOSensitivity2, exposureCompensation2, filmSimulation2)
                }
            }
        }
    }

}

/**
 * Reads the whole file into memory 1024 bytes at a time and publishes it in fileData. use closes
 * the stream even when a read throws. A missing or unreadable file throws to the caller, which
 * does not catch it.
 */
fun readFileInChunks(file: File) {
    val fileInputStream = FileInputStream(file)

    fileInputStream.use { inputStream ->
        val byteArrayOutputStream = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var bytesRead: Int

        // read returns the number of bytes placed in buffer, or -1 at end of file. also stores
        // that number before the comparison, so the write copies only the filled part of the
        // buffer.
        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
            byteArrayOutputStream.write(buffer, 0, bytesRead)
        }

        // fileData is replaced only after the whole file has been read, so a failed read leaves
        // the previous page's bytes in place.
        fileData = byteArrayOutputStream.toByteArray()
        byteArrayOutputStream.close()
    }
}

/**
 * Reformats a 14-digit yyyyMMddHHmmss timestamp into the given pattern. Input of another length or
 * with non-digit characters makes parse throw DateTimeParseException, and an invalid pattern makes
 * ofPattern throw IllegalArgumentException. Callers either catch the exception in place or rely on
 * their surrounding try.
 */
fun convertDateTimeFormat(dateTime: String, format: String): String {
    val inputFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
    val outputFormatter = DateTimeFormatter.ofPattern(format)

    val date = LocalDateTime.parse(dateTime, inputFormatter)
    return date.format(outputFormatter)
}

/**
 * The top of the panel: the rating and date (of the file as a whole for a two-in-one file), a
 * movie's recording time, size, frame rate and bit rate, then the shooting position of each frame.
 */
@Composable
fun informationHeaderItem(
    status: Int, longitude: Double, latitude: Double, country: Country, context: Context, latLon: String,
    showShootingPosition: Boolean, rating: Int, date: String, latitude2: Double, longitude2: Double,
    twoAndOneRating: Int, twoAndOneDate: String, latLon2: String, time: String, pixelDensitySize: String,
    videoFrameRate: String, bitRate: String,
) {
    // Two-in-one entries show the whole-file rating and date; every other status shows the first
    // set's values.
    val isTwoInOne = status == InformationEnum.TWO_IN_ONE_ALBUM.number
    Column(modifier = Modifier.padding(start = 20.dp, end = 20.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            ItemStar(if (isTwoInOne) twoAndOneRating else rating)
            ItemDate2eng(if (isTwoInOne) twoAndOneDate else date)
        }
        // Duration with file size, then frame rate with bit rate, appear only for a single movie,
        // not for movie frames inside a two-in-one file.
        if (status == InformationEnum.SINGLE_VIDEO_ALBUM.number) {
            Item1InformationInterface(time, pixelDensitySize)
            Item1InformationInterface(videoFrameRate, bitRate)
        }
        // MapLayoutDisplay draws nothing when both coordinates are exactly 0.0, so entries without
        // position data add no rows here.
        MapLayoutDisplay(longitude, latitude, country, context, latLon, showShootingPosition)
        if (isTwoInOne) {
            // Each frame of a two-in-one entry gets its own map with a single marker, rather than
            // one map showing both points.
            MapLayoutDisplay(longitude2, latitude2, country, context, latLon2, showShootingPosition)
        }
    }
}

/** The line between the header and the shooting conditions. */
@Composable
fun informationDividerItem(status: Int) {
    // Padded 20dp at the sides so that it lines up with the header column.
    HorizontalDivider(
        color = MaterialTheme.customScheme.colorLineGray_9,
        thickness = 0.5.dp,
        modifier = Modifier.padding(start = 20.dp, end = 20.dp, top = 10.dp, bottom = 10.dp)
    )
}

/**
 * Draws seven labelled rows in a fixed order, followed, for roll, contact sheet and single album
 * statuses, by a divider and two more labels. For two-in-one entries, the second frame's value is
 * passed as string3 of ItemInformationInterface, which draws it in colorBg beneath the first
 * frame's value; other statuses pass an empty string there. The annotation requires API 33 from
 * callers, while the body still checks the SDK version before choosing a divider.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
@Composable
fun informationDetailItem(
    status: Int,
    date: String,
    date2: String,
    pixelDensityDensitySize: String,
    shutterSpeed: String,
    aperture: String,
    iSOSensitivity: String,
    exposureCompensation: String,
    filmSimulation: String,
    pixelDensityDensitySize2: String,
    shutterSpeed2: String,
    aperture2: String,
    iSOSensitivity2: String,
    exposureCompensation2: String,
    filmSimulation2: String
) {
    if (status == InformationEnum.TWO_IN_ONE_ALBUM.number) {
        ItemInformationInterface(stringResource(R.string.image_info_datetime),
            date, date2)
        ItemInformationInterface(stringResource(R.string.image_info_image_size),
            pixelDensityDensitySize, pixelDensityDensitySize2)
        ItemInformationInterface(stringResource(R.string.image_info_shutter_speed),
            shutterSpeed, shutterSpeed2)
        ItemInformationInterface(stringResource(R.string.image_info_shutter_aperture),
            aperture, aperture2)
        ItemInformationInterface(stringResource(R.string.image_info_shutter_iso),
            iSOSensitivity, iSOSensitivity2)
        ItemInformationInterface(stringResource(R.string.image_info_shutter_exposure),
            exposureCompensation, exposureCompensation2)
        ItemInformationInterface(stringResource(R.string.image_info_film_simulation01),
            filmSimulation, filmSimulation2)
    } else {
        ItemInformationInterface(stringResource(R.string.image_info_datetime),
            date, "")
        ItemInformationInterface(stringResource(R.string.image_info_image_size),
            pixelDensityDensitySize, "")
        ItemInformationInterface(stringResource(R.string.image_info_shutter_speed),
            shutterSpeed, "")
        ItemInformationInterface(stringResource(R.string.image_info_shutter_aperture),
            aperture, "")
        ItemInformationInterface(stringResource(R.string.image_info_shutter_iso),
            iSOSensitivity, "")
        ItemInformationInterface(stringResource(R.string.image_info_shutter_exposure),
            exposureCompensation, "")
        ItemInformationInterface(stringResource(R.string.image_info_film_simulation01),
            filmSimulation, "")
    }
    // Statuses not listed here, including movies and two-in-one entries, end after the seven rows.
    if (status == InformationEnum.ROLL_ALBUM.number || status == InformationEnum.CONTACT_SHEET_ALBUM.number
        || status == InformationEnum.SINGLE_ALBUM.number) {
            // HorizontalDivider is used on API 33 and above and the older Divider otherwise, both
            // with the same color, thickness and padding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                HorizontalDivider(
                color = MaterialTheme.customScheme.colorLineGray_9,
                thickness = 0.5.dp,
                modifier = Modifier.padding(top = 10.dp, bottom = 10.dp)
            )
        } else {
                Divider(
                color = MaterialTheme.customScheme.colorLineGray_9,
                thickness = 0.5.dp,
                modifier =
                Modifier.padding(top = 10.dp, bottom = 10.dp)
            )
        }
        // Both label rows use the same 17dp height and text style; only the string resource
        // differs.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Row(modifier = Modifier.height(17.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                Text(
                    text = stringResource(R.string.image_info_information),
                    color = MaterialTheme.customScheme.colorFuji_7,
                    fontSize = 13.66.sp,
                    fontFamily = FontFamily(Font(com.elsadex.x_half.shared.R.font.inter)),
                    fontWeight = FontWeight(400),
                    lineHeight = 16.6.sp,
                    letterSpacing = 0.sp,
                )
            }
        }
        // 8dp gap between the two label rows.
        Spacer(modifier = Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Row(modifier = Modifier.height(17.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                Text(
                    text = stringResource(R.string.image_info_shooting_lv),
                    color = MaterialTheme.customScheme.colorFuji_7,
                    fontSize = 13.66.sp,
                    fontFamily = FontFamily(Font(com.elsadex.x_half.shared.R.font.inter)),
                    fontWeight = FontWeight(400),
                    lineHeight = 16.6.sp,
                    letterSpacing = 0.sp,
                )
            }
        }
    }

}

/**
 * A Box draws later children on top, so string1 is painted over string2, which is drawn in
 * colorBg_1. With the default empty string2, only string1 is visible.
 */
@Composable
fun Item2InformationInterface(string1: String, string2: String = "", modifier: Modifier) {
    Box {
        Date2eng(string2, modifier, MaterialTheme.customScheme.colorBg_1)
        Date2eng(string1, modifier)
    }
}

/**
 * Shows a map at zoom 10. In single mode only the first point gets a marker, even at (0, 0).
 * Otherwise, each point that is not exactly (0, 0) gets its own marker drawable.
 */
@Composable
fun GoogleMapScreen(
    latitude: Double,
    longitude: Double,
    latitude2: Double = 0.0,
    longitude2: Double = 0.0,
    single: Boolean = false,
) {
    // Both points are built up front; with the default latitude2 and longitude2, the second point
    // is (0, 0).
    val singapore = LatLng(latitude, longitude)
    val singapore2 = LatLng(latitude2, longitude2)
    // Center on the second point when the first one is unset (0, 0)
    val cameraPositionState = rememberCameraPositionState {
        // The camera starts here; the effect below recenters it when the coordinates change.
        position = CameraPosition.fromLatLngZoom(
            if (latitude == 0.0 && longitude == 0.0) singapore2 else singapore,
            10f,
        )
    }
    // Keyed on all four coordinates. It also runs once on first composition, where it writes the
    // same position that the initializer set.
    LaunchedEffect(latitude, longitude, latitude2, longitude2) {
        cameraPositionState.position = CameraPosition.fromLatLngZoom(
            if (latitude == 0.0 && longitude == 0.0) singapore2 else singapore,
            10f,
        )
    }
    // Fixed 203dp height; the map takes the full width.
    Box(modifier = Modifier.height(203.dp).fillMaxWidth()) {
        GoogleMap(cameraPositionState = cameraPositionState) {
            if (single) {
                // Each marker icon is decoded from resources and scaled to 70 by 100 pixels
                // whenever the map content recomposes, because getScaledIcon keeps no cache.
                val scaledIcon = getScaledIcon(R.drawable.map_marker, 70, 100)
                Marker(state = MarkerState(singapore), icon = scaledIcon)
            } else {
                val scaledIcon = getScaledIcon(R.drawable.map_marker1, 70, 100)
                val scaledIcon1 = getScaledIcon(R.drawable.map_marker2, 70, 100)
                // A nonzero value in either coordinate counts as a position, so a point on the
                // equator or the prime meridian still gets a marker.
                if (latitude != 0.0 || longitude != 0.0) {
                    Marker(state = MarkerState(singapore), icon = scaledIcon)
                }
                if (latitude2 != 0.0 || longitude2 != 0.0) {
                    Marker(state = MarkerState(singapore2), icon = scaledIcon1)
                }
            }
        }
    }
}

// The composable that lays out a titled information item, drawing string3 in the
// background color underneath string2, and a helper that loads a drawable resource
// as a scaled map marker icon.
@Composable
fun ItemInformationInterface(string1: String, string2: String, string3: String = "") {
    // Title in a fixed 22dp box, then the value box, then a 10dp gap before the next item.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Box(contentAlignment = Alignment.TopStart, modifier = Modifier
            .height(22.dp)) {
            Subtitle1eng(text = string1, modifier = Modifier)
        }
        Box(contentAlignment = Alignment.TopStart) {
            // Drawn first, so the string2 text is painted over it in the same box.
            Date2eng(text = string3, modifier = Modifier, color = MaterialTheme.customScheme.colorBg)
            Date2eng(text = string2, modifier = Modifier)
        }
        Spacer(modifier = Modifier.height(10.dp))
    }
}

/**
 * Composable only because it reads LocalContext. decodeResource yields the drawable's bitmap, and
 * createScaledBitmap stretches it to exactly width by height pixels without keeping the aspect
 * ratio. filter false turns off bilinear filtering.
 */
@Composable
@SuppressLint("UseKtx")
fun getScaledIcon(resId: Int, width: Int, height: Int): BitmapDescriptor {
    val bitmap = BitmapFactory.decodeResource(LocalContext.current.resources, resId)
    val scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false)
    return BitmapDescriptorFactory.fromBitmap(scaledBitmap)
}

/**
 * Turns a still's RdStilInfo into display strings and decimal coordinates. The steps run in a
 * fixed order inside one try. If any step throws, for example the date parse on a malformed
 * baDateTime, the catch prints the stack trace and the function returns a SingleInfo whose earlier
 * fields are set and whose later fields keep their defaults. Shutter speed is first formatted,
 * then replaced by the reduced exposure fraction whenever waExposureTime is usable.
 */
@Composable
fun infoProcessing(ptRdStlInfo: RdStilInfo): SingleInfo {
    val isos = stringResource(R.string.image_info_iso_01)
    // N and E hold localized hemisphere labels for the text; a null or unexpected ref falls to the
    // south or west label. calculationOfLatitudeAndLongitude uses them only as text, and takes the
    // sign of the decimal values from the raw refs.
    val N = if (ptRdStlInfo.baGPSLatitudeRef?.equals("N") == true) stringResource(R.string.image_info_location_north) else stringResource(R.string.image_info_location_south)
    val E = if (ptRdStlInfo.baGPSLongitudeRef?.equals("E") == true) stringResource(R.string.image_info_location_east) else stringResource(R.string.image_info_location_west)
    val fmtDatetime = stringResource(R.string.image_info_datetime_01)
    val context = LocalContext.current
    var singleInfoData = SingleInfo()
    // Steps are not caught one by one, so the order of the assignments below decides which fields
    // survive a failure.
    try {
        // フィルムシュミレーション
        singleInfoData.filmSimulation = GetData.getFilmSimulation(ptRdStlInfo).toDisplayText(context)
        // 評価
        singleInfoData.rating = ptRdStlInfo.uwImageRatingValue
        // Logged before the date parse, so the rating appears in the log even when a later step
        // throws.
        FFLog.i("Exif", "rating = ${singleInfoData.rating}")
        // 日時
        singleInfoData.date = convertDateTimeFormat(ptRdStlInfo.baDateTime, fmtDatetime)
        // ピクセル密度 / サイズ
        singleInfoData.pixelDensityDensitySize = ptRdStlInfo.let { info ->
            val imageWidth = info.uwPixelXDimention
            val imageHeight = info.uwPixelYDimention
            // Takes the orientation from the first taImgInfo entry, or 0 when that entry or its
            // hOrientation is null. GetData.getImageInfo receives it together with the pixel
            // dimensions.
            val orientation = info.taImgInfo[0]?.hOrientation?.toInt() ?: 0
            GetData.getImageInfo(
                imageWidth, imageHeight, orientation, context = context
            )
        }
        // シャッタースピード
        if (ptRdStlInfo.waExposureTime[0] != 0xffffffffL && ptRdStlInfo.waExposureTime[1] != 0xffffffffL) {
            // Entered only when neither exposure-time part equals 0xffffffff. Worked cases: 1/250
            // gives 0.004, which is below 1, so the reciprocal 250 is whole and the text is 1/250.
            // 3/1 gives 3 with a trailing double quote. A zero numerator gives 0, and a zero
            // denominator sets nothing here.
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
                                // Keeps one decimal digit by truncation: 2.57 times 10 is 25.7,
                                // the remainder mod 10 is 5.7, and the text is 2.5 with a trailing
                                // double quote.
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
            // Fallback for when an exposure-time part equals 0xffffffff: waShutterSpeed is read as
            // a numerator and a denominator, and nothing is set when the denominator is 0.
            var av: String?
            var shutter_speed2: String?
            var wvl =
                ptRdStlInfo.waShutterSpeed[0]
            var wvm =
                ptRdStlInfo.waShutterSpeed[1]
            if (wvm != 0) {
                // value * 10 / 10 equals value, so Math.round rounds to the nearest whole number.
                // Math.round moves halves upward, so 7/2 gives 4 and -7/2 gives -3.
                var value =
                    wvl.toDouble() / wvm.toDouble()
                // 整数に丸める
                value = Math.round(value * 10 / 10).toDouble()
                // Zero and negative values take this branch after their sign is flipped. The
                // getShutterSpeedValue result is formatted as a whole or one-decimal number with a
                // trailing double quote, and nothing is set when it returns 0.0.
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
                    // Positive values show the getShutterSpeedValue result as a 1/ fraction: a
                    // result of 125.0 gives 1/125, and 62.5 gives 1/62.5.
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
        // When the exposure time is known, whatever the branch above stored in shutterSpeed is
        // replaced here by this reduced fraction; otherwise the APEX result is kept.
        var texpo =
            GetData.simplifyFraction(
                ptRdStlInfo.waExposureTime[0],
                ptRdStlInfo.waExposureTime[1]
            )
        // Worked numbers: if GetData.simplifyFraction returns (1, 250), the stored text becomes
        // 1/250. For (5, 2) it becomes 5/2, replacing the 2.5 text built above. A zero numerator
        // gives 0.
        val iexpo_top = texpo.first.toLong()
        val iexpo_bottom = texpo.second.toLong()
        if (ptRdStlInfo.waExposureTime[0] == 0xffffffffL || ptRdStlInfo.waExposureTime[1] == 0xffffffffL) {
            // Keep the value from the APEX shutter-speed branch.
        } else if (iexpo_top.toInt() == 0) {
            singleInfoData.shutterSpeed = "0"
        } else {
            singleInfoData.shutterSpeed =
                iexpo_top.toString() + "/" + iexpo_bottom
        }
        // 絞り
        var value =
            if (ptRdStlInfo.waFNumber[1] != 0L) ptRdStlInfo.waFNumber[0]
                .toDouble() / ptRdStlInfo.waFNumber[1] else 0.0
        // A waFNumber of 28/10 gives F2.8, and a zero denominator gives F0.0. The default locale
        // may print a comma as the decimal mark.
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
        // The decimal coordinates come from the raw refs and DMS values; when the refs are S and
        // W, both numbers are negative.
        singleInfoData.latitude =
            pair.second.first.toDouble()
        singleInfoData.longitude =
            pair.second.second.toDouble()
        // The coordinate text is left empty when both decimal values truncate toward zero to 0,
        // for example latitude 0.6 with longitude -0.4. The decimal values themselves are still
        // stored.
        singleInfoData.latLon =
            if (singleInfoData.latitude
                    .toInt() == 0 && singleInfoData.longitude.toInt() == 0
            ) "" else pair.first
    } catch (e: Exception) {
        // The exception is only printed. The caller sees no sign of the failure apart from fields
        // left at their defaults.
        e.printStackTrace()
    }
    return singleInfoData
}

/**
 * Movie counterpart of infoProcessing, with the same single try and the same stop-at-first-failure
 * behaviour. It adds duration, file size from file.length(), frame rate and bit rate, and takes
 * the pixel size from tMovieInfo.baFormat. It keeps the shutter text from the first formatting
 * step, because no reduced-fraction override follows.
 */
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
        // Logged before the duration, date and size steps, any of which can end the parse.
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
        // baFormat must read width, space, x, space, height, so 1920 x 1080 splits into 1920 and
        // 1080. Text without that separator leaves one element, p[1] throws, and size, frame rate,
        // bit rate, shutter, aperture, ISO, exposure and position all keep their defaults.
        val MOVIE_WIDTH = p[0].toLong()
        val MOVIE_HEIGHT = p[1].toLong()
        // pixelDensity holds the text that GetData.getImageInfo1 builds from the total file length
        // in bytes, not from the frame size.
        singleInfoData.pixelDensity = GetData.getImageInfo1(allsize, context)
        singleInfoData.pixelDensitySize = GetData.getImageInfo(
            MOVIE_WIDTH,
            MOVIE_HEIGHT, ptRdStlInfo.taImgInfo[0]?.hOrientation?.toInt() ?: 0, context = context
        )
        // 動画フレーム
        val tfps =
            ptRdStlInfo.tMovieInfo.dFrameRate[0]
                .toDouble() / ptRdStlInfo.tMovieInfo.dFrameRate[1]
        // Frame rate is numerator over denominator with two decimals: 30000/1001 gives 29.97P, and
        // 25/1 gives 25.00P.
        singleInfoData.videoFrameRate =
            String.format(Locale.getDefault(), "%.2fP", tfps)
        // ビットレート
        val tbps =
            (ptRdStlInfo.tMovieInfo.dOverallBitRate[0]
                .toDouble() / ptRdStlInfo.tMovieInfo.dOverallBitRate[1]).toInt()
        // Bit rate is truncated to a whole number before the Mbps suffix is added, so a ratio of
        // 45.9 prints 45Mbps.
        singleInfoData.bitRate =
            String.format(Locale.getDefault(), "%dMbps", tbps)
        // シャッタースピード
        if (ptRdStlInfo.waExposureTime[0] != 0xffffffffL && ptRdStlInfo.waExposureTime[1] != 0xffffffffL) {
            // Follows the same rules as infoProcessing: 1/60 gives 1/60, and 3/2 gives 1.5 with a
            // trailing double quote. For a movie, this text is what the panel shows.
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
            // Fallback to waShutterSpeed when an exposure-time part equals 0xffffffff; rounding
            // and formatting match infoProcessing.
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
        // The aperture, ISO, exposure and position steps match infoProcessing.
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
        // Same blank-text rule as for stills: when both decimal values truncate to 0, latLon is
        // left empty.
        singleInfoData.latLon =
            if (singleInfoData.latitude
                    .toInt() == 0 && singleInfoData.longitude.toInt() == 0
            ) "" else pair.first
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return singleInfoData
}

// Item d'information avec titre et valeur.
@Composable
fun Item1InformationInterface(string1:String,string2:String,modifier: Modifier = Modifier) {
    // Title on the left and value in a 140dp column on the right; the weight spacer takes all the
    // remaining width between them.
    Row {
        // The optional modifier applies to the title only, with 10dp of vertical padding added
        // after it.
        screens.common.Subtitle1eng(
            string1,
            modifier
                .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
        )
        Spacer(Modifier.weight(1f))
        Row(
            modifier = Modifier
                .width(140.dp)
        ) {
            screens.common.Date2eng(
                string2,
                Modifier
                    .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
            )
        }
    }
}

// Item d'information date.
@Composable
fun ItemDate2eng(string: String, modifier: Modifier = Modifier) {
    // The caller's modifier goes to the text, not to the 140dp row.
    Row(
        modifier = Modifier
            .width(140.dp)
    ) {
        screens.common.Date2eng(
            string,
            modifier
                .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
        )
    }
}

// Item d'information avec images étoile.
@Composable
fun ItemStar(rating: Int, modifier: Modifier = Modifier) {
    // Always draws five 24dp images: index i is a full star when i is below rating. Rating 3 gives
    // three full and two empty stars; 0 or less gives five empty, and 5 or more gives five full.
    Row(
        modifier=modifier
            .width(140.dp)
    ) {
        for(i in 0..4) {
            if(i<rating) {
                Image(
                    painter = painterResource(MaterialTheme.customScheme.full_star),
                    contentDescription = null,
                    modifier = Modifier
                        .height(24.dp)
                        .width(24.dp)
                )
            }
            else{
                Image(
                    painter = painterResource(MaterialTheme.customScheme.empty_star),
                    contentDescription = null,
                    modifier = Modifier
                        .height(24.dp)
                        .width(24.dp)
                )
            }
        }
    }
}

/**
 * Shows the shooting-position rows only when at least one coordinate is not exactly 0.0. Google
 * Play services must be installed and usable, the country must not be Country.China, and
 * showShootingPosition must be set. When all hold, it draws a label, a single-marker map and the
 * coordinate text under the map. Otherwise the label and the text share one row and no map is
 * drawn. The parameter list puts longitude before latitude.
 */
@Composable
fun MapLayoutDisplay(
    longitude: Double,
    latitude: Double,
    country: Country,
    context: Context,
    latLon: String,
    showShootingPosition: Boolean
) {
    if(latitude!=0.0 || longitude!=0.0) {

        // The map is only shown when Google Play services can be used and the country is not China
        if (isGooglePlayServicesAvailable(context)
            && isGooglePlayServicesEnabled(context)
            && country != Country.China
            && showShootingPosition
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Subtitle1eng(
                    text = stringResource(R.string.image_info_photo_label_location),
                    modifier = Modifier
                        .padding(
                            top = 10.dp,
                            bottom = 10.dp,
                        )
                )
            }
            // single = true puts one marker on this point; the second-point parameters keep their
            // (0, 0) defaults.
            GoogleMapScreen(latitude, longitude, single = true)


            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The spacer right-aligns the coordinate text under the map.
                Spacer(Modifier.weight(1f))
                Subtitle1eng(
                    text = latLon,
                    modifier = Modifier
                        .padding(
                            top = 10.dp,
                            bottom = 10.dp,
                        )
                )
            }
        } else {
            // Used whenever the map conditions fail, including when showShootingPosition is false.
            // The coordinate text still appears, in a 140dp column.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Subtitle1eng(
                    text = stringResource(R.string.image_info_photo_label_location),
                    modifier = Modifier
                        .padding(
                            top = 10.dp,
                            bottom = 10.dp,
                        )
                )
                Spacer(Modifier.weight(1f))
                Date2eng(
                    latLon,
                    modifier = Modifier
                        .padding(
                            top = 10.dp,
                            bottom = 10.dp,
                        )
                        .width(140.dp)
                )
            }
        }
    }

}
/**
 * Bold subtitle with 10dp of padding above and below.
 */
@Composable
fun ItemSubtitle1(string: String) {
    Subtitle1Bold(
        text = string,
        modifier = Modifier
            .padding(
                top = 10.dp,
                bottom = 10.dp,
            )
    )
}

/**
 * Unlike ItemSubtitle1, the caller's modifier comes first and the 10dp vertical padding is
 * appended to it.
 */
@Composable
fun ItemSubtitle1eng(string: String, modifier: Modifier = Modifier) {
    Subtitle1eng(
        text = string,
        modifier = modifier
            .padding(
                top = 10.dp,
                bottom = 10.dp,
            )
    )
}

/**
 * True when a package named com.google.android.gms is installed; otherwise getPackageInfo throws
 * NameNotFoundException, which becomes false. Whether the package is usable is checked separately
 * by isGooglePlayServicesEnabled.
 */
fun isGooglePlayServicesAvailable(context: Context): Boolean {
    return try {
        val info = context.packageManager.getPackageInfo("com.google.android.gms", PackageManager.GET_META_DATA)
        info != null
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * Only ConnectionResult.SUCCESS counts. Codes such as SERVICE_VERSION_UPDATE_REQUIRED or
 * SERVICE_DISABLED give false and hide the map.
 */
fun isGooglePlayServicesEnabled(context: Context): Boolean {
    val googleApiAvailability = GoogleApiAvailability.getInstance()
    val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context)
    return resultCode == ConnectionResult.SUCCESS
}

/**
 * Splits a count of seconds with integer division: 3725 gives 1 hour, 2 minutes and 5 seconds,
 * passed in that order to the resource pattern. Hours are not capped, so 90000 gives 25, 0 and 0.
 */
fun formatSecondsToHHMMSS(seconds: Long,context: Context): String {
    val hours = seconds / 3600
    val minutes = (seconds % 3600) / 60
    val secs = seconds % 60
    // The pattern is read with context.getString, so this function works outside composition.
    return String.format(Locale.getDefault(),context.getString(R.string.image_info_rectime_01), hours, minutes, secs)
}

/**
 * Thin wrapper: still frames of two-in-one files use the same parsing as single stills.
 */
@Composable
fun twoInOneInfoProcessing(ptRdStlInfo: RdStilInfo): SingleInfo {
    return infoProcessing(ptRdStlInfo = ptRdStlInfo)
}

/**
 * Parses the global fileData as one still; when elibRdGetInfoStill returns false, the result is an
 * all-default SingleInfo. readFileInChunks must already have run for the current file.
 */
@Composable
fun singleInfoProcessing(): SingleInfo {
    var ret = SingleInfo()

    var stInfo = RdStilInfo()

    val bRet: Boolean = ExifWrapper().elibRdGetInfoStill(
        fileData, stInfo,
        0.toByte()
    )

    if (bRet) {
        ret = infoProcessing(ptRdStlInfo = stInfo)
    }

    return ret
}

/**
 * Thin wrapper: a movie frame of a two-in-one file is parsed like a single movie, so its file size
 * is that of the whole file.
 */
@Composable
fun twoInOneVideoInfoProcessing(file: File, ptRdStlInfo: RdStilInfo): SingleInfo {
    return videoInfoProcessing(file = file, ptRdStlInfo = ptRdStlInfo)
}

/**
 * Parses the global fileData as one movie and delegates to the two-argument videoInfoProcessing;
 * file is passed only for its length. When elibRdGetInfoMovie returns false, the result is an
 * all-default SingleInfo.
 */
@Composable
fun videoInfoProcessing(file: File): SingleInfo {
    var ret = SingleInfo()

    var stInfo = RdStilInfo()

    val bRet: Boolean = ExifWrapper().elibRdGetInfoMovie(
        fileData, stInfo,
        0.toByte()
    )

    if (bRet) {
        ret = videoInfoProcessing(file = file, ptRdStlInfo = stInfo)
    }

    return ret
}

/**
 * Turns an exposure bias ratio into the label of the nearest third-stop step between -5 and +5. A
 * zero denominator gives the image_info_excomp_0 string, and a zero numerator over a nonzero
 * denominator gives the literal text 0. Otherwise the sign of the numerator picks the plus or
 * minus table. The ±5 entry is the starting best guess, and each key closer than the current best
 * replaces it. Values beyond the range land on the ±5 label, so 7/1 gives image_info_excomp_p50.
 */
fun exposureBiasConstants(numerator: Int, denominator: Int, context: Context): String {
    // Keys are multiples of one third as computed in double precision, so a bias of -2/3 lands
    // exactly on -0.6666666666666666.
    val mapExposureMinus = mapOf(
        -5.0 to context.getString(R.string.image_info_excomp_m50),
        -4.666666666666667 to context.getString(R.string.image_info_excomp_m47),
        -4.333333333333333 to context.getString(R.string.image_info_excomp_m43),
        -4.0 to context.getString(R.string.image_info_excomp_m40),
        -3.6666666666666665 to context.getString(R.string.image_info_excomp_m37),
        -3.3333333333333335 to context.getString(R.string.image_info_excomp_m33),
        -3.0 to context.getString(R.string.image_info_excomp_m30),
        -2.6666666666666665 to context.getString(R.string.image_info_excomp_m27),
        -2.3333333333333335 to context.getString(R.string.image_info_excomp_m23),
        -2.0 to context.getString(R.string.image_info_excomp_m20),
        -1.6666666666666665 to context.getString(R.string.image_info_excomp_m17),
        -1.3333333333333333 to context.getString(R.string.image_info_excomp_m13),
        -1.0 to context.getString(R.string.image_info_excomp_m10),
        -0.6666666666666666 to context.getString(R.string.image_info_excomp_m07),
        -0.3333333333333333 to context.getString(R.string.image_info_excomp_m03)
    )

    val mapExposurePlus = mapOf(
        0.3333333333333333 to context.getString(R.string.image_info_excomp_p03),
        0.6666666666666666 to context.getString(R.string.image_info_excomp_p07),
        1.0 to context.getString(R.string.image_info_excomp_p10),
        1.3333333333333333 to context.getString(R.string.image_info_excomp_p13),
        1.6666666666666665 to context.getString(R.string.image_info_excomp_p17),
        2.0 to context.getString(R.string.image_info_excomp_p20),
        2.3333333333333335 to context.getString(R.string.image_info_excomp_p23),
        2.6666666666666665 to context.getString(R.string.image_info_excomp_p27),
        3.0 to context.getString(R.string.image_info_excomp_p30),
        3.3333333333333335 to context.getString(R.string.image_info_excomp_p33),
        3.6666666666666665 to context.getString(R.string.image_info_excomp_p37),
        4.0 to context.getString(R.string.image_info_excomp_p40),
        4.333333333333333 to context.getString(R.string.image_info_excomp_p43),
        4.666666666666667 to context.getString(R.string.image_info_excomp_p47),
        5.0 to context.getString(R.string.image_info_excomp_p50)
    )

    val myMap: Map<Double, String>

    val exposureBias = if (denominator != 0) {
        val srcValue = numerator.toDouble() / denominator

        var result: String
        var minValue: Float

        // Worked case: 2/3 starts at the +5 label with distance 4.33, and scanning finds
        // 0.6666666666666666 at distance 0, giving image_info_excomp_p07. -7/10 is -0.7, whose
        // nearest key is -0.6666666666666666 at distance 0.033, giving image_info_excomp_m07.
        if (numerator > 0) {
            myMap = mapExposurePlus

            result = mapExposurePlus[5.0] ?: ""
            minValue = abs(srcValue - 5.0).toFloat()
        } else if (numerator < 0) {
            myMap = mapExposureMinus

            result = mapExposureMinus[-5.0] ?: ""
            minValue = abs(srcValue - (-5.0)).toFloat()
        } else {
            // Zero numerator: the empty table gives the loop nothing to scan, so the literal 0
            // stays.
            myMap = emptyMap()

            result = "0"
            minValue = 0.0f
        }

        // Pick the entry whose key is closest to the actual value
        myMap.keys.forEach { key ->
            val f = abs(srcValue - key)

            // Strict less-than keeps the earlier key when two distances are equal; mapOf iterates
            // in insertion order.
            if (f < minValue) {
                minValue = f.toFloat()

                result = myMap[key] ?: context.getString(R.string.image_info_excomp_0)
            }
        }

        result
    } else {
        context.getString(R.string.image_info_excomp_0)
    }

    return exposureBias
}

/**
 * Builds the coordinate text and the signed decimal coordinates. A raw ref of exactly N selects
 * row 0 of uwaGPSLatitude and a positive value, and E does the same for uwaGPSLongitude. Any other
 * ref, null included, selects row 1 and negates the value. Seconds are stored in thousandths. The
 * baGPSLatitudeRef and baGPSLongitudeRef parameters are the label texts built by the callers, and
 * are used only in the formatted string.
 */
fun calculationOfLatitudeAndLongitude(
    ptRdStlInfo: RdStilInfo,
    context: Context,
    baGPSLatitudeRef: String,
    baGPSLongitudeRef: String
): Pair<String, Pair<Double, Double>> {
    val deg1: Long
    val min1: Long
    val sec1: Long

    // Latitude degrees, minutes and seconds for the text, taken from the row that matches the ref.
    if (ptRdStlInfo.baGPSLatitudeRef == "N") {
        deg1 = ptRdStlInfo.uwaGPSLatitude[0][0]
        min1 = ptRdStlInfo.uwaGPSLatitude[0][1]

        // The text shows whole seconds cut to at most two digits: 45678 thousandths is 45.678,
        // which is truncated to 45.
        sec1 = (ptRdStlInfo.uwaGPSLatitude[0][2] / 1000.0).toInt().toString().take(2).toLong()
    } else {
        deg1 = ptRdStlInfo.uwaGPSLatitude[1][0]
        min1 = ptRdStlInfo.uwaGPSLatitude[1][1]

        sec1 = (ptRdStlInfo.uwaGPSLatitude[1][2] / 1000.0).toInt().toString().take(2).toLong()
    }

    val deg2: Long
    val min2: Long
    val sec2: Long

    // Longitude mirrors latitude, with E in place of N.
    if (ptRdStlInfo.baGPSLongitudeRef == "E") {
        deg2 = ptRdStlInfo.uwaGPSLongitude[0][0]
        min2 = ptRdStlInfo.uwaGPSLongitude[0][1]

        sec2 = (ptRdStlInfo.uwaGPSLongitude[0][2] / 1000.0).toInt().toString().take(2).toLong()
    } else {
        deg2 = ptRdStlInfo.uwaGPSLongitude[1][0]
        min2 = ptRdStlInfo.uwaGPSLongitude[1][1]

        sec2 = (ptRdStlInfo.uwaGPSLongitude[1][2] / 1000.0).toInt().toString().take(2).toLong()
    }

    // The resource pattern receives the latitude label, degrees, minutes and seconds, then the
    // same four values for longitude.
    var parseLatitude = String.format(
        context.getString(R.string.image_info_location_01),
        baGPSLatitudeRef,
        deg1,
        min1,
        sec1,
        baGPSLongitudeRef,
        deg2,
        min2,
        sec2
    )

    // The decimal value keeps the fractional seconds: degrees 33, minutes 52 and 30000 thousandths
    // give 33.875, or -33.875 when the ref is not N.
    val latitude: Double = if (ptRdStlInfo.baGPSLatitudeRef == "N") {
        val deg = ptRdStlInfo.uwaGPSLatitude[0][0]
        val min = ptRdStlInfo.uwaGPSLatitude[0][1]
        val sec = ptRdStlInfo.uwaGPSLatitude[0][2] / 1000.0

        dmsToDecimal(deg, min, sec)
    } else {
        val deg = ptRdStlInfo.uwaGPSLatitude[1][0]
        val min = ptRdStlInfo.uwaGPSLatitude[1][1]
        val sec = ptRdStlInfo.uwaGPSLatitude[1][2] / 1000.0

        -dmsToDecimal(deg, min, sec)
    }

    val longitude: Double = if (ptRdStlInfo.baGPSLongitudeRef == "E") {
        val deg = ptRdStlInfo.uwaGPSLongitude[0][0]
        val min = ptRdStlInfo.uwaGPSLongitude[0][1]
        val sec = ptRdStlInfo.uwaGPSLongitude[0][2] / 1000.0

        dmsToDecimal(deg, min, sec)
    } else {
        val deg = ptRdStlInfo.uwaGPSLongitude[1][0]
        val min = ptRdStlInfo.uwaGPSLongitude[1][1]
        val sec = ptRdStlInfo.uwaGPSLongitude[1][2] / 1000.0

        -dmsToDecimal(deg, min, sec)
    }

    // The first element of the returned pair is the text, and the second is (latitude, longitude),
    // which the parsers read as pair.second.first and pair.second.second.
    val latitudeAndLongitude = Pair(latitude, longitude)

    return Pair(parseLatitude, latitudeAndLongitude)
}

/**
 * Minutes add minutes/60 and seconds add seconds/3600. With 35, 30
 * and 0.0 the result is 35.5.
 */
fun dmsToDecimal(degrees: Long, minutes: Long, seconds: Double): Double {
    // 将度、分、秒转换为十进制
    return degrees + (minutes / 60.0) + (seconds / 3600.0)
}
