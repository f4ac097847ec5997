package com.elsadex.x_half.shared.datalayer

import android.content.ContextWrapper
import app.cash.sqldelight.adapter.primitive.IntColumnAdapter
import app.cash.sqldelight.db.SqlDriver
import com.elsadex.x_half.shared.datalayer.sources.firmware.FirmwareManager
import com.elsadex.x_half.shared.datalayer.sources.gallery.GalleryManager
import com.elsadex.x_half.shared.datalayer.sources.language.LanguageManager
import com.elsadex.x_half.shared.datalayer.sources.localsettings.AppSettings
import com.elsadex.x_half.shared.datalayer.sources.location.LocationManager
import com.elsadex.x_half.shared.datalayer.sources.printandgift.PrintAndGiftManager
import com.elsadex.x_half.shared.datalayer.sources.system.SystemManager
import com.elsadex.x_half.shared.datalayer.sources.webservices.ApiClient
import com.elsadex.x_half.shared.model.AppState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Camera
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.GalleryWithThumbnail
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.LogDataShared
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Setting
import com.elsadex.xhalf.shared.datalayer.sources.localdb.countries.Countries
import com.elsadex.xhalf.shared.datalayer.sources.localdb.fw.FWUpdateInfo
import com.russhwolf.settings.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import mylocal.db.LocalDb

/**
 * Holds every data source the shared layer uses; the managers are passed in so each platform
 * supplies its own implementations.
 */
@Suppress("LongParameterList")
class Repository(
    private val context: ContextWrapper,
    // Local Managers
    val languageManager: LanguageManager,
    val locationManager: LocationManager,
    val galleryManager: GalleryManager,
    val systemManager: SystemManager,
    val firmwareManager: FirmwareManager,
    val printAndGiftManager: PrintAndGiftManager,
    sqlDriver: SqlDriver,
    private val runSynchronously: Boolean = false,
    settings: Settings = Settings(),
) {
    /**
     * Built on first access, so no database is opened until something reads localDb. Every listed
     * column is stored as an integer and exposed as Int through IntColumnAdapter, so a new Int
     * column needs its adapter added here too.
     */
    val localDb by lazy {
        LocalDb(
            driver = sqlDriver,
            AlbumAdapter = Album.Adapter(
                settingsAdapter = IntColumnAdapter,
                downloadSettingAdapter = IntColumnAdapter,
                showDateSettingAdapter = IntColumnAdapter,
            ),
            CameraAdapter = Camera.Adapter(
                appuiSetupDoneAdapter = IntColumnAdapter,
                lensCleanAdapter = IntColumnAdapter,
                regionSettingAdapter = IntColumnAdapter,
                languageSettingAdapter = IntColumnAdapter,
                timeSetupDoneAdapter = IntColumnAdapter,
                locationDoneAdapter = IntColumnAdapter,
                modeSelectDialDoneAdapter = IntColumnAdapter,
                followDoneAdapter = IntColumnAdapter,
                camera_propertyAdapter = IntColumnAdapter,
                lan_pwd_changedAdapter = IntColumnAdapter,
                zoomStatusAdapter = IntColumnAdapter,
                latitudeLabelAdapter = IntColumnAdapter,
                longitudeLabelAdapter = IntColumnAdapter,
                wizardStatusAdapter = IntColumnAdapter,
            ),
            CountriesAdapter = Countries.Adapter(
                latitudeAdapter = IntColumnAdapter,
                longitudeAdapter = IntColumnAdapter,
                defaultValueAdapter = IntColumnAdapter,
            ),
            FWUpdateInfoAdapter = FWUpdateInfo.Adapter(
                downloadedAdapter = IntColumnAdapter,
            ),
            GalleryWithThumbnailAdapter = GalleryWithThumbnail.Adapter(
                showDateAdapter = IntColumnAdapter,
                isPreferredAdapter = IntColumnAdapter,
                isStoredAdapter = IntColumnAdapter,
                isTaggedAdapter = IntColumnAdapter,
                isEditedAdapter = IntColumnAdapter,
                shootTypeAdapter = IntColumnAdapter,
                deviceDateAdapter = IntColumnAdapter,
                displayOrderAdapter = IntColumnAdapter,
                thumbnailDateAdapter = IntColumnAdapter,
                previewDownloadPausedAdapter = IntColumnAdapter,
                deviceDateTagAdapter = IntColumnAdapter,
            ),
            LogDataSharedAdapter = LogDataShared.Adapter(
                isSyncedAdapter = IntColumnAdapter,
            ),
            SettingAdapter = Setting.Adapter(
                contentVersionAdapter = IntColumnAdapter,
                appVersionAdapter = IntColumnAdapter,
                selectedCameraTypeAdapter = IntColumnAdapter,
            ),
        )
    }

    /**
     * Lazy because it reads languageManager, which must be ready before the first access.
     */
    val localSettings by lazy {
        AppSettings(settings = settings, lang = languageManager)
    }

    /**
     * The initial flags are read once from systemManager and the rest start false; later changes
     * only show up when something updates the flow.
     */
    val appState by lazy {
        MutableStateFlow(
            AppState(
                theme = localSettings.theme,
                isBtEnabled = systemManager.bluetoothEnabled(),
                isLocationEnabled = systemManager.locationEnabled(),
                isWifiEnabled = systemManager.wifiEnabled(),
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                isSyncing = false,
                isUpdating = false,
            ),
        )
    }

    /**
     * Callers should wrap repository work in this so that runSynchronously decides the thread.
     * When it is true the block runs inline; otherwise it runs on Dispatchers.Default.
     */
    suspend fun <T> withRepoContext(block: suspend () -> T): T {
        // Runs the block on the caller's thread when synchronous execution was requested
        return if (runSynchronously) {
            block.invoke()
        } else {
            withContext(Dispatchers.Default) {
                block.invoke()
            }
        }
    }

    /**
     * Not created until first use.
     */
    private val webservices by lazy {
        ApiClient()
    }
}
