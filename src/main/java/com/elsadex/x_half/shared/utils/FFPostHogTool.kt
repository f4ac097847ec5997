/*
 * Reports app analytics to PostHog through one object. Most methods build a property map and pass
 * it to capture, which logs the map and drops null values before sending. Funnel values build up
 * across screens, through setInstaxPostHogKey and setOnlinePrintPostHogKey, in AppSettings, which
 * is looked up through the SDK wrapper manager on every access. A funnel method then sends all of
 * them in one event and clears them, so the setters must come before the funnel call that reports
 * them.
 */
package com.elsadex.x_half.shared.utils

import android.content.Context
import com.elsadex.x_half.shared.datalayer.sources.localsettings.AppSettings
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.posthog.PostHog
import com.posthog.android.PostHogAndroid
import com.posthog.android.PostHogAndroidConfig

/**
 * Analytics wrapper over PostHog. Each method captures one event with its arguments as properties.
 * Until setup has run, PostHog ignores every call, so nothing here depends on PostHog answering.
 * The instax and online print funnel values are kept in AppSettings between calls and sent
 * together by the funnel methods.
 */
object FFPostHogTool {
    /**
     * Tag for every FFLog line written here, including the pre-send log in capture.
     */
    private const val TAG = "PostHog"
    /**
     * Project key passed to PostHogAndroidConfig in setup.
     */
    private const val API_KEY = "phc_xhalf"

    /**
     * A getter, not a stored field, so each access walks the manager chain again; methods copy it
     * into s to read it once per call.
     */
    private val localSettings: AppSettings
        get() = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings

    // Screens are reported through notifyScreen, so PostHog's own activity screen views are off.
    fun setup(context: Context, host: String) {
        // host chooses the PostHog instance that events go to, and API_KEY chooses the project
        // within it.
        val config = PostHogAndroidConfig(apiKey = API_KEY, host = host).apply {
            captureScreenViews = false
        }
        PostHogAndroid.setup(context, config)
    }

    /**
     * Every event except screens passes through here, so the log line shows exactly what each
     * method tried to send.
     */
    private fun capture(event: String, properties: Map<String, Any?> = emptyMap()) {
        FFLog.d(TAG, "$event $properties")
        // filterValues removes every null, which makes the cast to non-null values hold; for
        // example, fwupResult with a null transferResult sends no TRANSFER_RESULT key at all. The
        // log line above still prints the nulls.
        @Suppress("UNCHECKED_CAST")
        PostHog.capture(event = event, properties = properties.filterValues { it != null } as Map<String, Any>)
    }

    /**
     * Returns the identifier PostHog attaches to events from this install, for callers that need
     * to match it elsewhere.
     */
    fun getDistinctId(): String {
        return PostHog.distinctId()
    }

    /**
     * Every button shares one event name; the BUTTON property tells them apart.
     */
    fun notifyButton(name: String) {
        capture("button", mapOf("BUTTON" to name))
    }

    /**
     * Uses PostHog.screen instead of capture, so it skips null filtering and logs under its own
     * line format.
     */
    fun notifyScreen(screenName: String) {
        FFLog.d(TAG, "screen $screenName")
        PostHog.screen(screenTitle = screenName)
    }

    /**
     * ACTION and VALUE are both non-null strings, so both are always sent.
     */
    fun notifyAction(action: String, value: String) {
        capture("action", mapOf("ACTION" to action, "VALUE" to value))
    }

    /**
     * Sent once per sign-up attempt that a caller reports, with the type as given.
     */
    fun signUpStart(signUpType: String) {
        capture("signUpStart", mapOf("SIGN_UP_TYPE" to signUpType))
    }

