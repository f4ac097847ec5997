/*
 * Implements LocalDb over a SQLDelight SqlDriver and defines its schema at version 2. The two
 * KClass<LocalDb> extensions are the only route from outside this file to the private LocalDbImpl
 * and its Schema object. Each query object is built once from the shared driver and the adapters
 * its tables need, while TransacterImpl on the same driver supplies transactions. Schema.create
 * builds all eight tables at the current layout for a fresh database. Schema.migrate upgrades an
 * older database through migrateInternal, running caller callbacks between the version steps.
 */
package mylocal.db.shared

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Camera
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.GalleryWithThumbnail
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.LogDataShared
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.PhotosQueries
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Setting
import com.elsadex.xhalf.shared.datalayer.sources.localdb.countries.Countries
import com.elsadex.xhalf.shared.datalayer.sources.localdb.countries.CountriesQueries
import com.elsadex.xhalf.shared.datalayer.sources.localdb.fw.FWUpdateInfo
import com.elsadex.xhalf.shared.datalayer.sources.localdb.fw.FwQueries
import com.elsadex.xhalf.shared.datalayer.sources.localdb.string.StringsQueries
import mylocal.db.LocalDb
import kotlin.reflect.KClass

/**
 * Returns the singleton Schema object on every call. The receiver only scopes the function so that
 * it reads as LocalDb::class.getSchema().
 */
@Suppress("UNCHECKED_CAST", "EXPECT_ACTUAL_CLASSIFIERS_ARE_IN_BETA_WARNING")
fun KClass<LocalDb>.getSchema(): SqlSchema<QueryResult.Value<Unit>> = LocalDbImpl.Schema

/**
 * The return type is the interface, so callers never hold a LocalDbImpl reference. The adapters
 * pass through in the constructor's parameter order.
 */
@Suppress("UNCHECKED_CAST", "EXPECT_ACTUAL_CLASSIFIERS_ARE_IN_BETA_WARNING")
fun KClass<LocalDb>.newInstance(
    driver: SqlDriver,
    AlbumAdapter: Album.Adapter,
    CameraAdapter: Camera.Adapter,
    CountriesAdapter: Countries.Adapter,
    FWUpdateInfoAdapter: FWUpdateInfo.Adapter,
    GalleryWithThumbnailAdapter: GalleryWithThumbnail.Adapter,
    LogDataSharedAdapter: LogDataShared.Adapter,
    SettingAdapter: Setting.Adapter
): LocalDb = LocalDbImpl(driver, AlbumAdapter, CameraAdapter, CountriesAdapter, FWUpdateInfoAdapter,
    GalleryWithThumbnailAdapter, LogDataSharedAdapter, SettingAdapter)

/**
 * The adapters are plain constructor parameters, not properties. They are read only by the
 * property initializers below, so after construction the instance holds just the four query
 * objects and whatever TransacterImpl keeps.
 */
