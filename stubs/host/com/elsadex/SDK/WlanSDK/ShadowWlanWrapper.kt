// Stands in for the native library "wlansdk" that com.elsadex.SDK.WlanSDK.WlanWrapper loads, and for
// the camera behind it on the camera's WLAN: a Robolectric shadow of WlanWrapper's external
// Java_SDK_* methods that answers as the camera would, serving the pictures (.jpg) and movies (.mp4, .mov)
// of a folder (WlanCamera.folder, or the System property xhalf.camera.folder; its FILM* folders are films),
// a movie reported as format 8 and a picture with the width, height and rotation its file gives, and its
// activity logs (WlanCamera.logs), taking a firmware file (kept in WlanCamera.firmware), and sending the
// session events the app waits for (40 camera state, 46/5/6 transfer, 50 firmware part taken) through
// WlanWrapper.SDKCallBackFunc. A picture's thumbnail is the picture scaled down, in its own format. A film
// without a contact sheet is still being shot; finalizing it (camera event 4099, then the generation
// progress) writes its contact sheet, CONTACT.JPG, into the film's folder, and the end of its transfer
// (event 4100) marks it taken off. The camera events it was sent are kept in WlanCamera.cameraEvents.
// Its search applies the date range, folders, protection (read-only files
// are protected) and image type (a file holding two JPEG streams is 2in1) the app sends, and a
// transfer ends when the app answers its received event with 1 or tells it to stop.
// The camera's session port (55740) is opened on the address of the setting xhalf.camera.host, and
// ShadowCameraSocketDescriptor stands in for the descriptor of a connected socket, which the JVM
// does not hand out (ParcelFileDescriptor.fromSocket).
// Registered in src/test/resources/robolectric.properties (shadows=, instrumentedPackages=).
package com.elsadex.SDK.WlanSDK

import androidx.exifinterface.media.ExifInterface
import com.elsadex.SDK.CAMERA_EVENT_DATA
import com.elsadex.SDK.DevicePropDescAllInfo
import com.elsadex.SDK.ErrorNumberInfo
import com.elsadex.SDK.ExtensionObjectSize
import com.elsadex.SDK.FunctionVersionInfo
import com.elsadex.SDK.HandleCount
import com.elsadex.SDK.HandleImages
import com.elsadex.SDK.ImageInformation
import com.elsadex.SDK.NumberOfImageInfo
import com.elsadex.SDK.NumberOfLogs
import com.elsadex.SDK.ObjectCountByDateAll
import com.elsadex.SDK.ProgressRate
import com.elsadex.SDK.PropValueInt
import com.elsadex.SDK.SdkAPINumber
import com.elsadex.SDK.SdkErrorNumber
import com.elsadex.SDK.SearchDataAll
import android.os.ParcelFileDescriptor
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import javax.imageio.ImageReader
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowParcelFileDescriptor

