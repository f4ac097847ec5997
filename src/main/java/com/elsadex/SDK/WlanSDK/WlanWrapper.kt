/*
 * Exposes a native camera SDK, loaded from the "wlansdk" library, to Kotlin through a layer of
 * external declarations and thin SDK_* wrappers. SDK_Open stores the event callback and, on
 * success, records the camera handle in the shared companion field m_hCamera, which almost every
 * later wrapper passes as the first native argument, so an open must succeed before those calls
 * refer to a real camera. Several getters call native code with a fresh holder object and copy its
 * single result field into the caller's object only when the status is 0. The remaining public
 * helpers build and read holder structures (property descriptions, search settings, counts by
 * date) by list index, so a list must be created or sized before its entries are set by index.
 */
package com.elsadex.SDK.WlanSDK

import com.elsadex.SDK.CAMERA_EVENT_DATA
import com.elsadex.SDK.CurrentObjectHandleInfo
import com.elsadex.SDK.DeviceProp
import com.elsadex.SDK.DevicePropBase
import com.elsadex.SDK.DevicePropDescAllInfo
import com.elsadex.SDK.DevicePropStr
import com.elsadex.SDK.DriveModeInfo
import com.elsadex.SDK.DualSlotStatusInfo
import com.elsadex.SDK.ErrorNumberInfo
import com.elsadex.SDK.ExtensionObjectSize
import com.elsadex.SDK.FunctionVersionInfo
import com.elsadex.SDK.ImageInformation
import com.elsadex.SDK.NumberOfLogs
import com.elsadex.SDK.ObjectCountByDate
import com.elsadex.SDK.ObjectCountByDateAll
import com.elsadex.SDK.ProgressRate
import com.elsadex.SDK.PropValueInt
import com.elsadex.SDK.SDKConst
import com.elsadex.SDK.SdkAPINumber
import com.elsadex.SDK.SdkErrorNumber
import com.elsadex.SDK.SearchData
import com.elsadex.SDK.SearchDataAll
import com.elsadex.SDK.ThroughPictureInfo


/**
 * Instances may be created freely, but the camera handle, the callback and the shared instance
 * live in the companion object, so every instance drives the same opened camera.
 */
class WlanWrapper {

    /**
     * Each external function takes the camera handle explicitly rather than reading m_hCamera;
     * most return an Int status, which the getter wrappers below treat as success only when it
     * equals 0.
     */
    external fun Java_SDK_Init(): Int
    external fun Java_SDK_Exit(): Int
    /**
     * Receives the wrapper itself and userData along with the connection type and identifier
     * string; SDK_Open is its only caller here and reads m_CameraHandle right after it returns.
     */
    external fun Java_SDK_Open(
        type: Int,
        strSmartPhoneID: String,
        userData: Long,
        wrapper: WlanWrapper
    ): Int

    external fun Java_SDK_SetOpenSocket(
        cameraHandle: Long,
        socketType: Int,
        socketOption: Int
    ): Int

    external fun Java_SDK_Close(cameraHandle: Long): Int
    external fun Java_SDK_GetErrorNumber(
        cameraHandle: Long,
        pERRCode: ErrorNumberInfo
    ): Int

    external fun Java_SDK_SetFunctionMode(cameraHandle: Long, mode: Int): Int
    external fun Java_SDK_SetFunctionVersion(
        cameraHandle: Long,
        functionId: Int,
        versionNo: Int
    ): Int

    external fun Java_SDK_GetFunctionVersion(
        cameraHandle: Long,
        functionId: Int,
        pVersion: FunctionVersionInfo
    ): Int

    external fun Java_SDK_ReadCounterLogInfo(
        cameraHandle: Long,
        pCounterLogInfoArray: SDKConst.CounterLogInformation
    ): Int

    external fun Java_SDK_GetExtensionObjectInfo(
        cameraHandle: Long,
        objectHandle: Long,
        strReceiveFilter: String,
        pImgInfoArray: ImageInformation
    ): Int

    /**
     * The ReadImageInfo, ReadImage and ReadThumbnail entry points take an Int object handle, while
     * the GetExtension* entry points take a Long one, so callers must pick the wrapper that
     * matches the handle width they hold.
     */
    external fun Java_SDK_ReadImageInfo(
        cameraHandle: Long,
        objectHandle: Int,
        strReceiveFilter: String,
        pImgInfoArray: ImageInformation
    ): Int

    external fun Java_SDK_GetExtensionPartialObject(
        cameraHandle: Long,
        objectHandle: Long,
        pData: ByteArray,
        offset: Long,
        size: Int
    ): Int

    external fun Java_SDK_ReadImage(
        cameraHandle: Long,
        objectHandle: Int,
        pData: ByteArray,
        offset: Long,
        size: Int
    ): Int

    external fun Java_SDK_GetExtensionThumb(
        cameraHandle: Long,
        objectHandle: Long,
        pData: ByteArray,
        size: Int
    ): Int

    external fun Java_SDK_ReadThumbnail(
        cameraHandle: Long,
        objectHandle: Int,
        pData: ByteArray,
        size: Int
    ): Int

    external fun Java_SDK_SetImageForceCompression(cameraHandle: Long, mode: Int): Int
    external fun Java_SDK_SetImageCompressionRealInfo(cameraHandle: Long, mode: Int): Int
    external fun Java_SDK_SetGPSInfo(
        cameraHandle: Long,
        latitude: String,
        longitude: String,
        altitude: String,
        speed: String,
        dateStamp: String,
        timeStamp: String
    ): Int

    external fun Java_SDK_GetDeviceModelInfo(
        cameraHandle: Long,
        pJVenderData: CharArray,
        pJProductData: ShortArray
    ): Int

    external fun Java_SDK_GetDevicePropDescAll(
        cameraHandle: Long,
        pPropDescAll: DevicePropDescAllInfo
    ): Int