@Suppress("UNCHECKED_CAST", "EXPECT_ACTUAL_CLASSIFIERS_ARE_IN_BETA_WARNING")
private class LocalDbImpl(
    driver: SqlDriver,
    AlbumAdapter: Album.Adapter,
    CameraAdapter: Camera.Adapter,
    CountriesAdapter: Countries.Adapter,
    FWUpdateInfoAdapter: FWUpdateInfo.Adapter,
    GalleryWithThumbnailAdapter: GalleryWithThumbnail.Adapter,
    LogDataSharedAdapter: LogDataShared.Adapter,
    SettingAdapter: Setting.Adapter,
): TransacterImpl(driver), LocalDb {
    // CountriesQueries receives only the Countries adapter, matching the single table it covers.
    override val countriesQueries: CountriesQueries = CountriesQueries(driver, CountriesAdapter)

    override val fwQueries: FwQueries = FwQueries(driver, FWUpdateInfoAdapter)

    // PhotosQueries spans five tables and takes five adapters. Its argument order (Camera first,
    // then Album) differs from this constructor's parameter order and must follow PhotosQueries'
    // own signature.
    override val photosQueries: PhotosQueries = PhotosQueries(driver, CameraAdapter, AlbumAdapter,
        SettingAdapter, GalleryWithThumbnailAdapter, LogDataSharedAdapter)

    // StringsQueries is the only query object built with the driver alone and no adapter.
    override val stringsQueries: StringsQueries = StringsQueries(driver)

    public object Schema : SqlSchema<QueryResult.Value<Unit>> {
        // create builds tables directly at this version, so Camera already includes
        // inscription_serial_number, the column migrateInternal adds when moving past 1. Raising
        // this number needs a matching change in create and a new guarded step in migrateInternal.
        public override val version: Long
            get() = 2

        // Each statement runs with no identifier and zero bound parameters. None of the tables
        // declares a foreign key, so their order does not matter to SQLite. The plain CREATE TABLE
        // statements fail if a table already exists, so this expects an empty database.
        public override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
            // trimMargin strips everything up to and including each leading '|', so the SQL text
            // carries none of the Kotlin indentation.
            driver.execute(null, """
                |CREATE TABLE Countries (
                |    name TEXT NOT NULL PRIMARY KEY,
                |    population INTEGER NOT NULL,
                |    first_doses INTEGER NOT NULL,
                |    fully_vaccinated INTEGER NOT NULL,
                |    favorite INTEGER NOT NULL DEFAULT 0
                |)
                """.trimMargin(), 0)
            driver.execute(null, """
                |CREATE TABLE FWUpdateInfo (
                |    version TEXT NOT NULL,
                |    productname TEXT NOT NULL,
                |    filename TEXT NOT NULL,
                |    size INTEGER NOT NULL,
                |    sha TEXT NOT NULL ,
                |    url TEXT NOT NULL ,
                |    information_jp TEXT NOT NULL,
                |    information_en TEXT NOT NULL
                |)
                """.trimMargin(), 0)
            // AUTOINCREMENT makes SQLite assign id on insert and never reuse the id of a deleted
            // row.
            driver.execute(null, """
                |CREATE TABLE Album (
                |    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                |    album_id TEXT NOT NULL,
                |    album_name TEXT NOT NULL,
                |    album_date TEXT NOT NULL,
                |    film_set INTEGER NOT NULL,
                |    album_type TEXT NOT NULL,
                |    album_number INTEGER NOT NULL,
                |    album_title TEXT NOT NULL
                |)
                """.trimMargin(), 0)
            // Every column has a default, so an insert may omit any of them. The scale and all
            // four pixel dimensions default to 1, while the other numeric columns default to 0.
            driver.execute(null, """
                |CREATE TABLE GalleryWithThumbnail (
                |    gallery_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0,
                |    gallery_handle INTEGER NOT NULL DEFAULT 0,
                |    gallery_name TEXT NOT NULL DEFAULT "",
                |    gallery_date TEXT NOT NULL DEFAULT "",
                |    gallery_type TEXT NOT NULL DEFAULT "",
                |    gallery_format TEXT NOT NULL DEFAULT "",
                |    gallery_image BLOB NOT NULL DEFAULT 0,
                |    gallery_path TEXT NOT NULL DEFAULT "",
                |    gallery_albumId TEXT NOT NULL DEFAULT 0,
                |    gallery_orientation INTEGER NOT NULL DEFAULT 0,
                |    gallery_scale INTEGER NOT NULL DEFAULT 1,
                |    gallery_key TEXT NOT NULL DEFAULT "",
                |    gallery_film_index INTEGER NOT NULL DEFAULT 0,
                |    gallery_pixelWidth INTEGER NOT NULL DEFAULT 1,
                |    gallery_pixelHeight INTEGER NOT NULL DEFAULT 1,
                |    gallery_pixelWidthThumbnail INTEGER NOT NULL DEFAULT 1,
                |    gallery_pixelHeightThumbnail INTEGER NOT NULL DEFAULT 1,
                |    gallery_uri TEXT NOT NULL DEFAULT "",
                |    gallery_count INTEGER NOT NULL DEFAULT 0,
                |    gallery_isDownload INTEGER NOT NULL DEFAULT 0
                |)
                """.trimMargin(), 0)
            // Setting uses an auto-assigned id key, so nothing in the table itself limits it to a
            // single row.
            driver.execute(null, """
                |CREATE TABLE Setting (
                |    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                |    phone_name TEXT NOT NULL,
                |    version TEXT NOT NULL,
                |    location TEXT NOT NULL,
                |    frame TEXT NOT NULL,
                |    dark_mode INTEGER NOT NULL,
                |    debugMode INTEGER NOT NULL
                |)
                """.trimMargin(), 0)
            // serial_number is the primary key, so a second camera with the same serial cannot be
            // inserted. inscription_serial_number is the only nullable column, which matches the
            // column added by the version-1 migration.
            driver.execute(null, """
                |CREATE TABLE Camera (
                |    camera_name TEXT NOT NULL,
                |    camera_ssid TEXT NOT NULL,
                |    camera_wifi_state INTEGER NOT NULL,
                |    camera_bt_state INTEGER NOT NULL,
                |    camera_thubnail BLOB NOT NULL,
                |    camera_create_date TEXT NOT NULL,
                |    filter_enabled INTEGER NOT NULL,
                |    filter_start_date TEXT NOT NULL,
                |    filter_end_date TEXT NOT NULL,
                |    filter_date_capture INTEGER NOT NULL,
                |    filter_mark INTEGER NOT NULL,
                |    filter_scale INTEGER NOT NULL,
                |    filter_folders TEXT NOT NULL,
                |    filter_protected INTEGER NOT NULL,
                |    filter_exceptProtected INTEGER NOT NULL,
                |    filter_imageType_single INTEGER NOT NULL,
                |    filter_imageType_two_in_one INTEGER NOT NULL,
                |    filter_imageType_roll_movie INTEGER NOT NULL,
                |    filter_fileType_jpeg INTEGER NOT NULL,
                |    filter_fileType_mp4 INTEGER NOT NULL,
                |    filter_fileType_mov INTEGER NOT NULL,
                |    serial_number TEXT PRIMARY KEY NOT NULL,
                |    y_number TEXT NOT NULL,
                |    fw_version TEXT NOT NULL,
                |    pairing_date_time INTEGER NOT NULL,
                |    model_name TEXT NOT NULL,
                |    is_security_required INTEGER NOT NULL,
                |    inscription_serial_number TEXT
                |)
                """.trimMargin(), 0)
            // The UNIQUE constraint on uuid rejects a second row carrying the same uuid, even
            // though _id differs.
            driver.execute(null, """
                |CREATE TABLE LogDataShared (
                |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                |    activity_record_data TEXT NOT NULL,
                |    activity_record_file_name TEXT NOT NULL,
                |    uuid TEXT NOT NULL UNIQUE,
                |    camera_list TEXT NOT NULL
                |)
                """.trimMargin(), 0)
            // One row per strings_id, with one NOT NULL text column per language, so every insert
            // must supply all of them. The uneven indentation inside the string is ignored by SQL.
            driver.execute(null, """
                |CREATE TABLE StringsData (
                |        strings_id TEXT PRIMARY KEY NOT NULL,
                |         strings_japan TEXT NOT NULL,
                |           strings_english_us TEXT NOT NULL,
                |           strings_english_uk TEXT NOT NULL,
                |           strings_french TEXT NOT NULL,
                |           strings_german TEXT NOT NULL,
                |           strings_spanish TEXT NOT NULL,
                |           strings_italian TEXT NOT NULL,
                |           strings_chinese TEXT NOT NULL,
                |           strings_russian TEXT NOT NULL ,
                |           strings_korean TEXT NOT NULL,
                |           strings_thai TEXT NOT NULL,
                |           strings_indonesian TEXT NOT NULL,
                |           strings_turkish TEXT NOT NULL,
                |             strings_note TEXT NOT NULL
                |)
                """.trimMargin(), 0)
            return QueryResult.Unit
        }

        // Callbacks run in order of afterVersion. Before each callback, migrateInternal brings the
        // schema up to one past its afterVersion, so a callback sees the table layout right after
        // that version's migration step.
        public override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion,
        ): QueryResult.Value<Unit> {
            // The vararg array is spread into a list only so it can be sorted. The callbacks
            // themselves are not changed.
            val afterVersions = mutableListOf(*callbacks)
            // Records how far migrateInternal has already taken the schema, so later calls resume
            // from there and never repeat a step.
            var lastVersion = oldVersion
            for (afterVersion in afterVersions.sortedWith(AfterVersionComparator())) {
                // Only callbacks in the range [oldVersion, newVersion) run. For example, going
                // from 1 to 2 runs afterVersion 1 but not 0 or 2.
                if (oldVersion <= afterVersion.afterVersion && afterVersion.afterVersion < newVersion) {
                    // Worked case: old 1, new 2, one callback at afterVersion 1.
                    // migrateInternal(1, 2) adds the Camera column, the callback runs, and
                    // lastVersion becomes 2. A second callback at the same afterVersion calls
                    // migrateInternal(2, 2), which changes nothing, then runs its own block.
                    migrateInternal(driver, lastVersion, afterVersion.afterVersion + 1)
                    // The callback receives the same driver, so any rows it writes go through the
                    // connection that is being migrated.
                    afterVersion.block(driver)
                    lastVersion = afterVersion.afterVersion + 1
                }
            }
            // Finishes any steps after the last callback. With no callbacks, lastVersion stays at
            // oldVersion, so for 1 to 2 this single call performs the whole upgrade. When
            // lastVersion already equals newVersion, it is skipped.
            if (lastVersion < newVersion) migrateInternal(driver, lastVersion, newVersion)
            return QueryResult.Unit
        }

        // Each step is guarded by a range test, so one call spanning several versions applies
        // every step it covers once. A call whose range does not cross from 1 to 2, such as 2 to
        // 2, does nothing.
        private fun migrateInternal(driver: SqlDriver, oldVersion: Long, newVersion: Long): QueryResult.Value<Unit> {
            // Holds for any start at or below 1 and any target above 1. For example, 0 to 2 and 1
            // to 5 both add the column here. The column is nullable and has no default, so
            // existing Camera rows get NULL.
            if (oldVersion <= 1 && newVersion > 1) {
                driver.execute(null, """
                    |ALTER TABLE Camera ADD COLUMN inscription_serial_number TEXT
                    """.trimMargin(), 0)
            }
            return QueryResult.Unit
        }

        // Sorts callbacks by afterVersion, lowest first. Callbacks with equal versions compare as
        // 0, and because Kotlin's sortedWith is stable, they run in the order they were passed.
        class AfterVersionComparator : Comparator<AfterVersion> {
            override fun compare(o1: AfterVersion, o2: AfterVersion): Int {
                if (o1.afterVersion < o2.afterVersion) return -1
                if (o1.afterVersion == o2.afterVersion) return 0
                return 1
            }
        }
    }
}