/** The camera on the other end of the WLAN session. */
object WlanCamera {
    /** ImageInformation.format of a picture: the JPEG bit of the search's object formats. */
    const val FORMAT_IMAGE = 0x01
    /** ImageInformation.format of a movie (9 is a log), which the app's download queue takes in parts. */
    const val FORMAT_MOVIE = 8
    /** PTP code of a JPEG object, reported in ImageInformation.realFileFormat. */
    const val FORMAT_JPEG = 0x3801
    /** PTP codes of the movies, by file extension, reported in ImageInformation.realFileFormat. */
    private val FORMAT_MOVIES = mapOf("mp4" to 0xB982, "mov" to 0x300D)
    private const val ERROR_INVALID_IMAGE = 0x1041L
    private const val ERROR_COMMUNICATION = 0x2001L
    private const val PROP_CAMERA_STATE = 53787
    private const val PROP_SEARCH_DATE = 0xD601
    private const val PROP_SEARCH_FOLDER = 0xD602
    private const val PROP_SEARCH_OBJECT_FORMAT = 0xD604
    private const val PROP_SEARCH_PROTECT = 0xD606
    private const val PROP_SEARCH_OBJECT_TYPE = 0xD609
    /** Protect values of the search: not protected, protected. */
    private const val PROTECT_ABSENT = 0x01
    private const val PROTECT_PRESENT = 0x02
    /** Image types of the search and the file types the camera reports for them: single, 2in1. */
    private const val TYPE_SINGLE = 0x01
    private const val TYPE_TWO_IN_ONE = 0x02
    private const val FILE_TYPE_SINGLE = 1
    private const val FILE_TYPE_TWO_IN_ONE = 3
    /** The app's camera event that stops the transfer under way (SDK_SetCameraEvent). */
    private const val EVENT_STOP_TRANSFER = 0x1001
    /** The camera's mode: 19 while it takes a firmware file. */
    private const val PROP_DEVICE_MODE = 0xDF00
    private const val FIRST_HANDLE = 1
    /** Search for the films (value 2) and for the pictures of one film (value: its handle). */
    private const val PROP_SEARCH_FILMS = 0xD607
    private const val PROP_SEARCH_FILM_PICTURES = 0xD608
    private const val FIRST_FILM_HANDLE = 0x8001
    private const val FIRST_LOG_HANDLE = 0x8000_0001L
    /** ImageInformation.format of an activity log. */
    private const val FORMAT_LOG = 9
    /** The file a finalized film's contact sheet is written to, in the film's folder. */
    const val CONTACT_SHEET = "CONTACT.JPG"
    /** Longest side of a thumbnail, in pixels. */
    private const val THUMBNAIL_SIDE = 160
    private const val EVENT_FINALIZE = 4099
    private const val EVENT_OBTAINED = 4100
    private const val EVENT_STOP_FINALIZE = 4101

    /** Folder whose .jpg files are the pictures on the camera's card. */
    @Volatile
    var folder: File? = System.getProperty("xhalf.camera.folder")?.let(::File)

    /** False once the camera has gone away: every call then fails with a communication error. */
    @Volatile
    var reachable = true

    /** While set, reading a picture waits until it opens, as a slow card would. */
    @Volatile
    var readGate: java.util.concurrent.CountDownLatch? = null

    /** Pictures the camera has begun to read for the app (SDK_ReadImage). */
    @Volatile
    var picturesRead = 0
        private set

    /** Transfers the app told the camera to stop. */
    @Volatile
    var stoppedTransfers = 0
        private set

    /** Session opened with SDK_Open and not yet closed. */
    @Volatile
    var sessionOpen = false
        private set

    /** Smartphone name the app opened the session with. */
    @Volatile
    var smartPhoneId = ""
        private set

    private val events = Executors.newSingleThreadExecutor { Thread(it, "wlan-camera").apply { isDaemon = true } }
    private var lastError = 0L
    private var dateRange: Pair<String, String>? = null
    private var folders: Set<String>? = null
    private var protect = 0
    private var types = 0
    private var listed: List<File> = emptyList()
    private var filmSearch = false
    private var filmPictures: File? = null
    private var finalizing: File? = null
    private val obtained = mutableSetOf<File>()
    private val thumbnails = mutableMapOf<String, ByteArray>()

    /** The camera events the app sent, as (event code, value). */
    val cameraEvents: MutableList<Pair<Int, Int>> = java.util.Collections.synchronizedList(mutableListOf())

    /** The camera's session port, on the address the app is pointed at. */
    private val sessionPort: ServerSocket? = try {
        ServerSocket(55740, 4, InetAddress.getByName(System.getProperty("xhalf.camera.host", "127.0.0.1"))).also { server ->
            Thread({ while (true) runCatching { server.accept() } }, "wlan-camera-port").apply { isDaemon = true }.start()
        }
    } catch (e: java.io.IOException) {
        null // already open in another test run on this machine
    }

    internal fun init(): Int {
        sessionPort
        return 0
    }

    /** The files on the card: its pictures and movies. */
    private fun pictures(): List<File> =
        folder?.walkTopDown()?.filter { it.isFile && it.extension.lowercase() in setOf("jpg", "jpeg") + FORMAT_MOVIES.keys }
            ?.sortedBy { it.name }?.toList().orEmpty()