    external fun Java_SDK_SetDevicePropValue(
        cameraHandle: Long,
        devicePropertyCode: Int,
        dataType: Int,
        value: Long
    ): Int

    external fun Java_SDK_StepZoom(
        cameraHandle: Long,
        zoomStep: Long,
        zoomSpeed: Long
    ): Int

    external fun Java_SDK_StartZoom(
        cameraHandle: Long,
        zoomStep: Long,
        zoomSpeed: Long
    ): Int

    external fun Java_SDK_StopZoom(cameraHandle: Long): Int

    external fun Java_SDK_InitiateOpenCapture(cameraHandle: Long, value: Long): Int
    external fun Java_SDK_InitiateOpenCapturePhase1(
        cameraHandle: Long,
        value: Long
    ): Int

    external fun Java_SDK_InitiateOpenCapturePhase2(
        cameraHandle: Long,
        value: Long
    ): Int

    external fun Java_SDK_TerminateOpenCapture(cameraHandle: Long): Int
    external fun Java_SDK_InitiateCapture(cameraHandle: Long): Int
    external fun Java_SDK_CancelInitiateCapture(cameraHandle: Long): Int
    external fun Java_SDK_GetPostview(
        cameraHandle: Long,
        pData: ByteArray,
        size: Long
    ): Int

    external fun Java_SDK_GetThroughPicture(
        cameraHandle: Long,
        size: Long,
        pData: ByteArray,
        flag: Boolean,
        pInfo: ThroughPictureInfo
    ): Int

    external fun Java_SDK_InitiateMovieCapture(cameraHandle: Long): Int
    external fun Java_SDK_TerminateMovieCapture(cameraHandle: Long): Int
    external fun Java_SDK_SetCameraFunctionMode(cameraHandle: Long, mode: Int): Int
    external fun Java_SDK_LockS1Lock(cameraHandle: Long, mode: Int): Int
    external fun Java_SDK_UnlockS1Lock(cameraHandle: Long): Int
    external fun Java_SDK_StepShutterspeed(cameraHandle: Long, step: Long): Int
    external fun Java_SDK_StepFnumber(cameraHandle: Long, step: Long): Int
    external fun Java_SDK_StepExposureBias(cameraHandle: Long, step: Long): Int
    /**
     * These two return nothing, so their wrappers have no status to pass on to callers.
     */
    external fun Java_SDK_PausePolling(cameraHandle: Long)
    external fun Java_SDK_ResumePolling(cameraHandle: Long)
    external fun Java_SDK_SetDualSlotStatus(cameraHandle: Long, mode: Int): Int
    external fun Java_SDK_GetDualSlotStatus(cameraHandle: Long, mode: DualSlotStatusInfo): Int
    external fun Java_SDK_SetDriveMode(cameraHandle: Long, mode: Int): Int
    external fun Java_SDK_GetDriveMode(cameraHandle: Long, mode: DriveModeInfo): Int
    external fun Java_SDK_FmSendObjectInfo(
        cameraHandle: Long,
        strInternalName: String,
        size: Int
    ): Int

    external fun Java_SDK_FmSendPartialObject(
        cameraHandle: Long,
        pSendDate: ByteArray,
        size: Int
    ): Int

    external fun Java_SDK_GetSearchModeDescAll(
        cameraHandle: Long,
        propDescAll: DevicePropDescAllInfo,
        type: Int
    ): Int

    external fun Java_SDK_SetSearchModeAll(
        cameraHandle: Long,
        searchDataAll: SearchDataAll,
        type: Int
    ): Int

    external fun Java_SDK_GetSearchModeAll(
        cameraHandle: Long,
        searchDataAll: SearchDataAll,
        type: Int
    ): Int

    external fun Java_SDK_GetCurrentObjectHandle(
        cameraHandle: Long,
        hImage: CurrentObjectHandleInfo,
        type: Int
    ): Int

    external fun Java_SDK_GetSpecifiedObjectCountGroupByDate(
        cameraHandle: Long,
        objectFormat: Int,
        getDateValueType: Int,
        sdkObjCntByDateAll: ObjectCountByDateAll,
        searchMode: Int
    ): Int

    external fun Java_SDK_GetSpecifiedObjectCount(
        cameraHandle: Long,
        numberOfImage: com.elsadex.SDK.NumberOfImageInfo,
        getCameraObjectsType: Int
    ): Int

    external fun Java_SDK_GetSpecifiedObjectHandles(
        cameraHandle: Long,
        hImages: com.elsadex.SDK.HandleImages,
        handleCount: com.elsadex.SDK.HandleCount,
        getCameraObjectsType: Int
    ): Int

    external fun Java_SDK_GetLogObjectHandles(
        cameraHandle: Long,
        numberOfLogs: NumberOfLogs,
        transNew: Int
    ): Int

    external fun Java_SDK_SetLogTransferResult(
        cameraHandle: Long,
        sequentialCounter: Int,
        transfer: Int
    ): Int

    external fun Java_SDK_SetPartialObjectSize(cameraHandle: Long, size: Int): Int

    external fun Java_SDK_SetCameraEvent(
        cameraHandle: Long,
        sdkCameraEventData: CAMERA_EVENT_DATA
    ): Int

    external fun Java_SDK_GetExtensionObjectSize(
        cameraHandle: Long,
        extensionObjectSize: ExtensionObjectSize,
        objHandle: Int
    ): Int

    external fun Java_SDK_GetContactSheetGenerationProgress(
        cameraHandle: Long,
        progress: ProgressRate
    ): Int

    external fun Java_SDK_GetDevicePropValueInt(
        cameraHandle: Long,
        devicePropertyCode: Long,
        pPropValue: PropValueInt
    ): Int

    /**
     * Takes no camera handle, so it does not depend on m_hCamera or on any camera having been
     * opened.
     */
    external fun Java_SDK_SetDebugMode(debugMode: Int)

    /**
     * Returns a Long rather than the Int status used by most other entry points, and
     * SDK_SetFmPartialObject hands it back unchanged.
     */
    external fun Java_SDK_SetFmPartialObject(
        cameraHandle: Long,
        pJData: ByteArray,
        size: Int
    ): Long