    //region instax / online print funnel
    // A key given without a value is a counter and goes up by one; any other key stores the value.
    fun setInstaxPostHogKey(key: String, value: Any? = null) {
        // For stored keys, value must already be the exact type cast here; a null or any other
        // type throws. For example, passing 5 for START_TIMESTAMP fails because an Int is not a
        // Long. Counter keys ignore value, and an unknown key only logs a warning and changes
        // nothing.
        val s = localSettings
        when (key) {
            "IS_VIEW_INSTAX_PRINT_BUTTON" -> s.instaxIsViewInstax = value as Boolean
            "START_TIMESTAMP" -> s.instaxStartTimestamp = value as Long
            "VIEW_SOURCE" -> s.instaxViewSource = value as String
            "PRINT_MENU_TAP_COUNT" -> s.instaxMenuCount++
            "SELECT_LIMIT_EXCEED_DIALOG_COUNT" -> s.instaxLimitCount++
            "MOVIE_SELECT_SNACKBAR_COUNT" -> s.instaxMovieCount++
            "LINK_WIDE_COUNT" -> s.instaxLinkWideCount++
            "MINI_LINK_COUNT" -> s.instaxMiniLinkCount++
            "SQUARE_LINK_COUNT" -> s.instaxSquareLinkCount++
            else -> FFLog.w(TAG, "setInstaxPostHogKey unknown key: $key")
        }
    }

    /**
     * Key names such as START_TIMESTAMP overlap with the instax setter but write separate fields,
     * so the two funnels never share values. UPLOAD_IMAGE_COUNT replaces the stored number with
     * value instead of adding one, and UPLOAD_ERROR_DETAIL keeps only the latest string.
     */
    fun setOnlinePrintPostHogKey(key: String, value: Any? = null) {
        val s = localSettings
        when (key) {
            "IS_VIEW_ONLINE_PRINT_BUTTON" -> s.onlinePrintIsViewButton = value as Boolean
            "START_TIMESTAMP" -> s.onlinePrintStartTimestamp = value as Long
            "VIEW_SOURCE" -> s.onlinePrintViewSource = value as String
            "SOURCE_VIEW_COUNT" -> s.onlinePrintSourceViewCount++
            "PRINT_MENU_TAP_COUNT" -> s.onlinePrintMenuTapCount++
            "CONFIRM_CANCEL_TAP_COUNT" -> s.onlinePrintConfirmCancelCount++
            "PRIVACY_POLICY_VIEW_COUNT" -> s.onlinePrintPrivacyPolicyViewCount++
            "CONFIRM_OK_TAP_COUNT" -> s.onlinePrintConfirmOkTapCount++
            "LOADING_RETURN_TAP_COUNT" -> s.onlinePrintLoadingReturnTapCount++
            "UPLOAD_VIEW_COUNT" -> s.onlinePrintUploadViewCount++
            "UPLOAD_SUSPEND_COUNT" -> s.onlinePrintUploadSuspendCount++
            "UPLOAD_COMPLETE_COUNT" -> s.onlinePrintUploadCompleteCount++
            "UPLOAD_IMAGE_COUNT" -> s.onlinePrintUploadImageCount = value as Int
            "UPLOAD_ERROR_COUNT" -> s.onlinePrintUploadErrorCount++
            "UPLOAD_RETRY_COUNT" -> s.onlinePrintUploadRetryCount++
            "UPLOAD_RETRY_CANCEL_COUNT" -> s.onlinePrintUploadRetryCancelCount++
            "UPLOAD_ERROR_DETAIL" -> s.onlinePrintUploadErrorDetail = value as String
            "SELECT_LIMIT_EXCEED_DIALOG_COUNT" -> s.onlinePrintLimitCount++
            "MOVIE_SELECT_SNACKBAR_COUNT" -> s.onlinePrintMovieCount++
            else -> FFLog.w(TAG, "setOnlinePrintPostHogKey unknown key: $key")
        }
    }

    /**
     * Checks only the stored VIEW_SOURCE; counters can be non-zero while this returns false, for
     * example after PRINT_MENU_TAP_COUNT was raised without VIEW_SOURCE being set.
     */
    fun instaxViewSourceIsNotEmpty(): Boolean {
        return localSettings.instaxViewSource.isNotEmpty()
    }

    /**
     * Same check for the online print funnel, which has its own VIEW_SOURCE field.
     */
    fun onlinePrintViewSourceIsNotEmpty(): Boolean {
        return localSettings.onlinePrintViewSource.isNotEmpty()
    }

