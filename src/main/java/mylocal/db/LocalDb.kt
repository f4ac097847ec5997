/*
 * Declares the database entry point as a Transacter that exposes one query object per table group,
 * plus a companion that supplies the schema and builds instances. Both companion members forward
 * to extension functions on KClass<LocalDb> in mylocal.db.shared. Callers therefore depend only on
 * this interface, while the implementing class stays private in that package.
 */
package mylocal.db

import app.cash.sqldelight.Transacter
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
import mylocal.db.shared.getSchema
import mylocal.db.shared.newInstance

@Suppress("UNCHECKED_CAST", "EXPECT_ACTUAL_CLASSIFIERS_ARE_IN_BETA_WARNING")
interface LocalDb : Transacter {
    /**
     * Each query object shares the driver passed to invoke, so queries made through any of them
     * run inside transactions opened on this Transacter.
     */
    val countriesQueries: CountriesQueries
    val fwQueries: FwQueries
    val photosQueries: PhotosQueries
    val stringsQueries: StringsQueries

    companion object {
        /**
         * Evaluated on every access, but getSchema returns the same Schema singleton object each
         * time.
         */
        val schema: SqlSchema<QueryResult.Value<Unit>>
            get() = LocalDb::class.getSchema()

        /**
         * Lets callers write LocalDb(driver, ...) like a constructor call. The seven adapters pass
         * unchanged, in this order, to newInstance, so any change to the adapter list must be made
         * in both files.
         */
        operator fun invoke(
            driver: SqlDriver,
            AlbumAdapter: Album.Adapter,
            CameraAdapter: Camera.Adapter,
            CountriesAdapter: Countries.Adapter,
            FWUpdateInfoAdapter: FWUpdateInfo.Adapter,
            GalleryWithThumbnailAdapter: GalleryWithThumbnail.Adapter,
            LogDataSharedAdapter: LogDataShared.Adapter,
            SettingAdapter: Setting.Adapter
        ): LocalDb = LocalDb::class.newInstance(
            driver, AlbumAdapter, CameraAdapter, CountriesAdapter, FWUpdateInfoAdapter,
            GalleryWithThumbnailAdapter, LogDataSharedAdapter, SettingAdapter)
    }
}