    private fun day(file: File) = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(file.lastModified()))

    /** A file holding two JPEG streams is a 2in1 picture; any other is a single picture. */
    private fun fileType(file: File) =
        if (ffexif.ShadowExifWrapper.fileType(file.readBytes(), 0, file.length().toInt()) ==
            com.elsadex.SDK.FFImageSDK.ELIB_FILETYPE.ELIB_FILETYPE_CAT_JPEG) FILE_TYPE_TWO_IN_ONE else FILE_TYPE_SINGLE

    /** A read-only file is a protected picture, as on a card. */
    private fun protected(file: File) = !file.canWrite()

    /** The films on the card: its folders named FILM*, each holding the film's pictures (not yet taken off). */
    private fun films(): List<File> =
        folder?.listFiles { f -> f.isDirectory && f.name.startsWith("FILM") }?.sortedBy { it.name }.orEmpty()

    private fun film(handle: Int): File? = films().getOrNull(handle - FIRST_FILM_HANDLE)

    /** The pictures a film was shot with, its contact sheet left out. */
    private fun shots(film: File): List<File> = pictures().filter { it.parentFile == film && it.name != CONTACT_SHEET }

    private fun contactSheet(film: File): File? = File(film, CONTACT_SHEET).takeIf { it.isFile }

    /** A film's objects as the camera lists them, newest first: the contact sheet, then the shots. */
    private fun filmObjects(film: File): List<File> = listOfNotNull(contactSheet(film)) + shots(film).reversed()

    private fun searched(): List<File> = if (filmSearch) films() else filmPictures?.let(::filmObjects) ?: pictures().filter { file ->
        dateRange?.let { (from, to) -> (from.startsWith("*") || day(file) >= from) && (to.startsWith("*") || day(file) <= to) } ?: true
    }.filter { file -> folders?.contains(file.parentFile.name.takeLast(5)) ?: true }
        .filter { file -> protect == 0 || protect and (if (protected(file)) PROTECT_PRESENT else PROTECT_ABSENT) != 0 }
        .filter { file ->
            types == 0 || types and (if (fileType(file) == FILE_TYPE_TWO_IN_ONE) TYPE_TWO_IN_ONE else TYPE_SINGLE) != 0
        }

    private fun picture(handle: Int): File? = listed.getOrNull(handle - FIRST_HANDLE)

    private fun fail(code: Long): Int {
        lastError = code
        return -1
    }

    private inline fun call(block: () -> Int): Int = if (!reachable) fail(ERROR_COMMUNICATION) else {
        lastError = 0
        block()
    }

    /** Sends an event to the app the way the library does, from its own thread. */
    private fun event(eventType: Int, param1: Int, param2: Int = 0, param4: Long = 0) {
        events.execute { if (sessionOpen) WlanWrapper.SDKCallBackFunc(1, eventType, param1, param2, "", param4) }
    }

    internal fun open(wrapper: WlanWrapper, smartPhoneId: String) = call {
        this.smartPhoneId = smartPhoneId
        wrapper.m_CameraHandle = 1
        sessionOpen = true
        0
    }

    internal fun close(): Int {
        sessionOpen = false
        return 0
    }

    internal fun errorNumber(info: ErrorNumberInfo): Int {
        info.errCode = lastError
        return 0
    }

    internal fun functionVersion(info: FunctionVersionInfo) = call {
        info.version = 2
        0
    }

    /** The search properties: shooting dates, folders and formats on the card. */
    internal fun searchModeDescAll(wrapper: WlanWrapper, props: DevicePropDescAllInfo) = call {
        val all = pictures()
        val days = all.map(::day).sorted()
        val folderNames = all.map { it.parentFile.name }.distinct()
        wrapper.CreateDevicePropInfo(props)
        wrapper.AddDevicePropInfo(props, 65543)
        wrapper.SetDevicePropertyCode(props, 0, PROP_SEARCH_DATE)
        wrapper.SetDataType(props, 0, 65543)
        wrapper.SetMinimumValueStr(props, 0, days.firstOrNull().orEmpty())
        wrapper.SetMaximumValueStr(props, 0, days.lastOrNull().orEmpty())
        wrapper.AddDevicePropInfo(props, 65543)
        wrapper.SetDevicePropertyCode(props, 1, PROP_SEARCH_FOLDER)
        wrapper.SetDataType(props, 1, 65543)
        wrapper.SetNumberOfValuesStr(props, 1, folderNames.size)
        folderNames.forEachIndexed { i, name -> wrapper.SetDevicePropValuesStr(props, 1, i, name) }
        wrapper.AddDevicePropInfo(props, 4)
        wrapper.SetDevicePropertyCode(props, 2, PROP_SEARCH_OBJECT_FORMAT)
        wrapper.SetDataType(props, 2, 4)
        wrapper.SetMaximumValue(props, 2, 0x01)
        wrapper.AddDevicePropInfo(props, 6)
        wrapper.SetDevicePropertyCode(props, 3, PROP_SEARCH_PROTECT)
        wrapper.SetDataType(props, 3, 6)
        wrapper.SetMaximumValue(props, 3, PROTECT_ABSENT or PROTECT_PRESENT)
        wrapper.AddDevicePropInfo(props, 4)
        wrapper.SetDevicePropertyCode(props, 4, PROP_SEARCH_OBJECT_TYPE)
        wrapper.SetDataType(props, 4, 4)
        wrapper.SetMaximumValue(props, 4, TYPE_SINGLE or TYPE_TWO_IN_ONE)
        // the camera then reports its state: normal
        event(40, PROP_CAMERA_STATE, 0)
        0
    }

    internal fun setSearchModeAll(search: SearchDataAll) = call {
        dateRange = null
        folders = null
        protect = 0
        types = 0
        filmSearch = false
        filmPictures = null
        search.pSearchDataValues.forEach {
            when (it.propertyCode.toInt() and 0xFFFF) {
                PROP_SEARCH_DATE -> it.valueString.split("-").takeIf { p -> p.size == 2 }?.let { p -> dateRange = p[0] to p[1] }
                PROP_SEARCH_FOLDER -> folders = it.valueString.split(",").map { f -> f.removePrefix("*") }.toSet()
                PROP_SEARCH_PROTECT -> protect = it.value64.toInt()
                PROP_SEARCH_OBJECT_TYPE -> types = it.value64.toInt()
                PROP_SEARCH_FILMS -> filmSearch = it.value64 == 2L
                PROP_SEARCH_FILM_PICTURES -> filmPictures = film(it.value64.toInt())
            }
        }
        listed = searched()
        0
    }

    internal fun countGroupByDate(start: Int, max: Int, out: ObjectCountByDateAll, wrapper: WlanWrapper) = call {
        listed = searched()
        val page = listed.drop(start).take(max)
        val byDay = page.groupBy(::day).toSortedMap()
        wrapper.CreateObjectCountByDateInfo(out, byDay.size)
        byDay.entries.forEachIndexed { i, (d, files) ->
            wrapper.SetDateValue1(out, i, d)
            wrapper.SetNumberOfImages(out, i, files.size)
        }
        out.devicePropNum = byDay.size
        0
    }

    internal fun count(out: NumberOfImageInfo) = call {
        out.numberOfImage = listed.size.toLong()
        0
    }

    internal fun handles(wrapper: WlanWrapper, out: HandleImages, count: HandleCount) = call {
        val first = if (filmSearch) FIRST_FILM_HANDLE else FIRST_HANDLE
        listed.indices.take(count.handleCount).forEach { wrapper.SetHandleImages(out, it, it + first) }
        0
    }

    internal fun imageInfo(handle: Int, info: ImageInformation) = call {
        if (handle >= FIRST_FILM_HANDLE) return@call filmInfo(handle, info)
        val file = picture(handle)?.takeIf { it.exists() } ?: return@call fail(ERROR_INVALID_IMAGE)
        info.hImage = handle.toLong()
        info.strInternalName = file.name
        val movie = FORMAT_MOVIES[file.extension.lowercase()]
        info.format = if (movie != null) FORMAT_MOVIE else FORMAT_IMAGE
        info.realFileFormat = movie ?: FORMAT_JPEG
        info.formatThumbnail = FORMAT_JPEG
        info.hFFiletype = fileType(file)
        info.dataSize = file.length()
        // the camera's orientation: 1 + the quarter turns that show the picture upright (its Exif rotation)
        info.orientation = 1 + (if (movie != null) 0 else ExifInterface(file).rotationDegrees / 90)
        withReader(file) {
            info.pixelWidth = getWidth(0)
            info.pixelHeight = getHeight(0)
        }
        val thumbnail = thumbnail(file)
        info.dataSizeThumbnail = thumbnail.size
        ImageIO.read(thumbnail.inputStream())?.let {
            info.pixelWidthThumbnail = it.width
            info.pixelHeightThumbnail = it.height
        }
        info.strCaptureDateTime = SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(Date(file.lastModified()))
        info.strModificationDateTime = info.strCaptureDateTime
        0
    }

    /**
     * A film: simulation 1, status 1 while being shot (no contact sheet yet), 2 once finalized and 3 once
     * taken off; its picture count and first and last dates.
     */
    private fun filmInfo(handle: Int, info: ImageInformation): Int {
        val film = film(handle) ?: return fail(ERROR_INVALID_IMAGE)
        val shots = shots(film).takeIf { it.isNotEmpty() } ?: return fail(ERROR_INVALID_IMAGE)
        val time = SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US)
        info.hImage = handle.toLong()
        info.filmSet = 1
        info.filmSts = when {
            contactSheet(film) == null -> 1
            film in obtained -> 3
            else -> 2
        }
        info.filmCnt = shots.size
        info.strCaptureDateTime = time.format(Date(shots.minOf { it.lastModified() }))
        info.strModificationDateTime = time.format(Date(shots.maxOf { it.lastModified() }))
        return 0
    }

    internal fun thumbnail(handle: Int, data: ByteArray) = call {
        val file = picture(handle)?.takeIf { it.exists() } ?: return@call fail(ERROR_INVALID_IMAGE)
        val bytes = thumbnail(file)
        bytes.copyInto(data, endIndex = minOf(bytes.size, data.size))
        0
    }

    /**
     * A picture's thumbnail: the picture scaled to fit THUMBNAIL_SIDE, in the picture's own format. A file
     * that is no picture the camera can read stands for its own thumbnail.
     */
    private fun thumbnail(file: File): ByteArray = synchronized(thumbnails) {
        thumbnails.getOrPut("${file.path}:${file.lastModified()}:${file.length()}") {
            val format = withReader(file) { formatName }
            val image = format?.let { ImageIO.read(file) } ?: return@getOrPut file.readBytes()
            val scale = minOf(1.0, THUMBNAIL_SIDE.toDouble() / maxOf(image.width, image.height))
            ByteArrayOutputStream().also { ImageIO.write(scaled(image, scale), format, it) }.toByteArray()
        }
    }

    /** Runs block with an ImageIO reader over the file, or gives null when no reader knows its format. */
    private fun <T> withReader(file: File, block: ImageReader.() -> T): T? = ImageIO.createImageInputStream(file)?.use { stream ->
        ImageIO.getImageReaders(stream).asSequence().firstOrNull()?.let { reader ->
            reader.input = stream
            try { reader.block() } finally { reader.dispose() }
        }
    }

    private fun scaled(image: BufferedImage, scale: Double): BufferedImage {
        val width = maxOf(1, (image.width * scale).toInt())
        val height = maxOf(1, (image.height * scale).toInt())
        return BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).also {
            it.createGraphics().apply { drawImage(image, 0, 0, width, height, null) }.dispose()
        }
    }

    /**
     * Finalization (4099) starts the contact sheet of a film, 4101 stops it, 4100 marks the film taken off;
     * 0x1001 stops the transfer under way.
     */
    internal fun cameraEvent(event: CAMERA_EVENT_DATA) = call {
        cameraEvents += event.eventCode to event.uValue32
        when (event.eventCode) {
            EVENT_FINALIZE -> finalizing = film(event.uValue32)
            EVENT_STOP_FINALIZE -> finalizing = null
            EVENT_OBTAINED -> film(event.uValue32)?.let { obtained += it }
            EVENT_STOP_TRANSFER -> stoppedTransfers++
        }
        0
    }

    /**
     * The contact sheet's generation: the film's shots scaled into a grid of six a row, written as the
     * film's contact sheet (progress 100); 255 when a shot can't be read; 0 with nothing to finalize.
     */
    internal fun contactSheetProgress(out: ProgressRate) = call {
        val film = finalizing ?: return@call 0.also { out.progress = 0 }
        finalizing = null
        val images = shots(film).map { ImageIO.read(it) ?: return@call 0.also { out.progress = 255 } }
        val cell = THUMBNAIL_SIDE
        val sheet = BufferedImage(cell * minOf(6, images.size), cell * ((images.size + 5) / 6), BufferedImage.TYPE_INT_RGB)
        sheet.createGraphics().apply {
            images.forEachIndexed { i, image ->
                val scaled = scaled(image, cell.toDouble() / maxOf(image.width, image.height))
                drawImage(scaled, i % 6 * cell, i / 6 * cell, null)
            }
        }.dispose()
        ImageIO.write(sheet, "jpeg", File(film, CONTACT_SHEET))
        out.progress = 100
        0
    }

    /**
     * Reads a picture into data and reports the transfer: start (46), received (5), complete (6). An
     * app that answers the received event with 1 wants no more of it: the transfer ends there.
     */
    internal fun readImage(handle: Int, data: ByteArray) = call {
        picturesRead++
        readGate?.await()
        val file = picture(handle)?.takeIf { it.exists() } ?: return@call fail(ERROR_INVALID_IMAGE)
        val bytes = file.readBytes()
        bytes.copyInto(data, endIndex = minOf(bytes.size, data.size))
        events.execute {
            if (!sessionOpen) return@execute
            WlanWrapper.SDKCallBackFunc(1, 46, handle, 0, "", 0)
            if (WlanWrapper.SDKCallBackFunc(1, 5, bytes.size, 0, "", 0) == 0) {
                WlanWrapper.SDKCallBackFunc(1, 6, bytes.size, 0, "", 0)
            }
        }
        0
    }

    /** Name of the firmware file the app announced (SDK_FmSendObjectInfo). */
    @Volatile
    var firmwareName = ""
        private set

    private val firmwareReceived = java.io.ByteArrayOutputStream()

    /** The bytes of the firmware file received so far (SDK_FmSendPartialObject). */
    val firmware: ByteArray get() = synchronized(firmwareReceived) { firmwareReceived.toByteArray() }

    internal fun propValueInt(code: Long, out: PropValueInt) = call {
        if (code == PROP_DEVICE_MODE.toLong()) out.propValue = 19
        0
    }

    internal fun firmwareInfo(name: String) = call {
        firmwareName = name
        synchronized(firmwareReceived) { firmwareReceived.reset() }
        0
    }

    /** Keeps a part of the firmware file and reports it taken (50). */
    internal fun firmwarePart(data: ByteArray, size: Int) = call {
        synchronized(firmwareReceived) { firmwareReceived.write(data, 0, size) }
        event(50, size)
        0
    }

    /** The camera's activity logs: file name and gzip bytes. */
    @Volatile
    var logs: List<Pair<String, ByteArray>> = emptyList()

    /** The handle of the last log, the first being 0x80000001 (0: none). */
    internal fun logHandles(out: NumberOfLogs) = call {
        out.numberOfImage = if (logs.isEmpty()) 0 else FIRST_LOG_HANDLE + logs.size - 1
        0
    }

    /** A log travels in one piece: a 6-byte header (0xFFFF: the last piece), the gzip bytes, 2 trailing bytes. */
    private fun logPiece(handle: Long): ByteArray? = logs.getOrNull((handle - FIRST_LOG_HANDLE).toInt())
        ?.let { (_, gz) -> byteArrayOf(-1, -1, 0, 0, 0, 0) + gz + byteArrayOf(0, 0) }

    internal fun logInfo(handle: Long, info: ImageInformation) = call {
        val piece = logPiece(handle) ?: return@call fail(ERROR_INVALID_IMAGE)
        info.strInternalName = logs[(handle - FIRST_LOG_HANDLE).toInt()].first
        info.format = FORMAT_LOG
        info.dataSize = piece.size.toLong()
        0
    }

    /** Reads a log into data and reports the transfer: start (46), complete (6). */
    internal fun readLog(handle: Long, data: ByteArray) = call {
        val piece = logPiece(handle) ?: return@call fail(ERROR_INVALID_IMAGE)
        piece.copyInto(data, endIndex = minOf(piece.size, data.size))
        event(46, handle.toInt())
        event(6, piece.size)
        0
    }
}