    // Sends the collected instax values and clears them; isAppRestarted marks a funnel left over
    // from the previous run.
    fun instaxPrintFunnelPostHog(isAppRestarted: Boolean = false) {
        // The map is built from s before capture runs, so the sent values are the ones stored
        // before the clear below.
        val s = localSettings
        capture(
            "instaxPrintFunnel", mapOf(
                "IS_VIEW_INSTAX_PRINT_BUTTON" to s.instaxIsViewInstax,
                "START_TIMESTAMP" to s.instaxStartTimestamp,
                "VIEW_SOURCE" to s.instaxViewSource,
                "PRINT_MENU_TAP_COUNT" to s.instaxMenuCount,
                "SELECT_LIMIT_EXCEED_DIALOG_COUNT" to s.instaxLimitCount,
                "MOVIE_SELECT_SNACKBAR_COUNT" to s.instaxMovieCount,
                "LINK_WIDE_COUNT" to s.instaxLinkWideCount,
                "MINI_LINK_COUNT" to s.instaxMiniLinkCount,
                "SQUARE_LINK_COUNT" to s.instaxSquareLinkCount,
                "IS_APP_RESTARTED" to isAppRestarted
            )
        )
        // Clearing after sending means the next funnel starts fresh; calling this twice in a row
        // sends a second event with whatever the clear left behind.
        s.clearInstaxPostHog()
    }

    /**
     * Works like the instax funnel, over the online print fields; IS_APP_RESTARTED comes from the
     * argument and is never stored.
     */
    fun onlinePrintFunnelPostHog(isAppRestarted: Boolean = false) {
        val s = localSettings
        capture(
            "onlinePrintFunnel", mapOf(
                "IS_VIEW_ONLINE_PRINT_BUTTON" to s.onlinePrintIsViewButton,
                "START_TIMESTAMP" to s.onlinePrintStartTimestamp,
                "VIEW_SOURCE" to s.onlinePrintViewSource,
                "SOURCE_VIEW_COUNT" to s.onlinePrintSourceViewCount,
                "PRINT_MENU_TAP_COUNT" to s.onlinePrintMenuTapCount,
                "CONFIRM_CANCEL_TAP_COUNT" to s.onlinePrintConfirmCancelCount,
                "PRIVACY_POLICY_VIEW_COUNT" to s.onlinePrintPrivacyPolicyViewCount,
                "CONFIRM_OK_TAP_COUNT" to s.onlinePrintConfirmOkTapCount,
                "LOADING_RETURN_TAP_COUNT" to s.onlinePrintLoadingReturnTapCount,
                "UPLOAD_VIEW_COUNT" to s.onlinePrintUploadViewCount,
                "UPLOAD_SUSPEND_COUNT" to s.onlinePrintUploadSuspendCount,
                "UPLOAD_COMPLETE_COUNT" to s.onlinePrintUploadCompleteCount,
                "UPLOAD_IMAGE_COUNT" to s.onlinePrintUploadImageCount,
                "UPLOAD_ERROR_COUNT" to s.onlinePrintUploadErrorCount,
                "UPLOAD_RETRY_COUNT" to s.onlinePrintUploadRetryCount,
                "UPLOAD_RETRY_CANCEL_COUNT" to s.onlinePrintUploadRetryCancelCount,
                "UPLOAD_ERROR_DETAIL" to s.onlinePrintUploadErrorDetail,
                "SELECT_LIMIT_EXCEED_DIALOG_COUNT" to s.onlinePrintLimitCount,
                "MOVIE_SELECT_SNACKBAR_COUNT" to s.onlinePrintMovieCount,
                "IS_APP_RESTARTED" to isAppRestarted
            )
        )
        // Clears the online print values only; instax values stay until their own funnel is sent.
        s.clearOnlinePrintPostHog()
    }

    /**
     * Sent at once and not stored, so it is independent of the funnels above.
     */
    fun printGiftRecommendDialog(recommendId: String, action: String) {
        capture("printGiftRecommendDialog", mapOf("RECOMMEND_ID" to recommendId, "ACTION" to action))
    }
    //endregion

    //region app
    fun xhalfStartPostHog(defaultView: Int, isAppCrashed: Boolean) {
        // DEFAULT_VIEW is sent as the raw Int the caller gives; nothing here maps it to a name.
        capture("xhalfStart", mapOf("DEFAULT_VIEW" to defaultView, "IS_APP_CRASHED" to isAppCrashed))
    }

