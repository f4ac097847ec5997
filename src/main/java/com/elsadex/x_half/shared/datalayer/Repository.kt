/*
 * Gathers the app's data sources in one object: injected managers, a SQLDelight database,
 * key-value settings, an app-state flow and a web client. The database, settings, state flow and
 * client are all lazy, so each is built only on its first read. Extension functions in the
 * functions package act on the repository by reaching localDb or a manager. withRepoContext
 * decides whether work runs on the caller's thread or on Dispatchers.Default. Reading appState for
 * the first time also builds localSettings, because its theme comes from there.
 */
package com.elsadex.x_half.shared.datalayer

import android.content.ContextWrapper
import app.cash.sqldelight.ColumnAdapter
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
 * sqlDriver and settings are not kept as properties; only the lazy initializers below read them.
 * When runSynchronously is left false, blocks passed to withRepoContext move to
 * Dispatchers.Default.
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
     * column is stored as an integer; Int columns are exposed through IntColumnAdapter, so a new Int
     * column needs its adapter added here too.
     */
    val localDb by lazy {
        // Long columns go through the pass-through LongColumnAdapter, and Boolean columns go
        // through BooleanColumnAdapter, which stores them as 1 or 0.
        LocalDb(
            driver = sqlDriver,
            AlbumAdapter = Album.Adapter(
                idAdapter = IntColumnAdapter,
                film_setAdapter = IntColumnAdapter,
                album_numberAdapter = IntColumnAdapter,
            ),
            CameraAdapter = Camera.Adapter(
                camera_wifi_stateAdapter = IntColumnAdapter,
                camera_bt_stateAdapter = IntColumnAdapter,
                filter_date_captureAdapter = IntColumnAdapter,
                filter_markAdapter = IntColumnAdapter,
                filter_scaleAdapter = IntColumnAdapter,
                filter_protectedAdapter = IntColumnAdapter,
                filter_exceptProtectedAdapter = IntColumnAdapter,
                filter_imageType_singleAdapter = IntColumnAdapter,
                filter_imageType_two_in_oneAdapter = IntColumnAdapter,
                filter_imageType_roll_movieAdapter = IntColumnAdapter,
                filter_fileType_jpegAdapter = IntColumnAdapter,
                filter_fileType_mp4Adapter = IntColumnAdapter,
                filter_fileType_movAdapter = IntColumnAdapter,
                pairing_date_timeAdapter = IntColumnAdapter,
            ),
            CountriesAdapter = Countries.Adapter(
                populationAdapter = LongColumnAdapter,
                first_dosesAdapter = LongColumnAdapter,
                fully_vaccinatedAdapter = LongColumnAdapter,
            ),
            FWUpdateInfoAdapter = FWUpdateInfo.Adapter(
                sizeAdapter = IntColumnAdapter,
            ),
            GalleryWithThumbnailAdapter = GalleryWithThumbnail.Adapter(
                gallery_idAdapter = IntColumnAdapter,
                gallery_handleAdapter = IntColumnAdapter,
                gallery_orientationAdapter = IntColumnAdapter,
                gallery_scaleAdapter = IntColumnAdapter,
                gallery_film_indexAdapter = IntColumnAdapter,
                gallery_pixelWidthAdapter = IntColumnAdapter,
                gallery_pixelHeightAdapter = IntColumnAdapter,
                gallery_pixelWidthThumbnailAdapter = IntColumnAdapter,
                gallery_pixelHeightThumbnailAdapter = IntColumnAdapter,
                gallery_countAdapter = IntColumnAdapter,
                gallery_isDownloadAdapter = IntColumnAdapter,
            ),
            LogDataSharedAdapter = LogDataShared.Adapter(
                _idAdapter = IntColumnAdapter,
            ),
            SettingAdapter = Setting.Adapter(
                idAdapter = LongColumnAdapter,
                dark_modeAdapter = BooleanColumnAdapter,
                debugModeAdapter = BooleanColumnAdapter,
            ),
        )
    }

    /** The transfer target chosen for the camera; a film transfer failing in the background clears it. */
    val selectTransferTarget = MutableStateFlow("")

    /**
     * Built on first read from the Settings instance and languageManager given to the constructor.
     */
    val localSettings by lazy {
        AppSettings(settings = settings, languageManager = languageManager)
    }

    /**
     * The first value is a snapshot: theme, bluetooth, location and wifi are read once, on the
     * first access, and later changes must be written into the flow. Kotlin accepts the unnamed
     * falses after the named arguments only because those four named arguments sit at their
     * declared positions. The falses then fill the following AppState parameters in order, so
     * reordering AppState's parameters changes which flag each false sets.
     */
    val appState by lazy {
        MutableStateFlow(
            AppState(
                theme = localSettings.theme,
                bluetoothEnabled = systemManager.bluetoothEnabled(),
                locationEnabled = systemManager.locationEnabled(),
                wifiEnabled = systemManager.wifiEnabled(),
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
                isCellularConnected = false,
                isNetWorkConnect = false,
            ),
        )
    }

    /**
     * Returns the block's value in both branches, and any exception from the block reaches the
     * caller unchanged.
     */
    suspend fun <T> withRepoContext(block: suspend () -> T): T {
        // Runs the block on the caller's thread when synchronous execution was requested
        return if (runSynchronously) {
            block.invoke()
        } else {
            // Otherwise the caller suspends while the block runs on Dispatchers.Default, then
            // resumes with its result.
            withContext(Dispatchers.Default) {
                block.invoke()
            }
        }
    }

    private val webservices by lazy {
        ApiClient()
    }

    /** Long columns are stored as they are. */
    private object LongColumnAdapter : ColumnAdapter<Long, Long> {
        override fun decode(databaseValue: Long): Long = databaseValue
        override fun encode(value: Long): Long = value
    }

    /** Boolean columns are stored as 1 and 0. */
    private object BooleanColumnAdapter : ColumnAdapter<Boolean, Long> {
        /**
         * Only a stored 1 reads as true; any other value, such as 0, 2 or -1, reads as false.
         */
        override fun decode(databaseValue: Long): Boolean = databaseValue == 1L
        override fun encode(value: Boolean): Long = if (value) 1L else 0L
    }
}