@Implements(WlanWrapper::class)
class ShadowWlanWrapper {

    @org.robolectric.annotation.RealObject
    private lateinit var realWrapper: WlanWrapper

    @Implementation
    protected fun Java_SDK_Init(): Int = WlanCamera.init()

    @Implementation
    protected fun Java_SDK_Exit(): Int = WlanCamera.close()

    @Implementation
    protected fun Java_SDK_SetDebugMode(debugMode: Int) {}

    @Implementation
    protected fun Java_SDK_Open(type: Int, strSmartPhoneID: String, userData: Long, wrapper: WlanWrapper): Int =
        WlanCamera.open(wrapper, strSmartPhoneID)

    @Implementation
    protected fun Java_SDK_SetOpenSocket(cameraHandle: Long, socketType: Int, socketOption: Int): Int = 0

    @Implementation
    protected fun Java_SDK_Close(cameraHandle: Long): Int = WlanCamera.close()

    @Implementation
    protected fun Java_SDK_GetErrorNumber(cameraHandle: Long, pERRCode: ErrorNumberInfo): Int = WlanCamera.errorNumber(pERRCode)

    @Implementation
    protected fun Java_SDK_GetSdkErrorNumber(cameraHandle: Long, sdkAPINumber: SdkAPINumber, sdkErrorNumber: SdkErrorNumber): Int = 0