    /**
     * Both totals go out as given in one xhalfTerminate event; nothing here accumulates them.
     */
    fun xhalfTerminatePostHog(totalSumTopGallery: Int, totalSumTopAlbum: Int) {
        capture(
            "xhalfTerminate",
            mapOf("TOTAL_SUM_TOP_GALLERY" to totalSumTopGallery, "TOTAL_SUM_TOP_ALBUM" to totalSumTopAlbum)
        )
    }

    /**
     * Three required strings, so none are ever dropped by the null filter.
     */
    fun sysErrorPostHog(code: String, detail: String, screen: String) {
        capture("sysError", mapOf("CODE" to code, "DETAIL" to detail, "SCREEN" to screen))
    }

    /**
     * beginTimestamp is an Int and endTimestamp a String, and each goes out with the type it has
     * here.
     */
    fun generalErrorPostHog(
        type: String,
        slotGroup: String,
        screenName: String,
        count: Int,
        beginTimestamp: Int,
        endTimestamp: String
    ) {
        capture(
            "generalError", mapOf(
                "TYPE" to type,
                "SLOT_GROUP" to slotGroup,
                "SCREEN_NAME" to screenName,
                "COUNT" to count,
                "BEGIN_TIMESTAMP" to beginTimestamp,
                "END_TIMESTAMP" to endTimestamp
            )
        )
    }

    /**
     * displayTime is forwarded as is; no unit conversion happens here.
     */
    fun termsOfUseDisplayTimePostHog(displayTime: Int) {
        capture("termsOfUseDisplayTime", mapOf("DISPLAY_TIME" to displayTime))
    }

    /**
     * Mirrors the terms-of-use event under its own event name.
     */
    fun privacyPolicyDisplayTimePostHog(displayTime: Int) {
        capture("privacyPolicyDisplayTime", mapOf("DISPLAY_TIME" to displayTime))
    }
    //endregion

    //region settings
    fun eventBulkPost(value: String, isInitialize: Boolean) {
        // Settings events put their argument under the single key VALUE, so only the event name
        // tells which setting it was; this one alone adds IS_INITIALIZE.
        capture("bulk", mapOf("VALUE" to value, "IS_INITIALIZE" to isInitialize))
    }

    /**
     * positionInterval goes out under VALUE, with no scaling.
     */
    fun eventLocationSyncPost(positionInterval: Int) {
        capture("locationSync", mapOf("VALUE" to positionInterval))
    }

    /**
     * Booleans are sent as booleans, not strings.
     */
    fun eventEnableFFGuidancePost(isEnabled: Boolean) {
        capture("enableFFGuidance", mapOf("VALUE" to isEnabled))
    }

    /**
     * Same VALUE layout as the other settings events.
     */
    fun eventDisplayPhotoLocationPost(isDisplayed: Boolean) {
        capture("displayPhotoLocation", mapOf("VALUE" to isDisplayed))
    }

    /**
     * The destination string is sent as the caller words it.
     */
    fun eventImageSaveDestinationPost(destination: String) {
        capture("imageSaveDestination", mapOf("VALUE" to destination))
    }

    /**
     * The theme is forwarded as text; nothing here checks it against known themes.
     */
    fun eventAppearanceThemePost(theme: String) {
        capture("appearanceTheme", mapOf("VALUE" to theme))
    }

    /**
     * The frame display choice is sent as given under VALUE.
     */
    fun eventFrameDisplayPost(frameDisplay: String) {
        capture("frameDisplay", mapOf("VALUE" to frameDisplay))
    }

    /**
     * countryCode is sent as given, with no format check.
     */
    fun eventAddressSettingPost(countryCode: String) {
        capture("addressSetting", mapOf("VALUE" to countryCode))
    }

    /**
     * isShown is sent under VALUE as a boolean.
     */
    fun eventShareSettingPost(isShown: Boolean) {
        capture("shareSetting", mapOf("VALUE" to isShown))
    }

    /**
     * The startup state string is sent under VALUE.
     */
    fun eventAppStartupStatePost(startup: String) {
        capture("appStartupState", mapOf("VALUE" to startup))
    }

    /**
     * The whole camera list travels as one string property.
     */
    fun eventPairCameraListPost(cameraList: String) {
        capture("pairCameraList", mapOf("VALUE" to cameraList))
    }
    //endregion