    external fun Java_SDK_GetSdkErrorNumber(
        cameraHandle: Long,
        sdkAPINumber: SdkAPINumber,
        sdkErrorNumber: SdkErrorNumber
    ): Int

    companion object {
        /**
         * Runs once when the companion is initialised and, because companion members initialise in
         * declaration order, before m_instance below is constructed.
         */
        init {
            System.loadLibrary("wlansdk")
        }

        /**
         * Shared instance handed out by GetInstace; it is a var, so reassigning it changes what
         * every later GetInstace caller receives.
         */
        @JvmStatic
        var m_instance: WlanWrapper =
            WlanWrapper()
        /**
         * Single process-wide camera handle used by the SDK_* wrappers; it starts at 0, is set
         * only by a successful SDK_Open, and is not cleared by SDK_Close.
         */
        @JvmStatic
        var m_hCamera: Long = 0

        @JvmStatic
        fun GetInstace(): WlanWrapper {
            return m_instance;
        }

        /**
         * Set by SDK_Open; its six inputs match the parameters of SDKCallBackFunc, which narrows
         * its Number result to Int.
         */
        private lateinit var m_CallBack: Function6<Int, Int, Int, Int, String, Long, Number>

        // Invoked from native code; forwards camera events to the registered callback
        @JvmStatic
        fun SDKCallBackFunc(EventID: Int, EventType: Int, DataType:Int, DataSize:Int, Message:String?, Hendle:Long): Int {
            // If SDK_Open has never run, reading the lateinit m_CallBack throws
            // UninitializedPropertyAccessException. A null Message reaches the callback as an
            // empty string, and a fractional Number result such as 2.9 is truncated toward zero,
            // giving 2.
            return m_CallBack.invoke(EventID, EventType, DataType, DataSize, Message ?: "", Hendle).toInt()
        }
    }

    var APICode: Int = 0
    var errorCode: Int = 0
    /**
     * Read by SDK_Open right after Java_SDK_Open returns 0 and copied into the companion
     * m_hCamera, which is the value the wrappers actually use.
     */
    var m_CameraHandle: Long = 0
    var version: Long = 0
    var extensionObjectSize: Long = 0
    var receiveDataSize: Long = 0
    var usbInsertCnt: Int = 0
    var flashCnt: Int = 0
    var cmdDialRotaryCnt: Int = 0
    var cmdDialPushCnt: Int = 0
    var keyS1Cnt: Int = 0
    var keyOKCnt: Int = 0
    var zoomStepCnt: Int = 0
    var lensMountCnt: Int = 0
    var powerOnCnt: Int = 0
    var battEndCnt: Int = 0
    var totalShotCnt: Int = 0
    var changeShutterCnt: Int = 0
    var shutterShot1Cnt: Int = 0
    var shutterShot2Cnt: Int = 0
    var cmosOutCnt: Int = 0
    var cmosPerformCnt: Int = 0
    var cmosFuncCnt: Int = 0
    var gpsTime: Int = 0
    var evfDispTime: Int = 0
    var recModeTime: Int = 0
    var totalTime: Int = 0
    var dustReductionCnt: Int = 0
    var finderChgCnt: Int = 0
    var driveMode: Int = 0
    var errCode: Long = 0
    var propValue: Int = 0
    var initLaunchDateYY:Int = 0
    var initLaunchDateMM:Int = 0
    var initLaunchDateDD:Int = 0
    var initLaunchDateHour:Int = 0
    var initLaunchDateMin:Int = 0
    var numberOfImage:Int = 0
    var handleCount:Int = 0
    var handleImage:Int = 0
    var sequentialCounter:Int = 0
    var checksum:Int = 0
    var dualSlotStatus:Int = 0

    fun SDK_Open(
        type: Int,
        strSmartPhoneID: String,
        callBack: Function6<Int, Int, Int, Int, String, Long, Number>,
        userData: Long
    ): Int {

        // The callback is stored before the native open so that events raised during the open
        // itself already find a target; it also replaces any earlier callback, even when this open
        // then fails.
        m_CallBack = callBack
        var ret = Java_SDK_Open(type, strSmartPhoneID, userData, this)
        // Only a 0 status promotes the handle; on failure m_hCamera keeps its old value, which is
        // 0 on a first attempt or the previous camera's handle otherwise.
        if (ret.equals(0)) {
            m_hCamera = m_CameraHandle
        }
        return ret
    }

    /**
     * Starts a property-description build by replacing devicePropList with a new empty list; the
     * expected order is this call, then one AddDevicePropInfo per entry, then the Set* helpers by
     * index.
     */
    fun CreateDevicePropInfo(propDescAllInfo: DevicePropDescAllInfo) {
        propDescAllInfo.devicePropList = ArrayList<DevicePropBase>();
    }

    /**
     * The setters for code, data type and get/set flag act on DevicePropBase, so they work on
     * either element kind; the index must already exist or IndexOutOfBoundsException is thrown.
     */
    fun SetDevicePropertyCode(propDescAllInfo: DevicePropDescAllInfo, index: Int, code: Int) {
        propDescAllInfo.devicePropList[index].devicePropertyCode = code;
    }

    fun SetDataType(propDescAllInfo: DevicePropDescAllInfo, index: Int, dataType: Int) {
        propDescAllInfo.devicePropList[index].dataType = dataType;
    }

    fun SetGetSet(propDescAllInfo: DevicePropDescAllInfo, index: Int, getSet: Int) {
        propDescAllInfo.devicePropList[index].getSet = getSet;
    }

    /**
     * The numeric setters cast to DeviceProp and throw ClassCastException if the entry at index
     * was added as a DevicePropStr.
     */
    fun SetFactoryDefaultValue(
        propDescAllInfo: DevicePropDescAllInfo,
        index: Int,
        factoryDefaultValue: Int
    ) {
        (propDescAllInfo.devicePropList[index] as DeviceProp).factoryDefaultValue =
            factoryDefaultValue;
    }

