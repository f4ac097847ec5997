/*
 * Checks the Photos database functions on a LocalDb built before each test over an Android SQLite
 * driver, with the column adapters its tables need. Rows go in through setGallery, setAlbum and
 * setCameraList and come back through the list, lookup and filter functions, so each test reads
 * only what its own earlier calls stored. The filter tests pass a date-range switch with start and
 * end strings, then one flag per format, frame count or origin.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.cash.sqldelight.ColumnAdapter
import app.cash.sqldelight.adapter.primitive.IntColumnAdapter
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.elsadex.xhalf.shared.datalayer.sources.localdb.countries.Countries
import com.elsadex.xhalf.shared.datalayer.sources.localdb.fw.FWUpdateInfo
import mylocal.db.LocalDb
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PhotosFunctionsTest {

    private lateinit var localDb: LocalDb

    /** Long columns as they are, Booleans as 1 and 0, as the Repository builds them. */
    private object LongAdapter : ColumnAdapter<Long, Long> {
        override fun decode(databaseValue: Long) = databaseValue
        override fun encode(value: Long) = value
    }

    private object BooleanAdapter : ColumnAdapter<Boolean, Long> {
        /**
         * Any stored value other than 1 reads back as false.
         */
        override fun decode(databaseValue: Long) = databaseValue == 1L
        override fun encode(value: Boolean) = if (value) 1L else 0L
    }

    @Before
    fun openDatabase() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Every Int column uses the same library adapter.
        val int = IntColumnAdapter
        // One adapter per adapted column of each table, passed in the order LocalDb takes them.
        localDb = LocalDb(
            AndroidSqliteDriver(LocalDb.schema, app, null),
            Album.Adapter(int, int, int),
            Camera.Adapter(int, int, int, int, int, int, int, int, int, int, int, int, int, int),
            Countries.Adapter(LongAdapter, LongAdapter, LongAdapter),
            FWUpdateInfo.Adapter(int),
            GalleryWithThumbnail.Adapter(int, int, int, int, int, int, int, int, int, int, int),
            LogDataShared.Adapter(int),
            Setting.Adapter(LongAdapter, BooleanAdapter, BooleanAdapter),
        )
    }

    /**
     * Only the name, date and format vary. Every row is in album-1, with a 36 count and the
     * thumbnail bytes 1, 2, 3.
     */
    private fun gallery(name: String, date: String, format: String) = GalleryWithThumbnail(
        0, 7, name, date, "SINGLE_ALBUM", format, byteArrayOf(1, 2, 3), "/photos/$name", "album-1",
        1, 2, "key-$name", 0, 4000, 3000, 400, 300, "content://photos/$name", 36, 1
    )

    @Test
    fun savedGalleryRowsAreListedWithTheirThumbnail() {
        setGallery(localDb, gallery("a.jpg", "20240105T101010", "image/jpeg"))
        setGallery(localDb, gallery("b.mp4", "20240106T101010", "video/mp4"))

        val rows = getAllGalleryList(localDb)

        assertEquals(listOf("a.jpg", "b.mp4"), rows.map { it.gallery_name })
        // The Gallery read back has every column except the thumbnail, which selectThumbnailById
        // returns separately.
        assertEquals(Gallery(rows[0].gallery_id, 7, "a.jpg", "20240105T101010", "SINGLE_ALBUM", "image/jpeg",
            "/photos/a.jpg", "album-1", 1, 2, "key-a.jpg", 0, 4000, 3000, 400, 300,
            "content://photos/a.jpg", 36, 1), rows[0])
        assertArrayEquals(byteArrayOf(1, 2, 3), localDb.selectThumbnailById(rows[1].gallery_id))
    }

    @Test
    fun albumFilterKeepsTickedFormatsInTheDateRange() {
        setGallery(localDb, gallery("a.jpg", "20240105T101010", "image/jpeg"))
        setGallery(localDb, gallery("b.mp4", "20240106T101010", "video/mp4"))
        setGallery(localDb, gallery("c.mov", "20240107T101010", "video/quicktime"))
        setGallery(localDb, gallery("d.jpg", "20240301T101010", "image/jpeg"))

        // JPEG and QuickTime ticked, MP4 not, over January: a.jpg and c.mov pass, while b.mp4
        // drops out by format and d.jpg by date. The end time 240000 keeps the whole of the last
        // day.
        val inJanuary = getAlbumByFilter(localDb, true, "20240101T000000", "20240131T240000", true, false, true)
        // Date switch off and only JPEG ticked: both JPEGs come back, including the March one.
        val anyDate = getAlbumByFilter(localDb, false, "", "", true, false, false)

        assertEquals(listOf("a.jpg", "c.mov"), inJanuary.map { it.gallery_name })
        assertEquals(listOf("a.jpg", "d.jpg"), anyDate.map { it.gallery_name })
    }

    @Test
    fun cameraListReadsEveryColumnBack() {
        val camera = Camera(
            "X half", "SSID-1", 1, 2, byteArrayOf(9, 8), "2024-01-05", true, "20240101", "20240131",
            3, 4, 5, "DCIM", 6, 7, 1, 0, 1, 1, 0, 1, "SN-001", "Y-1", "1.10", 1704412800, "XH-1",
            false, null
        )

        setCameraList(localDb, listOf(camera))
        val stored = getAllCameraList(localDb).single()

        // Data class equality compares arrays by reference, so the copy takes the stored array and
        // the bytes are checked separately on the next line.
        assertEquals(camera.copy(camera_thubnail = stored.camera_thubnail), stored)
        assertArrayEquals(byteArrayOf(9, 8), stored.camera_thubnail)
    }

    /**
     * Every album is a film album; only the id, date and frame count vary.
     */
    private fun album(id: String, date: String, count: Int) =
        Album(0, id, "Roll $id", date, 1, "FILM_ALBUM", count, "Title $id")

    @Test
    fun savedAlbumsAreListedRenamedAndDeleted() {
        setAlbum(localDb, album("a-1", "20240105T101010", 36))
        setAlbum(localDb, album("a-2", "20240106T101010", 54))

        // Retitles a-2 and removes a-1. getAlbumByAlbumName still finds a-2 by its name, not by
        // its new title.
        upsertAlbumTitle(localDb, albumName = "Summer", albumId = "a-2")
        deleteAlbumById(localDb, "a-1")

        assertEquals(listOf("a-2"), getAllAlbumList(localDb).map { it.album_id })
        assertEquals("Summer", getAlbumByAlbumId(localDb, "a-2").album_title)
        assertEquals(listOf("a-2"), getAlbumByAlbumName(localDb, "Roll a-2").map { it.album_id })
    }

    @Test
    fun filmAlbumFilterKeepsTickedCountsInTheDateRange() {
        setAlbum(localDb, album("a-1", "20240105T101010", 36))
        setAlbum(localDb, album("a-2", "20240106T101010", 54))
        setAlbum(localDb, album("a-3", "20240107T101010", 72))
        setAlbum(localDb, album("a-4", "20240301T101010", 36))

        // 36 and 72 ticked, 54 not, over January: a-1 and a-3 pass, and a-4 is a 36 but dated
        // March. With every flag off, all four albums come back.
        val shortInJanuary = getFilmAlbumByFilter(localDb, true, "20240101T000000", "20240131T240000",
            true, false, true, true)
        val anyCount = getFilmAlbumByFilter(localDb, false, "", "", false, false, false, false)

        assertEquals(listOf("a-1", "a-3"), shortInJanuary.map { it.album_id })
        assertEquals(listOf("a-1", "a-2", "a-3", "a-4"), anyCount.map { it.album_id })
    }

    @Test
    fun twoInOneFilterSplitsDownloadedFromCollagedImages() {
        setGallery(localDb, gallery("cam.jpg", "20240105T101010", "image/jpeg"))
        // gallery_isDownload 0 sets made.jpg apart from cam.jpg. The download and collage flags
        // pick one of the two, and with the last flag off both are kept.
        setGallery(localDb, gallery("made.jpg", "20240106T101010", "image/jpeg").copy(gallery_isDownload = 0))

        fun names(download: Boolean, collage: Boolean, on: Boolean) =
            getTwoInOneByFilter(localDb, false, "", "", true, false, false, download, collage, on).map { it.gallery_name }

        assertEquals(listOf("cam.jpg"), names(download = true, collage = false, on = true))
        assertEquals(listOf("made.jpg"), names(download = false, collage = true, on = true))
        assertEquals(listOf("cam.jpg", "made.jpg"), names(download = true, collage = false, on = false))
    }

    @Test
    fun contactSheetFilterKeepsTickedFrameCounts() {
        setGallery(localDb, gallery("a.jpg", "20240105T101010", "image/jpeg"))
        setGallery(localDb, gallery("b.jpg", "20240106T101010", "image/jpeg").copy(gallery_count = 72))

        // Only the last flag differs: on, only the 72-frame b.jpg passes; off, the 36-frame a.jpg
        // passes too.
        val only72 = getContactByFilter(localDb, false, "", "", false, false, true, true)
        val anyCount = getContactByFilter(localDb, false, "", "", false, false, true, false)

        assertEquals(listOf("b.jpg"), only72.map { it.gallery_name })
        assertEquals(listOf("a.jpg", "b.jpg"), anyCount.map { it.gallery_name })
    }

    @Test
    fun filtersOfAnEmptyGalleryFindNothing() {
        // Ticking every flag over an empty table still returns empty lists from both filters.
        assertEquals(emptyList<Gallery>(), getAlbumByFilter(localDb, false, "", "", true, true, true))
        assertEquals(emptyList<Album>(), getFilmAlbumByFilter(localDb, false, "", "", true, true, true, true))
    }
}