    //region camera connection
    fun btPairingResultPostHog(
        postResult: Int,
        reason: Int,
        isAutoConnect: Boolean,
        pairingRetryTimes: Int,
        pairingProcedureTime: Long,
        digitalCamera: String
    ) {
        // Times are Longs and results are Ints, sent without unit conversion; DIGITAL_CAMERA is
        // the only text.
        capture(
            "btPairingResult", mapOf(
                "POST_RESULT" to postResult,
                "REASON" to reason,
                "IS_AUTO_CONNECT" to isAutoConnect,
                "PAIRING_RETRY_TIMES" to pairingRetryTimes,
                "PAIRING_PROCEDURE_TIME" to pairingProcedureTime,
                "DIGITAL_CAMERA" to digitalCamera
            )
        )
    }

    fun btReconnectResultPostHog(
        postResult: Int,
        reason: Int,
        reconnectProcedureTime: Long,
        digitalCamera: String
    ) {
        // Holds the same result fields as the pairing event, without the retry count or
        // auto-connect flag.
        capture(
            "btReconnectResult", mapOf(
                "POST_RESULT" to postResult,
                "REASON" to reason,
                "RECONNECT_PROCEDURE_TIME" to reconnectProcedureTime,
                "DIGITAL_CAMERA" to digitalCamera
            )
        )
    }

    /**
     * Keys carry a DISCONNECT_ prefix, so they do not collide with the DELETE_ keys of the
     * pairing-delete event, even though both take the same arguments.
     */
    fun btDisconnectPostHog(cameraProductName: String, cameraFwVersion: String) {
        capture(
            "btDisconnect", mapOf(
                "DISCONNECT_CAMERA_PRODUCT_NAME" to cameraProductName,
                "DISCONNECT_CAMERA_FW_VERSION" to cameraFwVersion
            )
        )
    }

    /**
     * Uses the DELETE_ prefix for the same two camera fields.
     */
    fun btPairingDeletePostHog(cameraProductName: String, cameraFwVersion: String) {
        capture(
            "btPairingDelete", mapOf(
                "DELETE_CAMERA_PRODUCT_NAME" to cameraProductName,
                "DELETE_CAMERA_FW_VERSION" to cameraFwVersion
            )
        )
    }

    fun wlanConnectFailResultPostHog(
        wlanResult: Int,
        attributed: Boolean,
        errorCode: Int,
        stateErrorDetails: String,
        cameraErrorState: String,
        responseErrorCode: String,
        apState: Int,
        connectTime: Long,
        isRequestLocalNetworkAuthority: Boolean,
        isViewConnectMaintenanceDesc: Boolean,
        cameraProductName: String,
        cameraFwVersion: String,
        launchFunction: Int
    ) {
        // The last six keys match wlanConnectSuccessResult, so failed and successful connections
        // can be compared on the same properties.
        capture(
            "wlanConnectFailResult", mapOf(
                "WLAN_RESULT" to wlanResult,
                "ATTRIBUTED" to attributed,
                "ERROR_CODE" to errorCode,
                "STATE_ERROR_DETAILS" to stateErrorDetails,
                "CAMERA_ERROR_STATE" to cameraErrorState,
                "RESPONSE_ERROR_CODE" to responseErrorCode,
                "AP_STATE" to apState,
                "CONNECT_TIME" to connectTime,
                "IS_REQUEST_LOCAL_NETWORK_AUTHORITY" to isRequestLocalNetworkAuthority,
                "IS_VIEW_CONNECT_MAINTENANCE_DESC" to isViewConnectMaintenanceDesc,
                "CAMERA_PRODUCT_NAME" to cameraProductName,
                "CAMERA_FW_VERSION" to cameraFwVersion,
                "LAUNCH_FUNCTION" to launchFunction
            )
        )
    }

    fun wlanConnectSuccessResultPostHog(
        connectTime: Long,
        isRequestLocalNetworkAuthority: Boolean,
        isViewConnectMaintenanceDesc: Boolean,
        cameraProductName: String,
        cameraFwVersion: String,
        launchFunction: Int
    ) {
        // Holds no result or error fields; only a failed connection sends those.
        capture(
            "wlanConnectSuccessResult", mapOf(
                "CONNECT_TIME" to connectTime,
                "IS_REQUEST_LOCAL_NETWORK_AUTHORITY" to isRequestLocalNetworkAuthority,
                "IS_VIEW_CONNECT_MAINTENANCE_DESC" to isViewConnectMaintenanceDesc,
                "CAMERA_PRODUCT_NAME" to cameraProductName,
                "CAMERA_FW_VERSION" to cameraFwVersion,
                "LAUNCH_FUNCTION" to launchFunction
            )
        )
    }