    /**
     * The Int is sign-extended to Long, so -1 is stored as -1, not 4294967295; the minimum and
     * maximum setters behave the same way.
     */
    fun SetCurrentValue(propDescAllInfo: DevicePropDescAllInfo, index: Int, currentValue: Int) {
        (propDescAllInfo.devicePropList[index] as DeviceProp).currentValue = currentValue.toLong();
    }

    fun SetMinimumValue(propDescAllInfo: DevicePropDescAllInfo, index: Int, minimumValue: Int) {
        (propDescAllInfo.devicePropList[index] as DeviceProp).minimumValue = minimumValue.toLong();
    }

    fun SetMaximumValue(propDescAllInfo: DevicePropDescAllInfo, index: Int, maximumValue: Int) {
        (propDescAllInfo.devicePropList[index] as DeviceProp).maximumValue = maximumValue.toLong();
    }

    fun SetStepSize(propDescAllInfo: DevicePropDescAllInfo, index: Int, stepSize: Int) {
        (propDescAllInfo.devicePropList[index] as DeviceProp).stepSize = stepSize;
    }

    /**
     * Allocates a fresh zero-filled LongArray of that length, discarding any values stored
     * earlier; it must precede SetDevicePropValues for the same index, and a negative count throws
     * NegativeArraySizeException.
     */
    fun SetNumberOfValues(
        propDescAllInfo: DevicePropDescAllInfo,
        index: Int,
        numberOfValues: Int
    ) {
        (propDescAllInfo.devicePropList[index] as DeviceProp).numberOfValues = numberOfValues;
        (propDescAllInfo.devicePropList[index] as DeviceProp).values = LongArray(numberOfValues);
    }

    /**
     * Parses value as hexadecimal, and a string longer than 8 characters keeps only its last 8.
     * For example "1234567890AB" becomes "567890AB", stored as 1450741931, while "FF" is stored as
     * 255. Non-hex text throws NumberFormatException, and valueIndex must be below the count given
     * to SetNumberOfValues.
     */
    fun SetDevicePropValues(
        propDescAllInfo: DevicePropDescAllInfo,
        index: Int,
        valueIndex: Int,
        value: String
    ) {
        if (value.length > 8) {
            val ss = value.substring(value.length - 8)
            (propDescAllInfo.devicePropList[index] as DeviceProp).values[valueIndex] = ss.toLong(16)
        } else {
            (propDescAllInfo.devicePropList[index] as DeviceProp).values[valueIndex] =
                value.toLong(16)
        }
    }

    /**
     * The string setters cast to DevicePropStr and throw ClassCastException if the entry was added
     * as a plain DeviceProp; these strings are stored exactly as given, without the hex parsing or
     * trimming applied to listed values.
     */
    fun SetFactoryDefaultValueStr(
        propDescAllInfo: DevicePropDescAllInfo,
        index: Int,
        factoryDefaultValue: String
    ) {
        (propDescAllInfo.devicePropList[index] as DevicePropStr).factoryDefaultValueStr =
            factoryDefaultValue;
    }

    fun SetCurrentValueStr(
        propDescAllInfo: DevicePropDescAllInfo,
        index: Int,
        currentValue: String
    ) {
        (propDescAllInfo.devicePropList[index] as DevicePropStr).currentValueStr = currentValue;
    }

    fun SetMinimumValueStr(
        propDescAllInfo: DevicePropDescAllInfo,
        index: Int,
        minimumValue: String
    ) {
        (propDescAllInfo.devicePropList[index] as DevicePropStr).minimumValueStr = minimumValue;
    }

    fun SetMaximumValueStr(
        propDescAllInfo: DevicePropDescAllInfo,
        index: Int,
        maximumValue: String
    ) {
        (propDescAllInfo.devicePropList[index] as DevicePropStr).maximumValueStr = maximumValue;
    }

    fun SetStepSizeStr(propDescAllInfo: DevicePropDescAllInfo, index: Int, stepSize: String) {
        (propDescAllInfo.devicePropList[index] as DevicePropStr).stepSizeStr = stepSize;
    }

    /**
     * Replaces valuesStr with an array of numberOfValues empty strings, so unset slots read as ""
     * rather than null; it must precede SetDevicePropValuesStr for the same index.
     */
    fun SetNumberOfValuesStr(
        propDescAllInfo: DevicePropDescAllInfo,
        index: Int,
        numberOfValues: Int
    ) {
        (propDescAllInfo.devicePropList[index] as DevicePropStr).numberOfValues =
            numberOfValues;

        val tmp = Array<String>(numberOfValues, { ""; });

        (propDescAllInfo.devicePropList[index] as DevicePropStr).valuesStr = tmp;
    }

    /**
     * Keeps the text unparsed, but like the numeric version trims anything longer than 8
     * characters to its last 8, so "ABCDEFGHIJ" is stored as "CDEFGHIJ".
     */
    fun SetDevicePropValuesStr(
        propDescAllInfo: DevicePropDescAllInfo,
        index: Int,
        valueIndex: Int,
        value: String
    ) {
        if (value.length > 8) {
            val ss = value.substring(value.length - 8)

            (propDescAllInfo.devicePropList[index] as DevicePropStr).valuesStr[valueIndex] = ss
        } else {
            (propDescAllInfo.devicePropList[index] as DevicePropStr).valuesStr[valueIndex] = value
        }
    }


    /**
     * Appends to the end of devicePropList, so the new entry's index equals the list size before
     * the call; the chosen subclass decides which family of setters may later be used at that
     * index.
     */
    fun AddDevicePropInfo(propDescAllInfo: DevicePropDescAllInfo, dataType: Int) {

        // 65543 and 131079 are the string data types
        val prop = when (dataType) {
            65543, 131079 -> {
                DevicePropStr()
            }
            else -> {
                DeviceProp()
            }
        }


        propDescAllInfo.devicePropList.add(prop);
    }

