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

/**
 * Holds the bytes of the file currently shown. readFileInChunks must run before anything reads it
 * (elibRdGetFileType, singleInfoProcessing, the elibRdGetInfo* calls), or access throws
 * UninitializedPropertyAccessException. Each call replaces it, so only the most recent file's
 * bytes are ever here.
 */
lateinit var fileData: ByteArray
/**
 * Bottom-sheet style information panel for one album entry. On every composition it reads the
 * whole file at albumList[pageIndex], works out the file type and fills the local display fields
 * before the layout below uses them.
 */
@Composable
fun InformationInterfaceScreen(
    information: InformationListState, status: Int, index: Int, showShootingPosition: Boolean, country: Country,
    onLast: () -> Unit = {}, onNext: () -> Unit = {}, onBeforePage: () -> Unit = {},
) {
    // Reports a screen name for the given album kind. This runs on every recomposition, not only
    // on first display. A status that matches no branch reports nothing.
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
    var context = LocalContext.current as Context
    // Starts at the caller's index, but the Prev/Next buttons then change it locally. A later
    // change to the index parameter is ignored while this state is remembered.
    var pageIndex by remember { mutableIntStateOf(index) }
    // The plain locals below are rebuilt on each composition and filled by the assignment helpers.
    // Any field the detected file type does not set keeps its empty or zero default.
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

    // The "2" fields hold the second frame of a two-in-one file. They stay empty for single files.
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

    // Rating and date of the combined two-in-one file as a whole, as opposed to its two frames.
    // They stay 0 and "" when the read fails.
    var twoAndOneRating = 0
    var twoAndOneDate = ""

    // Throws IndexOutOfBoundsException if albumList is empty or pageIndex is out of range.
    val file = File((albumList[pageIndex]).gallery_path)

    // Copies a video result into the first-frame fields, including time, frame rate and bit rate.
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

    // Second-frame copy. It has no rating, time, frame rate or bit rate fields, so those keep
    // their defaults.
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

    // Still-image copy into the first-frame fields. It leaves time, videoFrameRate and bitRate
    // untouched.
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

    // Must come before the type check, because that check reads the global fileData.
    readFileInChunks(file)
    val fileType = ExifWrapper().elibRdGetFileType(fileData)
    // A combined movie file can hold two parts. Each part is handled separately below, as either a
    // still or a video.
    if (fileType == ELIB_FILETYPE.ELIB_FILETYPE_CAT_MOVIE.type) {
        var videoInfo = RdStilInfo()
        var stillImageInfo1 = RdStilInfo()
        var stillImageInfo2 = RdStilInfo()
        // The trailing 0x00 byte is passed in the same way to every ExifWrapper read in this file.
        val result = ExifWrapper().elibRdGetInfoMovie(fileData, videoInfo, 0x00.toByte())
        if (result) {
            twoAndOneRating = videoInfo.uwImageRatingValue.toInt()
            twoAndOneDate = convertDateTimeFormat(videoInfo.baDateTime, stringResource(R.string.image_info_datetime_01))
        }

        // The limit passed is 10 * 1024 * 1024 = 10485760 bytes. The Boolean result is not
        // checked, so on failure the two infos keep whatever RdStilInfo() starts with.
        ExifWrapper().elibRdGetInfoCatMovie(fileData, stillImageInfo1, stillImageInfo2, 10 * 1024 * 1024.toLong(), 0x00.toByte())
        // A recording time of zero marks this part as a still frame. A non-zero time sends it to
        // the video branch.
        if (stillImageInfo1.tMovieInfo.wRecordingTime == 0L) {
            val videoImageInfo = twoInOneInfoProcessing(stillImageInfo1)
            imageInformationAssignment(videoImageInfo)
        }else{
            val videoImageInfo = twoInOneVideoInfoProcessing(file, stillImageInfo1)
            videoInformationAssignment(videoImageInfo)
        }
        if (stillImageInfo2.tMovieInfo.wRecordingTime == 0L) {
            val stillImageInfo = twoInOneInfoProcessing(stillImageInfo2)
            imageInformationAssignment2(stillImageInfo)
        }else{
            val videoImageInfo = twoInOneVideoInfoProcessing(file, stillImageInfo2)
            videoInformationAssignment2(videoImageInfo)
        }
    } else if (fileType == ELIB_FILETYPE.ELIB_FILETYPE_MOV.type || fileType == ELIB_FILETYPE.ELIB_FILETYPE_MP4.type){
        var videoImageInfo = videoInfoProcessing(file)
        videoInformationAssignment(videoImageInfo)
    } else if(fileType == ELIB_FILETYPE.ELIB_FILETYPE_CAT_JPEG.type){
        val videoInfo: RdStilInfo = RdStilInfo()
        var stillImageInfo1 = RdStilInfo()
        var stillImageInfo2 = RdStilInfo()
        ExifWrapper().elibRdGetInfoCatJpeg(fileData, stillImageInfo1, stillImageInfo2, 10 * 1024 * 1024.toLong(), 0x00.toByte())
        // The whole-file still read supplies only the combined rating and date shown in the
        // header.
        val result = ExifWrapper().elibRdGetInfoStill(fileData, videoInfo, 0x00.toByte())
        if (result) {
            twoAndOneRating = videoInfo.uwImageRatingValue.toInt()
            twoAndOneDate = convertDateTimeFormat(videoInfo.baDateTime, stringResource(R.string.image_info_datetime_01))
        }
        val stillImageInfo = twoInOneInfoProcessing(stillImageInfo1)
        imageInformationAssignment(stillImageInfo)
        val stillImageInfo3 = twoInOneInfoProcessing(stillImageInfo2)
        imageInformationAssignment2(stillImageInfo3)
    } else {
        // Any other file type is treated as a single still image read from fileData.
        val stillImageInfo = singleInfoProcessing()
        imageInformationAssignment(stillImageInfo)
    }

    val configuration = LocalConfiguration.current
    // The panel starts at 500.dp, and dragging the handle changes it. No bounds are applied, so it
    // can grow past the screen or go below zero.
    var dialogHeight by remember { mutableStateOf(500.dp) }
    val screenHeight = configuration.screenHeightDp.dp
    var onBeforePageCalled by remember { mutableStateOf(false) }

    // A clickable with no indication that does nothing. It takes taps on the panel area so they do
    // not reach whatever lies behind the panel.
    Column(modifier = Modifier.fillMaxSize().clickable(
        indication = null,
        interactionSource = remember { MutableInteractionSource() }
    ) {}, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,) {
        // Fills the space above the panel. A tap there closes the panel via onBeforePage. Its
        // height follows dialogHeight, so the two together always add up to screenHeight.
        Box(modifier = Modifier
            .height(screenHeight - dialogHeight)
            .fillMaxWidth()
            .clickable() {
                onBeforePage()
            }) {
        }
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
                // Scales each drag step. A 100-pixel downward drag shrinks the panel by 30.dp. The
                // raw pixel amount is used directly as a dp value.
                val dragSensitivity = 0.3f
                Box(
                    modifier = Modifier
                        .width(50.dp)
                        .height(30.dp)
                        .padding(top = 6.dp)
                        .pointerInput(Unit) {
                            detectVerticalDragGestures(
                                onVerticalDrag = { change, dragAmount ->
                                    if (dragAmount > 0) {
                                        // The flag keeps onBeforePage to one call, even though a
                                        // downward drag delivers many events. Nothing shown resets
                                        // it, so it stays true for as long as this state is
                                        // remembered.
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
                // Prev does nothing at the first item. The callback runs before the local index
                // changes.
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
                        // ButtonText2 is used when there is no earlier item, giving the disabled
                        // look.
                        if (pageIndex == 0) {
                            ButtonText2(stringResource(R.string.image_info_photo_prev), Modifier)
                        } else {
                            ButtonText(stringResource(R.string.image_info_photo_prev), Modifier)
                        }
                    }
                }
                Spacer(modifier = Modifier.weight(1f))
                // Next stops at the last item. albumList.size - 1 is that item's index.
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
            LazyColumn(
            ) {
                item {
                        // The header receives both frames' values plus the combined rating and
                        // date. It picks what to show by status.
                        informationHeaderItem(status, longitude, latitude, country, context, latLon, showShootingPosition, rating, date, latitude2
                            , longitude2, twoAndOneRating, twoAndOneDate, latLon2, time, pixelDensitySize, videoFrameRate, bitRate)
                }
                item {
                    informationDividerItem(status)
                }
                item {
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
 * Reads the whole file into memory in 1024-byte blocks and stores it in the global fileData.
 * Memory use grows with the file size. If the file cannot be opened, FileInputStream throws and
 * fileData keeps its previous value.
 */
fun readFileInChunks(file: File) {
    val fileInputStream = FileInputStream(file)

    fileInputStream.use { inputStream ->
        val byteArrayOutputStream = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var bytesRead: Int

        // read returns -1 only at end of stream. bytesRead can be smaller than the buffer, so only
        // that many bytes are written.
        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
            byteArrayOutputStream.write(buffer, 0, bytesRead)
        }

        fileData = byteArrayOutputStream.toByteArray()
        byteArrayOutputStream.close()
    }
}

/**
 * Builds display values for one still frame from an ExifWrapper result. Time, frame rate and bit
 * rate are left empty.
 */
@Composable
fun twoInOneInfoProcessing(ptRdStlInfo: RdStilInfo): SingleInfo {
    var baDateTime = ptRdStlInfo.baDateTime
    val convertDateTime = factoryConvertDateTime(baDateTime)
    // Uses the date pattern from string resources, so the output format follows the device
    // locale's strings.
    val date = convertDateTime.convertDateTimeFormat(stringResource(R.string.image_info_datetime_01))
    val widthLong = ptRdStlInfo.dwImageWidth
    val widthHeight = ptRdStlInfo.dwImageHeight
    val pixelDensity = widthLong.divideAndRoundUpToDecimal(128)
    val pixelDensitySize = widthHeight.divideAndRoundUpToDecimal(128)
    val calculateDsomArray = CalculateDsomArray()
    val shutterSpeed = calculateDsomArray.calculateDsomArray(ptRdStlInfo.dwExposureDenominator)
    val aperture = ptRdStlInfo.dwFNumberNumerator.divideAndRound(ptRdStlInfo.dwFNumberDenominator)
    // The exposure bias is first read as an unsigned short and then scaled by divideAndRound2.
    val exposureCompensation = ptRdStlInfo.shrExposureBias.hexStringToUShort().divideAndRound2()
    val sensitivityBias = ptRdStlInfo.uwISOSensitivity.hexToCustomString()
    val latitude = ptRdStlInfo.dfGPSLatitude
    val longitude = ptRdStlInfo.dfGPSLongitude
    val item = SingleInfo(ptRdStlInfo.rdStilFilmSimulation.toString(), ptRdStlInfo.uwImageRatingValue.toInt(), date.toString(),
        "$pixelDensity x $pixelDensitySize", pixelDensity.toString(), shutterSpeed,
        aperture, sensitivityBias,
        exposureCompensation, "",
        "", "",
        latitude, longitude, "")
    return item
}

/**
 * Reads the single still image from the global fileData, which readFileInChunks must have filled.
 * The result of the read is not checked, so on failure the fields come from a freshly constructed
 * RdStilInfo.
 */
@Composable
fun singleInfoProcessing(): SingleInfo{
    val stillImageInfo = RdStilInfo()
    val result = ExifWrapper().elibRdGetInfoStill(fileData, stillImageInfo,0x00.toByte())
    if (result) {
    }
    var baDateTime = stillImageInfo.baDateTime
    val convertDateTime = factoryConvertDateTime(baDateTime)
    val date = convertDateTime.convertDateTimeFormat(stringResource(R.string.image_info_datetime_01))
    val widthLong = stillImageInfo.dwImageWidth
    val widthHeight = stillImageInfo.dwImageHeight
    val pixelDensity = widthLong.divideAndRoundUpToDecimal(128)
    val pixelDensitySize = widthHeight.divideAndRoundUpToDecimal(128)

    val calculateDsomArray = CalculateDsomArray()
    var shutterSpeed = calculateDsomArray.calculateDsomArray(stillImageInfo.dwExposureDenominator)

    val aperture = stillImageInfo.dwFNumberNumerator.divideAndRound(stillImageInfo.dwFNumberDenominator)
    val exposureCompensation = stillImageInfo.shrExposureBias.hexStringToUShort().divideAndRound2()
    val sensitivityBias = stillImageInfo.uwISOSensitivity.hexToCustomString()
    val latitude = stillImageInfo.dfGPSLatitude
    val longitude = stillImageInfo.dfGPSLongitude
    val item = SingleInfo(stillImageInfo.rdStilFilmSimulation.toString(),stillImageInfo.uwImageRatingValue.toInt(),date.toString(),"$pixelDensity x $pixelDensitySize",pixelDensity.toString(),shutterSpeed,
        aperture,sensitivityBias,exposureCompensation,"","","",
        latitude,longitude,"")
    return item
}

/**
 * Builds display values for a video part of a two-in-one file. Rating, date, film simulation and
 * exposure fields stay empty.
 */
@Composable
fun twoInOneVideoInfoProcessing(file: File, ptRdStlInfo: RdStilInfo): SingleInfo {
    val time = ptRdStlInfo.tMovieInfo.wRecordingTime.millisecondsToDateTime()
    val pixelDensity = ptRdStlInfo.tMovieInfo.dwWidth.divideAndRound(128)
    val pixelDensitySize = ptRdStlInfo.tMovieInfo.dwHeight.divideAndRound(128)
    // The frame rate and audio rate are combined into one string, shown as "<fps> fps/<rate>KHz".
    val videoFrameRate0 = ptRdStlInfo.tMovieInfo.dwVideoFrameRate.divideAndRound2(256)
    val audioSampleRate0 = ptRdStlInfo.tMovieInfo.dwAudioSamplingRate.toDouble().divideAndRound4(1000)
    val videoFrameRate = "$videoFrameRate0 fps/${audioSampleRate0}KHz"
    val bitRate0 = ptRdStlInfo.tMovieInfo.dwSumVideoBitRate.toDouble().divideAndRound4(1000)
    val audioSampleRate1 = ptRdStlInfo.tMovieInfo.dwAudioBitsPerSecond.toDouble().divideAndRound4(1000)
    val bitRate = "$bitRate0 Mbps/$audioSampleRate1 Kbps"
    val imageFileOne = DecompressionResourcesImpl()
    // Removes the last three characters of the name before building the sibling .jpg path.
    val fileName = file.name.substring(0, file.name.length - 3)
    val jpgFile = File(file.parent, "$fileName.jpg")
    val imageFile = imageFileOne.loadImageFromFileBitmapMapThumbnailDecode(jpgFile)
    val latitude = ptRdStlInfo.dfGPSLatitude
    val longitude = ptRdStlInfo.dfGPSLongitude
    val item = SingleInfo("",0,"",
        "$pixelDensity x $pixelDensitySize","",
        "","","",
        "","$time",pixelDensityDensitySize = "$pixelDensity x  $pixelDensitySize",
        videoFrameRate = "$videoFrameRate",bitRate = "$bitRate",
        latitude,longitude,fileName)
    return item
}

/**
 * The input must be exactly 14 digits in yyyyMMddHHmmss order. Anything else makes
 * LocalDateTime.parse throw DateTimeParseException.
 */
fun convertDateTimeFormat(dateTime: String, format: String): String {
    val inputFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
    val outputFormatter = DateTimeFormatter.ofPattern(format)

    val date = LocalDateTime.parse(dateTime, inputFormatter)
    return date.format(outputFormatter)
}

/**
 * Reads the size, duration and bit rate of a plain MOV or MP4 file through MediaMetadataRetriever.
 * GPS comes from ExifWrapper when its read succeeds, and otherwise stays 0.0 and 0.0. A missing
 * metadata key turns the derived values into the text "null".
 */
@Composable
fun videoInfoProcessing(file: File): SingleInfo{
    val mediaMetadataRetriever = MediaMetadataRetriever()
    val inputFile = FileInputStream(file)
    mediaMetadataRetriever.setDataSource(inputFile.fd)
    val width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
    // toInt throws NumberFormatException if the key returns non-numeric text.
    val widthInt = width?.toInt()
    val height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
    val heightInt = height?.toInt()
    val pixelDensity = widthInt?.divideAndRound(128)
    val pixelDensitySize = heightInt?.divideAndRound(128)
    val time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
    val timeString = time?.toInt()?.millisecondsToDateTime()
    var frameRate: String? = null
    val frameRateHz = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_EXIF_OFFSET)
    val frameRateHzInt = frameRateHz?.toInt()
    val sampleRate0 = frameRateHzInt?.divideAndRound(1000)
    val frameRateInt = frameRateHzInt?.divideAndRound(1000000)
    frameRate = frameRateInt.toString()
    val sampleRate = sampleRate0.toString()
    val photoDate = file.toPath()
    val attributes = Files.readAttributes(photoDate, BasicFileAttributes::class.java)
    val newDateTime = attributes.creationTime()
    // The creation time is always converted in the Asia/Tokyo zone, whatever the device's own zone
    // is.
    val newDateTimeTolocal = newDateTime.toInstant().atZone(ZoneId.of("Asia/Tokyo")).toLocalDateTime()
    val newDateTimeString = newDateTimeTolocal.format(DateTimeFormatter.ofPattern(stringResource(R.string.image_info_datetime_01)))

    var bitRate: String? = null
    val bitRateNumber = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
    val bitRateStr = bitRateNumber?.toInt()
    val bitRateMb = bitRateStr?.divideAndRound4(1000000)
    val bitRateKb = bitRateStr?.divideAndRound4(1000)
    // The same bit rate is shown scaled two ways, as "<Mb> Mbps/<Kb> Kbps".
    bitRate = "$bitRateMb Mbps/$bitRateKb Kbps"
    var latitude = 0.0
    var longitude = 0.0
    val data = ByteArray(inputFile.available())
    inputFile.read(data,0, data.size)

    val catReader = ExifWrapper()
    val videoInfo: RdStilInfo = RdStilInfo()
    val result = catReader.elibRdGetInfoMovie(data, videoInfo, 0x00)
    if (result) {
        latitude = videoInfo.dfGPSLatitude
        longitude = videoInfo.dfGPSLongitude
    }
    val imageFileOne = DecompressionResourcesImpl()
    // Removes the four-character extension, such as ".MP4", before building the sibling .jpg path.
    val fileName = file.name.substring(0, file.name.length - 4)
    val jpgFile = File(file.parent, "$fileName.jpg")
    val imageFile = imageFileOne.loadImageFromFileBitmapMapThumbnailDecode(jpgFile)
    val item = SingleInfo("",0,"$newDateTimeString","$pixelDensity x $pixelDensitySize",  "",
        "","","",
        "","$timeString",pixelDensityDensitySize = "$pixelDensity x  $pixelDensitySize",
        videoFrameRate = "$frameRate fps/$sampleRate KHz",bitRate = "$bitRate",
        latitude,longitude,fileName)
    return item
}

/**
 * Lists the detail rows. For two-in-one files each row shows both frames. Other kinds pass "" as
 * the second value.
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
        informationDetailItem(stringResource(R.string.image_info_datetime),
            date, date2)
        informationDetailItem(stringResource(R.string.image_info_image_size),
            pixelDensityDensitySize, pixelDensityDensitySize2)
        informationDetailItem(stringResource(R.string.image_info_shutter_speed),
            shutterSpeed, shutterSpeed2)
        informationDetailItem(stringResource(R.string.image_info_shutter_aperture),
            aperture, aperture2)
        informationDetailItem(stringResource(R.string.image_info_shutter_iso),
            iSOSensitivity, iSOSensitivity2)
        informationDetailItem(stringResource(R.string.image_info_shutter_exposure),
            exposureCompensation, exposureCompensation2)
        informationDetailItem(stringResource(R.string.image_info_film_simulation01),
            filmSimulation, filmSimulation2)
    } else {
        informationDetailItem(stringResource(R.string.image_info_datetime),
            date, "")
        informationDetailItem(stringResource(R.string.image_info_image_size),
            pixelDensityDensitySize, "")
        informationDetailItem(stringResource(R.string.image_info_shutter_speed),
            shutterSpeed, "")
        informationDetailItem(stringResource(R.string.image_info_shutter_aperture),
            aperture, "")
        informationDetailItem(stringResource(R.string.image_info_shutter_iso),
            iSOSensitivity, "")
        informationDetailItem(stringResource(R.string.image_info_shutter_exposure),
            exposureCompensation, "")
        informationDetailItem(stringResource(R.string.image_info_film_simulation01),
            filmSimulation, "")
    }
    // Only roll, contact sheet and single albums get the extra information section below the
    // divider.
    if (status == InformationEnum.ROLL_ALBUM.number || status == InformationEnum.CONTACT_SHEET_ALBUM.number
        || status == InformationEnum.SINGLE_ALBUM.number) {
            // HorizontalDivider is used on API 33 and later, and Divider below that, with the same
            // color, thickness and padding.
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