    @Implementation
    protected fun Java_SDK_SetFunctionMode(cameraHandle: Long, mode: Int): Int = 0

    @Implementation
    protected fun Java_SDK_GetFunctionVersion(cameraHandle: Long, functionId: Int, pVersion: FunctionVersionInfo): Int =
        WlanCamera.functionVersion(pVersion)

    @Implementation
    protected fun Java_SDK_SetFunctionVersion(cameraHandle: Long, functionId: Int, versionNo: Int): Int = 0

    @Implementation
    protected fun Java_SDK_GetSearchModeDescAll(cameraHandle: Long, propDescAll: DevicePropDescAllInfo, type: Int): Int =
        WlanCamera.searchModeDescAll(realWrapper, propDescAll)

    @Implementation
    protected fun Java_SDK_SetSearchModeAll(cameraHandle: Long, searchDataAll: SearchDataAll, type: Int): Int =
        WlanCamera.setSearchModeAll(searchDataAll)

    @Implementation
    protected fun Java_SDK_GetSpecifiedObjectCountGroupByDate(
        cameraHandle: Long, objectFormat: Int, getDateValueType: Int, sdkObjCntByDateAll: ObjectCountByDateAll, searchMode: Int
    ): Int = WlanCamera.countGroupByDate(objectFormat, getDateValueType, sdkObjCntByDateAll, realWrapper)