    fun wlanDisconnectPostHog(media: String, cameraProductName: String, cameraFwVersion: String) {
        // Same DISCONNECT_ key prefix as btDisconnect, plus DISCONNECT_MEDIA.
        capture(
            "wlanDisconnect", mapOf(
                "DISCONNECT_MEDIA" to media,
                "DISCONNECT_CAMERA_PRODUCT_NAME" to cameraProductName,
                "DISCONNECT_CAMERA_FW_VERSION" to cameraFwVersion
            )
        )
    }

    fun fwupResultPostHog(
        methodType: Int,
        downloadBps: Int,
        downloadTime: Int,
        transferResult: Int?,
        transferBps: Int?,
        transferTime: Int?,
        errorMessage: String?,
        errorType: Int?,
        errorCode: String?,
        cameraProductName: String,
        cameraFwVersion: String,
        updateFwVersion: String
    ) {
        // The nullable transfer and error arguments disappear from the event when they are null,
        // so a report with all of them null carries only method, download and version keys.
        capture(
            "fwupResult", mapOf(
                "METHOD_TYPE" to methodType,
                "DOWNLOAD_BPS" to downloadBps,
                "DOWNLOAD_TIME" to downloadTime,
                "TRANSFER_RESULT" to transferResult,
                "TRANSFER_BPS" to transferBps,
                "TRANSFER_TIME" to transferTime,
                "ERROR_MESSAGE" to errorMessage,
                "ERROR_TYPE" to errorType,
                "ERROR_CODE" to errorCode,
                "CAMERA_PRODUCT_NAME" to cameraProductName,
                "CAMERA_FW_VERSION" to cameraFwVersion,
                "UPDATE_FW_VERSION" to updateFwVersion
            )
        )
    }
    //endregion

    //region image / film
    fun applyAlbumFilterPostHog(
        date: Int,
        lastUpDate: String,
        associatedAlbumType: String,
        onOff: Boolean,
        sharedFilter: Int? = null,
        dataType: Int? = null,
        view: Int? = null,
        contactSheetFilter: Int? = null
    ) {
        // The four optional filters default to null and are then left out of the event; only the
        // filters passed in appear.
        capture(
            "applyAlbumFilter", mapOf(
                "DATE" to date,
                "LAST_UP_DATE" to lastUpDate,
                "ASSOCIATED_ALBUM_TYPE" to associatedAlbumType,
                "ON_OFF" to onOff,
                "SHARED_FILTER" to sharedFilter,
                "DATA_TYPE" to dataType,
                "VIEW" to view,
                "CONTACT_SHEET_FILTER" to contactSheetFilter
            )
        )
    }

    fun applyImageAcquisitionFilterPostHog(
        isSuccess: Int,
        failureReason: String,
        enableFileCapturedDate: Boolean,
        enableImageType: Int,
        enableFileType: Int,
        enableProtectType: Int,
        enableMediaFolder: Boolean
    ) {
        // isSuccess is an Int here, not a Boolean, and is sent as that number.
        capture(
            "applyImageAcquisitionFilter", mapOf(
                "IS_SUCCESS" to isSuccess,
                "FAILURE_REASON" to failureReason,
                "ENABLE_FILE_CAPTURED_DATE" to enableFileCapturedDate,
                "ENABLE_IMAGE_TYPE" to enableImageType,
                "ENABLE_FILE_TYPE" to enableFileType,
                "ENABLE_PROTECT_TYPE" to enableProtectType,
                "ENABLE_MEDIA_FOLDER" to enableMediaFolder
            )
        )
    }