    /**
     * Only records the count; it does not size pSearchDataValues, and GetSearchDataNum reports the
     * list size rather than this field.
     */
    fun SetDataNum(searchDataAllInfo: SearchDataAll, dataNum: Int) {
        searchDataAllInfo.searchDataNum = dataNum;
    }

    /**
     * Truncates to Short: codes up to 32767 round-trip, but 53249 is stored as -12287 and
     * GetSearchPropertyCode then returns -12287.
     */
    fun SetSearchModeDevicePropertyCode(
        searchDataAllInfo: SearchDataAll,
        index: Int,
        devicePropertyCode: Int
    ) {
        searchDataAllInfo.pSearchDataValues[index].propertyCode = devicePropertyCode.toShort();
    }

    fun SetSearchModeDataType(searchDataAllInfo: SearchDataAll, index: Int, dataType: Int) {
        searchDataAllInfo.pSearchDataValues[index].dataType = dataType.toShort();
    }

    /**
     * Each search-value setter writes one field of the entry at index and leaves the others as
     * they were; the entry must have been appended with AddSearchModeAllInfo first.
     */
    fun SetSearchModePropertyValueLong(
        searchDataAllInfo: SearchDataAll,
        index: Int,
        value64: Long
    ) {
        searchDataAllInfo.pSearchDataValues[index].value64 = value64;
    }

    fun SetSearchModePropertyValueStr(
        searchDataAllInfo: SearchDataAll,
        index: Int,
        valueString: String
    ) {
        searchDataAllInfo.pSearchDataValues[index].valueString = valueString;
    }

    fun SetSearchModePropertyValue(
        searchDataAllInfo: SearchDataAll,
        index: Int,
        value: Int
    ) {
        searchDataAllInfo.pSearchDataValues[index].value = value;
    }

    /**
     * Builds valueNum fresh entries with indices 0 to valueNum-1 (3 gives 0, 1, 2); zero or a
     * negative count yields an empty list. The new list replaces devicePropValues rather than
     * extending it.
     */
    fun CreateObjectCountByDateInfo(searchDataAllInfo: ObjectCountByDateAll, valueNum: Int) {
        val tmpList: MutableList<ObjectCountByDate> = ArrayList<ObjectCountByDate>()

        for (i in 0..valueNum - 1) {
            tmpList.add(ObjectCountByDate())
        }

        searchDataAllInfo.devicePropValues = tmpList
    }

    /**
     * Index must be below the valueNum passed to CreateObjectCountByDateInfo, or
     * IndexOutOfBoundsException is thrown.
     */
    fun SetDateValue1(searchDataAllInfo: ObjectCountByDateAll, index: Int, dateValue1: String) {
        searchDataAllInfo.devicePropValues[index].dateValue1 = dateValue1;
    }

    fun SetNumberOfImages(
        searchDataAllInfo: ObjectCountByDateAll,
        index: Int,
        numberOfImages: Int
    ) {
        searchDataAllInfo.devicePropValues[index].numberOfImages = numberOfImages;
    }

    /**
     * This nested type is separate from com.elsadex.SDK.HandleCount, which the wrappers actually
     * use.
     */
    class HandleCount(handleCount: Int) {
        var handleCount:Int = 0
        init {
            this.handleCount = handleCount
        }
    }
    /**
     * Keeps the caller's list object itself rather than a copy, so later changes made through
     * either reference are visible through both.
     */
    class HandleImages(handleImages: MutableList<Int>) {
        var handleImages = mutableListOf<Int>()
        init {
            this.handleImages = handleImages
        }
    }
    class NumberOfImageInfo(numberOfImage: Int) {
        var numberOfImage:Int = 0
        init {
            this.numberOfImage = numberOfImage
        }
    }

    /**
     * Values held in narrower fields are widened to Long; an unrecognised dataType yields 0, which
     * callers cannot tell apart from a genuine zero value.
     */
    fun GetCameraEventValueToLong(sdkCameraEventData: CAMERA_EVENT_DATA): Long {
        // data types 1-8: signed/unsigned 8, 16, 32 and 64 bit values
        return when (sdkCameraEventData.dataType) {
            1 -> {
                sdkCameraEventData.value8.toLong()
            }
            2 -> {
                sdkCameraEventData.uValue8.toLong()
            }
            3 -> {
                sdkCameraEventData.value16.toLong()
            }
            4 -> {
                sdkCameraEventData.uValue16.toLong()
            }
            5 -> {
                sdkCameraEventData.value32.toLong()
            }
            6 -> {
                sdkCameraEventData.uValue32.toLong()
            }
            7 -> {
                sdkCameraEventData.value64
            }
            8 -> {
                sdkCameraEventData.uValue64
            }
            else -> {
                0
            }
        }
    }

