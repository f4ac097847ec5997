/*
 * Persists the app's preferences and screen state in a key-value Settings store. Every property
 * reads or writes its own key on each access and caches nothing in this object, so values survive
 * restarts and are shared by every instance over the same store. Enum properties are saved as text
 * and parsed back with valueOf. Firmware info and album filters are saved as JSON, where an empty
 * string means nothing is stored. Two flags take defaults from the residence country when the
 * object is built, and the two reset helpers at the end set each tracking field back to its
 * declared default.
 */
package com.elsadex.x_half.shared.datalayer.sources.localsettings

import com.elsadex.x_half.shared.datalayer.objects.FilterData
import com.elsadex.x_half.shared.datalayer.objects.SaveLocationTarget
import com.elsadex.x_half.shared.datalayer.sources.firmware.FirmwareVersionInfo
import com.elsadex.x_half.shared.datalayer.sources.language.LanguageManager
import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.model.Theme
import com.elsadex.x_half.shared.viewmodel.screens.Level1Navigation
import com.russhwolf.settings.Settings
import com.russhwolf.settings.boolean
import com.russhwolf.settings.int
import com.russhwolf.settings.long
import com.russhwolf.settings.string
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Wraps the injected store, and uses the language manager only to work out the default and
 * fallback country.
 */