    @Implementation
    protected fun Java_SDK_GetSpecifiedObjectCount(cameraHandle: Long, numberOfImage: NumberOfImageInfo, getCameraObjectsType: Int): Int =
        WlanCamera.count(numberOfImage)

    @Implementation
    protected fun Java_SDK_GetSpecifiedObjectHandles(
        cameraHandle: Long, hImages: HandleImages, handleCount: HandleCount, getCameraObjectsType: Int
    ): Int = WlanCamera.handles(realWrapper, hImages, handleCount)

    @Implementation
    protected fun Java_SDK_ReadImageInfo(cameraHandle: Long, objectHandle: Int, strReceiveFilter: String, pImgInfoArray: ImageInformation): Int =
        WlanCamera.imageInfo(objectHandle, pImgInfoArray)

    @Implementation
    protected fun Java_SDK_ReadThumbnail(cameraHandle: Long, objectHandle: Int, pData: ByteArray, size: Int): Int =
        WlanCamera.thumbnail(objectHandle, pData)

    @Implementation
    protected fun Java_SDK_ReadImage(cameraHandle: Long, objectHandle: Int, pData: ByteArray, offset: Long, size: Int): Int =
        WlanCamera.readImage(objectHandle, pData)

    @Implementation
    protected fun Java_SDK_SetImageForceCompression(cameraHandle: Long, mode: Int): Int = 0