    /**
     * Any other dataType, including every numeric one handled by GetCameraEventValueToLong, yields
     * an empty string.
     */
    fun GetCameraEventValueToStr(sdkCameraEventData: CAMERA_EVENT_DATA): String {
        // 65535 is the string data type
        return when (sdkCameraEventData.dataType) {
            65535 -> {
                sdkCameraEventData.pValueString.toString()
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Counts the entries actually present in pSearchDataValues, which can differ from the
     * searchDataNum set by SetDataNum.
     */
    fun GetSearchDataNum(searchModeAllInfo: SearchDataAll): Int {
        return searchModeAllInfo.pSearchDataValues.size
    }

    /**
     * Widens the stored Short back to Int with sign extension, so a type passed as 70000 to
     * AddSearchModeAllInfo reads back as 4464.
     */
    fun GetSearchDataType(searchModeAllInfo: SearchDataAll, index: Int):Int {
        return searchModeAllInfo.pSearchDataValues[index].dataType.toInt()
    }

    fun GetSearchPropertyCode(searchModeAllInfo: SearchDataAll, index: Int):Int {
        return searchModeAllInfo.pSearchDataValues[index].propertyCode.toInt()
    }

    fun GetSearchPropertyValueToStr(searchModeAllInfo: SearchDataAll, index: Int):String {
        return searchModeAllInfo.pSearchDataValues[index].valueString
    }

    fun GetSearchPropertyValueToLong(searchModeAllInfo: SearchDataAll, index: Int):Long {
        return searchModeAllInfo.pSearchDataValues[index].value64
    }

    fun GetHandleImageToInt(hImage: com.elsadex.SDK.HandleCount): Int {
        return hImage.handleCount
    }

    /**
     * Appends to the end of the list, so handles appear in call order; passing the same handle
     * twice adds it twice.
     */
    fun SetHandleImages(handleImages: com.elsadex.SDK.HandleImages, index: Int,handleImage: Int) {
        handleImages.handleImages.add(handleImage)
    }


    /**
     * Starts a search-settings build with an empty list; AddSearchModeAllInfo then appends
     * entries, and the SetSearchMode* helpers fill them by index.
     */
    fun CreateSearchModeAllInfo(searchModeAllInfo: SearchDataAll) {
        searchModeAllInfo.pSearchDataValues = ArrayList<SearchData>()
    }

    /**
     * Only dataType is set here, truncated to Short; the property code and values keep
     * SearchData's defaults until the index setters write them.
     */
    fun AddSearchModeAllInfo(searchModeAllInfo: SearchDataAll, dataType: Int) {
        var searchData: SearchData = SearchData()
        searchData.dataType = dataType.toShort()

        searchModeAllInfo.pSearchDataValues.add(searchData)
    }

    fun SDK_Init(): Int {
        return Java_SDK_Init()
    }

    fun SDK_Exit(): Int {
        return Java_SDK_Exit()
    }

    /**
     * Uses the handle from the last successful SDK_Open; if none has succeeded, m_hCamera is still
     * 0 and that is what native code receives.
     */
    fun SDK_SetOpenSocket(
        socketType: Int,
        socketOption: Int
    ): Int {
        return Java_SDK_SetOpenSocket(m_hCamera, socketType, socketOption)
    }

    /**
     * Leaves m_hCamera unchanged, so later wrappers still pass the closed handle until another
     * SDK_Open succeeds.
     */
    fun SDK_Close(): Int {
        return Java_SDK_Close(m_hCamera)
    }

    fun SDK_GetErrorNumber(
        pERRCode: ErrorNumberInfo
    ): Int {
        return Java_SDK_GetErrorNumber(m_hCamera, pERRCode)
    }

    fun SDK_SetFunctionMode(mode: Int): Int {
        return Java_SDK_SetFunctionMode(m_hCamera, mode)
    }

    fun SDK_SetFunctionVersion(
        functionId: Int,
        versionNo: Int
    ): Int {
        return Java_SDK_SetFunctionVersion(m_hCamera, functionId, versionNo)
    }

    fun SDK_GetFunctionVersion(
        functionId: Int,
        pVersion: FunctionVersionInfo
    ): Int {
        return Java_SDK_GetFunctionVersion(m_hCamera, functionId, pVersion)
    }

    fun SDK_ReadCounterLogInfo(
        pCounterLogInfoArray: SDKConst.CounterLogInformation
    ): Int {
        return Java_SDK_ReadCounterLogInfo(
            m_hCamera,
            pCounterLogInfoArray
        )
    }

    fun SDK_GetExtensionObjectInfo(
        objectHandle: Long,
        strReceiveFilter: String,
        pImgInfoArray: ImageInformation
    ): Int {
        return Java_SDK_GetExtensionObjectInfo(
            m_hCamera,
            objectHandle,
            strReceiveFilter,
            pImgInfoArray
        )
    }

    fun SDK_ReadImageInfo(
        objectHandle: Int,
        strReceiveFilter: String,
        pImgInfoArray: ImageInformation
    ): Int {
        return Java_SDK_ReadImageInfo(
            m_hCamera,
            objectHandle,
            strReceiveFilter,
            pImgInfoArray
        )
    }

    /**
     * The caller allocates pData, and it is passed to native code together with offset and size;
     * no copying or checking happens in Kotlin.
     */
    fun SDK_GetExtensionPartialObject(
        objectHandle: Long,
        pData: ByteArray,
        offset: Long,
        size: Int
    ): Int {

        return Java_SDK_GetExtensionPartialObject(
            m_hCamera,
            objectHandle,
            pData,
            offset,
            size
        )
    }

    fun SDK_ReadImage(
        objectHandle: Int,
        pData: ByteArray,
        offset: Long,
        size: Int
    ): Int {

        return Java_SDK_ReadImage(m_hCamera, objectHandle, pData, offset, size)
    }

    fun SDK_GetExtensionThumb(
        objectHandle: Long,
        pData: ByteArray,
        size: Int
    ): Int {
        return Java_SDK_GetExtensionThumb(m_hCamera, objectHandle, pData, size)
    }

    fun SDK_ReadThumbnail(
        objectHandle: Int,
        pData: ByteArray,
        size: Int
    ): Int {
        return Java_SDK_ReadThumbnail(m_hCamera, objectHandle, pData, size)
    }

    fun SDK_SetImageForceCompression(mode: Int): Int {
        return Java_SDK_SetImageForceCompression(m_hCamera, mode)
    }

    fun SDK_SetImageCompressionRealInfo(mode: Int): Int {
        return Java_SDK_SetImageCompressionRealInfo(m_hCamera, mode)
    }

    /**
     * concatToString converts the whole of each CharArray, so any unused trailing characters in a
     * fixed-size array become part of the string sent to native code.
     */
    fun SDK_SetGPSInfo(
        gpsInformation: SDKConst.GPSInformation
    ): Int {
        return Java_SDK_SetGPSInfo(
            m_hCamera,
            gpsInformation.Latitude.concatToString(),
            gpsInformation.Longitude.concatToString(),
            gpsInformation.Altitude.concatToString(),
            gpsInformation.Speed.concatToString(),
            gpsInformation.DateStamp.concatToString(),
            gpsInformation.TimeStamp.concatToString()
        )
    }

    fun SDK_GetDeviceModelInfo(
        pJVenderData: CharArray,
        pJProductData: ShortArray
    ): Int {
        return Java_SDK_GetDeviceModelInfo(m_hCamera, pJVenderData, pJProductData)
    }

    fun SDK_GetDevicePropDescAll(pPropDescAll: DevicePropDescAllInfo): Int {
        return Java_SDK_GetDevicePropDescAll(m_hCamera, pPropDescAll)
    }

    fun SDK_SetDevicePropValue(
        devicePropertyCode: Int,
        dataType: Int,
        value: Long
    ): Int {
        return Java_SDK_SetDevicePropValue(
            m_hCamera,
            devicePropertyCode,
            dataType,
            value
        )
    }

    fun SDK_StepZoom(
        zoomStep: Long,
        zoomSpeed: Long
    ): Int {
        return Java_SDK_StepZoom(m_hCamera, zoomStep, zoomSpeed)
    }

    fun SDK_StartZoom(
        zoomStep: Long,
        zoomSpeed: Long
    ): Int {
        return Java_SDK_StartZoom(m_hCamera, zoomStep, zoomSpeed)
    }

    fun SDK_StopZoom(): Int {
        return Java_SDK_StopZoom(m_hCamera)
    }

    fun SDK_InitiateOpenCapture(value: Long): Int {
        return Java_SDK_InitiateOpenCapture(m_hCamera, value)
    }

    fun SDK_InitiateOpenCapturePhase1(
        value: Long
    ): Int {
        return Java_SDK_InitiateOpenCapturePhase1(m_hCamera, value)
    }

    fun SDK_InitiateOpenCapturePhase2(
        value: Long
    ): Int {
        return Java_SDK_InitiateOpenCapturePhase2(m_hCamera, value)
    }

    fun SDK_TerminateOpenCapture(): Int {
        return Java_SDK_TerminateOpenCapture(m_hCamera)
    }

    fun SDK_InitiateCapture(): Int {
        return Java_SDK_InitiateCapture(m_hCamera)
    }

    fun SDK_CancelInitiateCapture(): Int {
        return Java_SDK_CancelInitiateCapture(m_hCamera)
    }

    fun SDK_GetPostview(
        pData: ByteArray,
        size: Long
    ): Int {

        return Java_SDK_GetPostview(
            m_hCamera,
            pData,
            size
        )
    }

    fun SDK_GetThroughPicture(
        size: Long,
        pData: ByteArray,
        flag: Boolean,
        pInfo: ThroughPictureInfo
    ): Int {
        return Java_SDK_GetThroughPicture(m_hCamera, size, pData, flag, pInfo)
    }

    fun SDK_InitiateMovieCapture(): Int {
        return Java_SDK_InitiateMovieCapture(m_hCamera)
    }

    fun SDK_TerminateMovieCapture(): Int {
        return Java_SDK_TerminateMovieCapture(m_hCamera)
    }

    fun SDK_SetCameraFunctionMode(mode: Int): Int {
        return Java_SDK_SetCameraFunctionMode(m_hCamera, mode)
    }

    fun SDK_LockS1Lock(mode: Int): Int {
        return Java_SDK_LockS1Lock(m_hCamera, mode)
    }

    fun SDK_UnlockS1Lock(): Int {
        return Java_SDK_UnlockS1Lock(m_hCamera)
    }

    fun SDK_StepShutterspeed(step: Long): Int {
        return Java_SDK_StepShutterspeed(m_hCamera, step)
    }

    fun SDK_StepFnumber(step: Long): Int {
        return Java_SDK_StepFnumber(m_hCamera, step)
    }

    fun SDK_StepExposureBias(step: Long): Int {
        return Java_SDK_StepExposureBias(m_hCamera, step)
    }

    fun SDK_PausePolling() {
        Java_SDK_PausePolling(m_hCamera)
    }

    fun SDK_ResumePolling() {
        Java_SDK_ResumePolling(m_hCamera)
    }

    fun SDK_SetDualSlotStatus(mode: Int): Int {
        return Java_SDK_SetDualSlotStatus(m_hCamera, mode)
    }

    /**
     * Native code writes into a fresh DualSlotStatusInfo; only on status 0 is its dualSlotStatus
     * copied to the caller, whose object is otherwise left untouched.
     */
    fun SDK_GetDualSlotStatus(dualSlotStatusInfo: DualSlotStatusInfo):Int {
        var dualSlotStatus:DualSlotStatusInfo = DualSlotStatusInfo()
        val ret = Java_SDK_GetDualSlotStatus(m_hCamera, dualSlotStatus)
        if (ret == 0) {
            dualSlotStatusInfo.dualSlotStatus = dualSlotStatus.dualSlotStatus
        }
        return ret
    }

    fun SDK_SetDriveMode(mode: Int): Int {
        return Java_SDK_SetDriveMode(m_hCamera, mode)
    }

    /**
     * Follows the same copy-on-success pattern for driveMode, leaving the caller's holder
     * unchanged on a nonzero status.
     */
    fun SDK_GetDriveMode(driveMode: DriveModeInfo):Int {
        var driveModeInfo:DriveModeInfo = DriveModeInfo()
        val ret = Java_SDK_GetDriveMode(m_hCamera, driveModeInfo)
        if (ret == 0) {
            driveMode.driveMode = driveModeInfo.driveMode
        }
        return ret
    }

    fun SDK_FmSendObjectInfo(
        strInternalName: String,
        size: Int
    ): Int {
        return Java_SDK_FmSendObjectInfo(m_hCamera, strInternalName, size)
    }

    fun SDK_FmSendPartialObject(
        pSendDate: ByteArray,
        size: Int
    ): Int {

        return Java_SDK_FmSendPartialObject(m_hCamera, pSendDate, size)
    }

    fun SDK_GetSearchModeDescAll(pPropDescAll: DevicePropDescAllInfo, mode: Int):Int {
        return Java_SDK_GetSearchModeDescAll(m_hCamera, pPropDescAll, mode)
    }

    fun SDK_SetSearchModeAll(searchModeAllInfo: SearchDataAll, mode: Int):Int {
        return Java_SDK_SetSearchModeAll(m_hCamera, searchModeAllInfo, mode)
    }

    /**
     * On success the caller's pSearchDataValues is set to the very list filled by native code, not
     * a copy; other fields of the caller's SearchDataAll, such as searchDataNum, are not copied.
     */
    fun SDK_GetSearchModeAll(searchModeAllInfo: SearchDataAll, mode: Int):Int
    {
        val allInfo: SearchDataAll = SearchDataAll()
        val ret = Java_SDK_GetSearchModeAll(m_hCamera, allInfo, mode)
        if (ret == 0) {
            searchModeAllInfo.pSearchDataValues = allInfo.pSearchDataValues
        }
        return ret
    }

    /**
     * Only handleImage is copied back, and only when the native status is 0.
     */
    fun SDK_GetCurrentObjectHandle(hImage: CurrentObjectHandleInfo, objectFormat: Int):Int {
        val currentObjectHandleInfo: CurrentObjectHandleInfo = CurrentObjectHandleInfo()
        val ret = Java_SDK_GetCurrentObjectHandle(m_hCamera, currentObjectHandleInfo, objectFormat)
        if (ret == 0) {
            hImage.handleImage = currentObjectHandleInfo.handleImage
        }
        return ret
    }

    /**
     * Unlike the copy-on-success getters, this passes the caller's holder straight to native code,
     * so the wrapper itself gives no guarantee that a failing call leaves it unchanged.
     */
    fun SDK_GetSpecifiedObjectCountGroupByDate(objectFormat: Int, getDateValueType: Int, sdkObjCntByDateAll: ObjectCountByDateAll, searchMode: Int):Int {
        return Java_SDK_GetSpecifiedObjectCountGroupByDate(m_hCamera, objectFormat, getDateValueType, sdkObjCntByDateAll, searchMode)
    }

    fun SDK_GetSpecifiedObjectCount(numberOfImage: com.elsadex.SDK.NumberOfImageInfo, getCameraObjectsType: Int):Int {
        return Java_SDK_GetSpecifiedObjectCount(m_hCamera, numberOfImage, getCameraObjectsType)
    }

    /**
     * Takes the com.elsadex.SDK holder types, not the nested classes of the same names declared
     * above, and forwards them directly.
     */
    fun SDK_GetSpecifiedObjectHandles(hImages: com.elsadex.SDK.HandleImages, handleCount: com.elsadex.SDK.HandleCount, getCameraObjectsType: Int):Int
    {
        return Java_SDK_GetSpecifiedObjectHandles(m_hCamera, hImages, handleCount, getCameraObjectsType)
    }

    /**
     * Copies only numberOfImage back from the temporary holder, and only on status 0.
     */
    fun SDK_GetLogObjectHandles(numberOfLogs: NumberOfLogs, transNew: Int): Int {
        val logs: NumberOfLogs = NumberOfLogs()
        val ret = Java_SDK_GetLogObjectHandles(m_hCamera, logs, transNew)
        if (ret == 0) {
            numberOfLogs.numberOfImage = logs.numberOfImage
        }
        return ret
    }

    fun SDK_SetLogTransferResult(sequentialCounter: Int, transfer: Int): Int {
        return Java_SDK_SetLogTransferResult(m_hCamera, sequentialCounter, transfer)
    }

    fun SDK_SetPartialObjectSize(size: Int): Int {
        return Java_SDK_SetPartialObjectSize(m_hCamera, size)
    }

    fun SDK_SetCameraEvent(sdkCameraEventData: CAMERA_EVENT_DATA): Int {
        return Java_SDK_SetCameraEvent(m_hCamera, sdkCameraEventData)
    }

    fun SDK_GetExtensionObjectSize(extensionObjectSize: ExtensionObjectSize, objHandle: Int):Int {
        return Java_SDK_GetExtensionObjectSize(m_hCamera, extensionObjectSize, objHandle)
    }

    /**
     * The caller's progress field changes only when the native status is 0.
     */
    fun SDK_GetContactSheetGenerationProgress(progress: ProgressRate): Int {
        val progressRate = ProgressRate()
        val ret = Java_SDK_GetContactSheetGenerationProgress(m_hCamera, progressRate)
        if (ret == 0) {
            progress.progress = progressRate.progress
        }
        return ret
    }

    /**
     * The property code is a Long here, whereas SDK_SetDevicePropValue takes an Int code; only
     * propValue is copied back, and only on success.
     */
    fun SDK_GetDevicePropValueInt(devicePropertyCode: Long, pPropValue: PropValueInt): Int {
        val pPropValueInt = PropValueInt()
        val ret = Java_SDK_GetDevicePropValueInt(m_hCamera, devicePropertyCode, pPropValueInt)
        if (ret == 0) {
            pPropValue.propValue = pPropValueInt.propValue
        }
        return ret
    }

    fun SDK_SetDebugMode(debugMode: Int) {
        Java_SDK_SetDebugMode(debugMode)
    }

    fun SDK_SetFmPartialObject(pJData: ByteArray, size: Int): Long {
        return Java_SDK_SetFmPartialObject(
            m_hCamera,
            pJData,
            size
        )
    }

    /**
     * Both holders are passed straight to native code, with no temporary copy.
     */
    fun SDK_GetSdkErrorNumber(sdkAPINumber: SdkAPINumber, sdkErrorNumber: SdkErrorNumber):Int {
        return Java_SDK_GetSdkErrorNumber(m_hCamera, sdkAPINumber, sdkErrorNumber)
    }
}