class AppSettings (
    private val settings: Settings,
    private val languageManager: LanguageManager,
){
    /**
     * With no stored value, the getter falls back to the country from the device language,
     * converted to text and parsed back, so that country's toString must match a name
     * Country.valueOf accepts.
     */
    var residenceCountry: Country
        get() = Country.valueOf(settings.getString(key = "Country", defaultValue = languageManager.getCountryByLocalLanguage().toString()))
        set(value) {
            // Stored as toString text, which the getter feeds back into Country.valueOf, so the
            // two must round-trip.
            settings.putString("Country", value.toString())
        }

    fun getCountryByLocalLanguage() : Country {
        // Ignores any stored country and returns the language-based country that residenceCountry
        // uses as its default.
        return Country.valueOf(languageManager.getCountryByLocalLanguage().toString())
    }
    /**
     * Stored under the "Theme" key as toString text, and Light is used when nothing is saved yet.
     */
    var theme: Theme
        get() = Theme.valueOf(settings.getString(key = "Theme", defaultValue = Theme.Light.toString()))
        set(value) {
            settings.putString("Theme", value.toString())
        }

    /**
     * A delegate with no explicit key stores under the property name, so renaming this property
     * orphans the saved value; the default is the Gallery screen's uri.
     */
    var savedLevel1URI by settings.string(defaultValue = Level1Navigation.Gallery.screenIdentifier.uri)

    var lastDownLoadFirmwareVersionInfo: FirmwareVersionInfo?
        get() = settings.getString(key = "lastDownLoadFWVersionInfo", defaultValue = "").takeIf { it != "" }?.let {
            // The target type is inferred from the property type, and malformed stored JSON makes
            // decodeFromString throw instead of returning null.
            Json.decodeFromString(it)
        }
        set(value) {
            // Assigning null writes nothing, so the last stored firmware info stays in place; only
            // clear() removes it.
            value?.let {
                settings.putString(key = "lastDownLoadFWVersionInfo", value = Json.encodeToString(value))
            }
        }

    /**
     * Backing flag for saveLocationTarget; its default of true means INTERNAL is used until
     * something else is chosen.
     */
    private var saveImageToInternal by settings.boolean(defaultValue = true)

    var saveLocationTarget: SaveLocationTarget
        get() = if (saveImageToInternal) SaveLocationTarget.INTERNAL else SaveLocationTarget.EXTERNAL
        set(value) {
            // Only INTERNAL stores true; any other target stores false and reads back as EXTERNAL.
            saveImageToInternal = value == SaveLocationTarget.INTERNAL
        }

    var lastStartPageIndex by settings.int(defaultValue = 0)

    var currentIndexFromDetail by settings.int(defaultValue = 0)

    /**
     * The default is computed once, when the delegate is created during construction, so changing
     * residenceCountry later does not change it until a new AppSettings is built.
     */
    var analyzingInfo by settings.boolean(defaultValue = residenceCountry.isNotEuropean)
    var isOpenIntroduction by settings.boolean(defaultValue = true)
    /**
     * Same rule as analyzingInfo: the default is fixed when the object is built.
     */
    var showShootingPosition by settings.boolean(defaultValue = residenceCountry.isNotEuropean)
    var showShareScreen by settings.boolean(defaultValue = true)

    /**
     * The explicit key equals the property name, so it maps to the same entry a key-less delegate
     * would use.
     */
    var isFirstOpenShareAnalyze by settings.boolean(key = "isFirstOpenShareAnalyze", defaultValue = true)
    var posthogSendUserId by settings.boolean(key = "posthogSendUserId", defaultValue = false)
    var importantGMT by settings.string(key = "importantGMT", defaultValue = "")

    var informationGMT by settings.string(key = "informationGMT", defaultValue = "")
    /**
     * Keyed by property name and kept as plain text; this class applies no date format or parsing.
     */
    var firmwareUpdateFinishDate by settings.string(defaultValue = "")

    var firmwareUpdateFinishVersion by settings.string(defaultValue = "")
    var isDownloading by settings.boolean(key = "isDownloading", defaultValue = false)

    var frameDisplay by settings.int(key = "frameDisplay", defaultValue = 0)

    /**
     * Defaults to 10, unlike the other ints here, which default to 0.
     */
    var positionInterval by settings.int(key = "positionInterval", defaultValue = 10)

    var deviceName by settings.string(key = "deviceName", defaultValue = "")

    var hasConnectedDevice by settings.boolean(key = "hasConnectedDevice", defaultValue = false)
    var isFirstConnectedDevice by settings.boolean(key = "isFirstConnectedDevice", defaultValue = true)

    var isExist by settings.boolean(key = "isExist", defaultValue = false)

    var isShowPopUp by settings.boolean(key = "isShowPopUp", defaultValue = true)

    /**
     * The 0 is passed positionally as the default value; dividerSize and dividerType follow the
     * same pattern.
     */
    var dividerColor by settings.int(key = "dividerColor", 0)

    var dividerSize by settings.int(key = "dividerSize", 0)

    var dividerType by settings.int(key = "dividerType", 0)

    var selectAlbumId by settings.string(defaultValue = "")

    /**
     * One saved detail index per album kind, each keyed by its property name and starting at 0.
     */
    var singleCurrentIndexFromDetail by settings.int(defaultValue = 0)

    var twoInOneCurrentIndexFromDetail by settings.int(defaultValue = 0)

    var rollCurrentIndexFromDetail by settings.int(defaultValue = 0)

    var contactCurrentIndexFromDetail by settings.int(defaultValue = 0)
    var filmCurrentIndexFromDetail by settings.int(defaultValue = 0)

    var isSameIndex by settings.boolean(defaultValue = false)

    var isBackFromPictureDetail by settings.boolean(key = "isBackFromPictureDetail", defaultValue = false)

    var isAlbumTopDetail by settings.boolean(key = "isAlbumTopDetail", defaultValue = false)

    /**
     * The Top variants keep a second, separate set of indices under their own names, so they never
     * overwrite the ones above.
     */
    var singleTopCurrentIndexFromDetail by settings.int(defaultValue = 0)

    var twoInOneTopCurrentIndexFromDetail by settings.int(defaultValue = 0)

    var rollTopCurrentIndexFromDetail by settings.int(defaultValue = 0)

    var contactTopCurrentIndexFromDetail by settings.int(defaultValue = 0)

    var filmTopCurrentIndexFromDetail by settings.int(defaultValue = 0)

    /**
     * The per-kind flags for returning to the top view from detail start false and are stored
     * separately from isBackFromPictureDetail.
     */
    var singleTopBackFromDetail by settings.boolean(defaultValue = false)

    var twoInOneTopBackFromDetail by settings.boolean(defaultValue = false)

    var rollTopBackFromDetail by settings.boolean(defaultValue = false)

    var contactTopBackFromDetail by settings.boolean(defaultValue = false)

    var filmTopBackFromDetail by settings.boolean(defaultValue = false)

    var hasSetFrameType by settings.boolean(key = "hasSetFrameType", defaultValue = false)

    var hasCheckLocationAlwaysPermission by settings.boolean(key = "hasCheckLocationAlwaysPermission", defaultValue = false)

    /**
     * Stored as a long; 0 is what a read returns before any timestamp is written.
     */
    var listCacheTimestamp by settings.long(key = "listCacheTimestamp", defaultValue = 0)

    var filmAlbumFilter: FilterData
        get() = settings.getString(key = "filmAlbumFilter", defaultValue = "").takeIf { it != "" }?.let {
            Json.decodeFromString(it)
        } ?: FilterData()
        set(value) {
            // Always writes, even for a default FilterData(), which stores its JSON rather than an
            // empty string. Each read decodes a new object, so changes to a returned filter
            // persist only when it is assigned back.
            settings.putString(key = "filmAlbumFilter", value = Json.encodeToString(value))
        }

    /**
     * Uses the same JSON scheme as filmAlbumFilter under its own key; the twoInOne, roll and
     * contact filters below repeat it.
     */
    var singleAlbumFilter: FilterData
        get() = settings.getString(key = "singleAlbumFilter", defaultValue = "").takeIf { it != "" }?.let {
            Json.decodeFromString(it)
        } ?: FilterData()
        set(value) {
            settings.putString(key = "singleAlbumFilter", value = Json.encodeToString(value))
        }

    var twoInOneAlbumFilter: FilterData
        get() = settings.getString(key = "twoInOneAlbumFilter", defaultValue = "").takeIf { it != "" }?.let {
            Json.decodeFromString(it)
        } ?: FilterData()
        set(value) {
            settings.putString(key = "twoInOneAlbumFilter", value = Json.encodeToString(value))
        }

    var rollAlbumFilter: FilterData
        get() = settings.getString(key = "rollAlbumFilter", defaultValue = "").takeIf { it != "" }?.let {
            Json.decodeFromString(it)
        } ?: FilterData()
        set(value) {
            settings.putString(key = "rollAlbumFilter", value = Json.encodeToString(value))
        }

    var contactAlbumFilter: FilterData
        get() = settings.getString(key = "contactAlbumFilter", defaultValue = "").takeIf { it != "" }?.let {
            Json.decodeFromString(it)
        } ?: FilterData()
        set(value) {
            settings.putString(key = "contactAlbumFilter", value = Json.encodeToString(value))
        }

    var isClickFilmItem by settings.boolean(key = "isClickFilmItem", defaultValue = false)

    var connectingCameraName by settings.string(defaultValue = "")
    var connectingCameraVersion by settings.string(defaultValue = "")
    var startPageGallery by settings.boolean(key = "startPageGallery", defaultValue = true)
    var firstPhotoShoot by settings.boolean(key = "firstPhotoShoot", defaultValue = true)
    var fromAppSetting by settings.boolean(key = "fromAppSetting", defaultValue = false)
    var showDialogOnTransmitComplete by settings.boolean(key = "showDialogOnTransmitComplete", defaultValue = true)
    var primaryDisplayWelcome by settings.boolean(key = "primaryDisplayWelcome", defaultValue = true)
    var isSafeExitProcess by settings.boolean(key = "isSafeExitProcess", defaultValue = false)

    var liveTimeForTopGallery by settings.int(key = "liveTimeForTopGallery", defaultValue = 0)
    var liveTimeForTopAlbum by settings.int(key = "liveTimeForTopAlbum", defaultValue = 0)

    /**
     * Both of these are booleans, so no time value is stored under these keys; recordDisplayTime
     * below is an int.
     */
    var termsOfUseDisplayTime by settings.boolean(key = "termsOfUseDisplayTime", defaultValue = false)
    var privacyPolicyDisplayTime by settings.boolean(key = "privacyPolicyDisplayTime", defaultValue = false)
    var recordDisplayTime by settings.int(key = "recordDisplayTime", defaultValue = 0)
    var isPrintAndGiftMode by settings.boolean(key = "isPrintAndGiftMode", defaultValue = false)
    var isNewEdition by settings.boolean(key = "isNewEdition", defaultValue = false)

    var dbReconstruction by settings.boolean(key = "dbReconstruction", defaultValue = false)
    var forceUpdateUUID by settings.string(key = "forceUpdateUUID", defaultValue = "")
    var lastForceUpdateTime  by  settings.long(key = "lastForceUpdateTime", defaultValue = 0)
    /**
     * The map is kept as raw JSON text and is not parsed here. The stored key "utilization"
     * differs from the property name, so renaming the property does not move the data.
     */
    var utilizationSpecificationKeyValueMap by settings.string(key = "utilization", defaultValue = "{\"Japan\":-1}")
    /**
     * Same layout as the utilization map, stored under the shorter key "privacy".
     */
    var privacyPolicyKeyValueMap by settings.string(key = "privacy", defaultValue = "{\"Japan\":-1}")
    var calculateIntValueForPostHog by settings.string(key = "calculateIntValueForPostHog", defaultValue = "")


    // PostHog: Instax tracking values
    var instaxIsViewInstax by settings.boolean(key = "instaxIsViewInstax", defaultValue = false)
    /**
     * Together with the other tracking fields up to instaxSquareLinkCount, it is reset by
     * clearInstaxPostHog.
     */
    var instaxStartTimestamp by settings.long(key = "instaxStartTimestamp", defaultValue = 0)
    var instaxViewSource by settings.string(key = "instaxViewSource", defaultValue = "")
    var instaxMenuCount by settings.int(key = "instaxMenuCount", defaultValue = 0)
    var instaxLimitCount by settings.int(key = "instaxLimitCount", defaultValue = 0)
    var instaxMovieCount by settings.int(key = "instaxMovieCount", defaultValue = 0)
    var instaxLinkWideCount by settings.int(key = "instaxLinkWideCount", defaultValue = 0)
    var instaxMiniLinkCount by settings.int(key = "instaxMiniLinkCount", defaultValue = 0)
    var instaxSquareLinkCount by settings.int(key = "instaxSquareLinkCount", defaultValue = 0)

    // PostHog: online print tracking values
    var onlinePrintIsViewButton by settings.boolean(key = "onlinePrintIsViewButton", defaultValue = false)
    /**
     * This and the online-print fields below it are all reset together by clearOnlinePrintPostHog.
     */
    var onlinePrintStartTimestamp by settings.long(key = "onlinePrintStartTimestamp", defaultValue = 0)
    var onlinePrintViewSource by settings.string(key = "onlinePrintViewSource", defaultValue = "")

    var onlinePrintSourceViewCount by settings.int(key = "onlinePrintSourceViewCount", defaultValue = 0)
    var onlinePrintMenuTapCount by settings.int(key = "onlinePrintMenuTapCount", defaultValue = 0)
    var onlinePrintConfirmCancelCount by settings.int(key = "onlinePrintConfirmCancelCount", defaultValue = 0)
    var onlinePrintPrivacyPolicyViewCount by settings.int(key = "onlinePrintPrivacyPolicyViewCount", defaultValue = 0)
    var onlinePrintConfirmOkTapCount by settings.int(key = "onlinePrintConfirmOkTapCount", defaultValue = 0)
    var onlinePrintLoadingReturnTapCount by settings.int(key = "onlinePrintLoadingReturnTapCount", defaultValue = 0)
    var onlinePrintUploadViewCount by settings.int(key = "onlinePrintUploadViewCount", defaultValue = 0)
    var onlinePrintUploadSuspendCount by settings.int(key = "onlinePrintUploadSuspendCount", defaultValue = 0)
    var onlinePrintUploadCompleteCount by settings.int(key = "onlinePrintUploadCompleteCount", defaultValue = 0)
    var onlinePrintUploadImageCount by settings.int(key = "onlinePrintUploadImageCount", defaultValue = 0)
    var onlinePrintUploadErrorCount by settings.int(key = "onlinePrintUploadErrorCount", defaultValue = 0)
    var onlinePrintUploadRetryCount by settings.int(key = "onlinePrintUploadRetryCount", defaultValue = 0)
    var onlinePrintUploadRetryCancelCount by settings.int(key = "onlinePrintUploadRetryCancelCount", defaultValue = 0)
    var onlinePrintUploadErrorDetail by settings.string(key = "onlinePrintUploadErrorDetail", defaultValue = "")

    var onlinePrintLimitCount by settings.int(key = "onlinePrintLimitCount", defaultValue = 0)
    var onlinePrintMovieCount by settings.int(key = "onlinePrintMovieCount", defaultValue = 0)

    // PostHog: system error tracking values
    var systemError1022ScreenFrom by settings.string(key = "systemError1022ScreenFrom", defaultValue = "")
    /**
     * The system-error fields are not touched by either reset helper and change only on direct
     * assignment or clear().
     */
    var systemError1022Exception by settings.string(key = "systemError1022Exception", defaultValue = "")
    var getUpdateFirmwareInfoFail by settings.boolean(key = "getUpdateFirmwareInfoFail", defaultValue = false)

    /**
     * Writes to the same store as the named properties, so passing a key such as "isDownloading"
     * changes that property.
     */
    fun set(key: String, value: Boolean) {
        settings.putBoolean(key, value)
    }

    fun get(key: String): Boolean {
        // A missing key reads as false whatever the named property's default is: before anything
        // is stored, get("isOpenIntroduction") returns false while isOpenIntroduction returns
        // true.
        return settings.getBoolean(key, false)
    }
    fun clear() {
        // Removes every entry, including country, theme and filters, so later reads fall back to
        // defaults. The defaults of analyzingInfo and showShootingPosition keep the values
        // computed at construction.
        settings.clear()
    }

    /**
     * Writes each of the nine tracking fields back to its declared default rather than removing
     * the keys, so the entries stay present and each assignment is a separate store write.
     */
    fun clearInstaxPostHog() {
        instaxIsViewInstax = false
        instaxStartTimestamp = 0
        instaxViewSource = ""
        instaxMenuCount = 0
        instaxLimitCount = 0
        instaxMovieCount = 0
        instaxLinkWideCount = 0
        instaxMiniLinkCount = 0
        instaxSquareLinkCount = 0
    }

    /**
     * Resets all nineteen online-print fields to their declared defaults in the same way, and
     * leaves the system-error fields unchanged.
     */
    fun clearOnlinePrintPostHog() {
        onlinePrintIsViewButton = false
        onlinePrintStartTimestamp = 0
        onlinePrintViewSource = ""
        onlinePrintSourceViewCount = 0
        onlinePrintMenuTapCount = 0
        onlinePrintConfirmCancelCount = 0
        onlinePrintPrivacyPolicyViewCount = 0
        onlinePrintConfirmOkTapCount = 0
        onlinePrintLoadingReturnTapCount = 0
        onlinePrintUploadViewCount = 0
        onlinePrintUploadSuspendCount = 0
        onlinePrintUploadCompleteCount = 0
        onlinePrintUploadImageCount = 0
        onlinePrintUploadErrorCount = 0
        onlinePrintUploadRetryCount = 0
        onlinePrintUploadRetryCancelCount = 0
        onlinePrintUploadErrorDetail = ""
        onlinePrintLimitCount = 0
        onlinePrintMovieCount = 0
    }
}