    @Implementation
    protected fun Java_SDK_SetCameraEvent(cameraHandle: Long, sdkCameraEventData: CAMERA_EVENT_DATA): Int =
        WlanCamera.cameraEvent(sdkCameraEventData)

    @Implementation
    protected fun Java_SDK_GetLogObjectHandles(cameraHandle: Long, numberOfLogs: NumberOfLogs, transNew: Int): Int =
        WlanCamera.logHandles(numberOfLogs)

    @Implementation
    protected fun Java_SDK_GetExtensionObjectInfo(cameraHandle: Long, objectHandle: Long, strReceiveFilter: String, pImgInfoArray: ImageInformation): Int =
        WlanCamera.logInfo(objectHandle, pImgInfoArray)

    @Implementation
    protected fun Java_SDK_GetExtensionPartialObject(cameraHandle: Long, objectHandle: Long, pData: ByteArray, offset: Long, size: Int): Int =
        WlanCamera.readLog(objectHandle, pData)

    @Implementation
    protected fun Java_SDK_GetExtensionObjectSize(cameraHandle: Long, extensionObjectSize: ExtensionObjectSize, objHandle: Int): Int = 0

    @Implementation
    protected fun Java_SDK_GetContactSheetGenerationProgress(cameraHandle: Long, progress: ProgressRate): Int =
        WlanCamera.contactSheetProgress(progress)