    // Each transfer/save argument is a JSON object text, or empty when that kind was not moved.
    fun imgTfResultPostHog(
        result: Int,
        type: Int,
        jpgTransfer: String,
        jpgSave: String,
        movTransfer: String,
        movSave: String,
        mp4Transfer: String,
        mp4Save: String,
        singleImageTransfer: String,
        singleImageSave: String,
        singleMovieTransfer: String,
        singleMovieSave: String,
        twoInOneImageTransfer: String,
        twoInOneImageSave: String,
        twoInOneMovieTransfer: String,
        twoInOneMovieSave: String,
        slideshowTransfer: String,
        slideshowSave: String
    ) {
        // An empty argument is an empty string, not null, so it is still sent; only null values
        // are filtered out.
        capture(
            "imgTfResult", mapOf(
                "RESULT" to result,
                "TYPE" to type,
                "JPG_TRANSFER" to jpgTransfer,
                "JPG_SAVE" to jpgSave,
                "MOV_TRANSFER" to movTransfer,
                "MOV_SAVE" to movSave,
                "MP4_TRANSFER" to mp4Transfer,
                "MP4_SAVE" to mp4Save,
                "SINGLE_IMAGE_TRANSFER" to singleImageTransfer,
                "SINGLE_IMAGE_SAVE" to singleImageSave,
                "SINGLE_MOVIE_TRANSFER" to singleMovieTransfer,
                "SINGLE_MOVIE_SAVE" to singleMovieSave,
                "TWO_IN_ONE_IMAGE_TRANSFER" to twoInOneImageTransfer,
                "TWO_IN_ONE_IMAGE_SAVE" to twoInOneImageSave,
                "TWO_IN_ONE_MOVIE_TRANSFER" to twoInOneMovieTransfer,
                "TWO_IN_ONE_MOVIE_SAVE" to twoInOneMovieSave,
                "SLIDESHOW_TRANSFER" to slideshowTransfer,
                "SLIDESHOW_SAVE" to slideshowSave
            )
        )
    }

    fun filmTfResultPostHog(
        isSuccess: Boolean,
        imageCount: Int,
        errorCount: Int,
        transfer: String,
        save: String,
        resultCode: Int
    ) {
        // isSuccess is a Boolean here, unlike the Int flags of other events.
        capture(
            "filmTfResult", mapOf(
                "IS_SUCCESS" to isSuccess,
                "IMAGE_COUNT" to imageCount,
                "ERROR_COUNT" to errorCount,
                "TRANSFER" to transfer,
                "SAVE" to save,
                "RESULT_CODE" to resultCode
            )
        )
    }

    fun twoInOneSynthResultPostHog(
        swapCount: Int,
        mirrorLeftCount: Int,
        mirrorRightCount: Int,
        isSwapped: Boolean,
        isMirrorLeft: Boolean,
        isMirrorRight: Boolean,
        dividerColor: String,
        dividerSize: String,
        dividerType: String,
        isSameImage: Int,
        isSuccess: Int,
        resultCode: Int
    ) {
        // isSameImage and isSuccess are sent as the Ints given, while the swap and mirror flags
        // are Booleans.
        capture(
            "twoInOneSynthResult", mapOf(
                "SWAP_COUNT" to swapCount,
                "MIRROR_LEFT_COUNT" to mirrorLeftCount,
                "MIRROR_RIGHT_COUNT" to mirrorRightCount,
                "IS_SWAPPED" to isSwapped,
                "IS_MIRROR_LEFT" to isMirrorLeft,
                "IS_MIRROR_RIGHT" to isMirrorRight,
                "DIVIDER_COLOR" to dividerColor,
                "DIVIDER_SIZE" to dividerSize,
                "DIVIDER_TYPE" to dividerType,
                "IS_SAME_IMAGE" to isSameImage,
                "IS_SUCCESS" to isSuccess,
                "RESULT_CODE" to resultCode
            )
        )
    }

    fun snsShareResultPostHog(
        snsType: Int,
        errorResult: Int,
        fileType: String,
        cropSize: String,
        fitOrCrop: String,
        color: String,
        isCheckedAll: Boolean
    ) {
        // Every argument is required, so each event holds all seven keys.
        capture(
            "snsShareResult", mapOf(
                "SNS_TYPE" to snsType,
                "ERROR_RESULT" to errorResult,
                "FILE_TYPE" to fileType,
                "CROP_SIZE" to cropSize,
                "FIT_OR_CROP" to fitOrCrop,
                "COLOR" to color,
                "IS_CHECKED_ALL" to isCheckedAll
            )
        )
    }
    //endregion
}