    @Implementation
    protected fun Java_SDK_GetDevicePropValueInt(cameraHandle: Long, devicePropertyCode: Long, pPropValue: PropValueInt): Int =
        WlanCamera.propValueInt(devicePropertyCode, pPropValue)

    @Implementation
    protected fun Java_SDK_SetDevicePropValue(cameraHandle: Long, devicePropertyCode: Int, dataType: Int, value: Long): Int = 0

    @Implementation
    protected fun Java_SDK_FmSendObjectInfo(cameraHandle: Long, strInternalName: String, size: Int): Int =
        WlanCamera.firmwareInfo(strInternalName)

    @Implementation
    protected fun Java_SDK_FmSendPartialObject(cameraHandle: Long, pSendDate: ByteArray, size: Int): Int =
        WlanCamera.firmwarePart(pSendDate, size)
}

/**
 * On Android, ParcelFileDescriptor.fromSocket duplicates the socket's own descriptor, so reads and
 * writes through it reach the peer. Here the descriptor belongs to a new, empty temporary file
 * that has nothing to do with the socket. For such a descriptor getFd gives a fixed 3 rather than
 * the number the system assigned.
 */
@Implements(ParcelFileDescriptor::class)
class ShadowCameraSocketDescriptor : ShadowParcelFileDescriptor() {
    /** Set on the descriptors handed out for sockets. */
    private var socket = false

    /** A socket's descriptor number, as the library would use it; any other descriptor answers as before. */
    @Implementation
    override fun getFd(): Int = if (socket) 3 else super.getFd()

    companion object {
        // The socket argument is ignored: nothing is read from or written to it. The temporary
        // file stays until the JVM exits, and every call opens a new one.
        @JvmStatic
        @Implementation
        protected fun fromSocket(socket: Socket): ParcelFileDescriptor =
            ParcelFileDescriptor.open(
                File.createTempFile("socket", ".fd").apply { deleteOnExit() },
                ParcelFileDescriptor.MODE_READ_WRITE
            ).also { Shadow.extract<ShadowCameraSocketDescriptor>(it).socket = true }
    }
}
