/*
 * Drives the shared-log content provider under Robolectric. A log file written under filesDir/log
 * goes to ContentProviderHelper.readOneLogAndInsert, which stores it as a row and removes the
 * file. The row is then read and deleted through the ContentResolver by its uuid. The second test
 * blocks every insert into LogDataShared with a trigger, so the helper's failure result and the
 * kept file can be checked. The provider must be registered under the URI's authority before the
 * resolver can reach it.
 */
package com.elsadex.x_half.shared.common

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XHalfDataSharedDatabaseContentProviderTest {

    /**
     * The provider's authority plus the table path. Every resolver call in the first test goes to
     * this URI, and its authority is the one the provider is registered under.
     */
    private val logs = Uri.parse(
        "content://com.elsadex.x_half.common.shared_database.xHalfDataSharedDatabaseContent/xhalf_data_shared_table"
    )

    @Test
    fun aLogReadIntoTheDatabaseIsQueriedAndDeletedByItsUuid() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // Registers the provider for the URI's authority; without this the resolver below has no
        // provider for the URI.
        Robolectric.setupContentProvider(XHalfDataSharedDatabaseContentProvider::class.java, logs.authority)
        val log = File(context.filesDir, "log/app.gz").apply { parentFile!!.mkdirs() }
        log.writeBytes(byteArrayOf(31, -117, 8))

        // An empty result marks a stored log, and by then the helper has removed the file.
        assertEquals("", ContentProviderHelper(context).readOneLogAndInsert(context, "app"))
        assertFalse(log.exists())

        val resolver = context.contentResolver
        val uuid = resolver.query(logs, null, null, null, null)!!.use { rows ->
            assertEquals(1, rows.count)
            rows.moveToFirst()
            assertEquals("H4sI", rows.getString(rows.getColumnIndexOrThrow("activity_record_data")))
            assertEquals("[]", rows.getString(rows.getColumnIndexOrThrow("camera_list")))
            rows.getString(rows.getColumnIndexOrThrow("uuid"))
        }

        // A delete with no selection removes nothing here; only the uuid-matched delete takes the
        // row, after which the query finds the table empty.
        assertEquals(0, resolver.delete(logs, null, null))
        assertEquals(1, resolver.delete(logs, "uuid=?", arrayOf(uuid)))
        resolver.query(logs, null, null, null, null)!!.use { assertEquals(0, it.count) }
    }

    /** A log that the database refuses to store is kept for the next try. */
    @Test
    fun aLogThatCannotBeStoredIsKept() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val log = File(context.filesDir, "log/app.gz").apply { parentFile!!.mkdirs() }
        log.writeBytes(byteArrayOf(31, -117, 8))
        // the phone's storage is full: the database takes no new rows
        SQLiteDatabase.openDatabase(context.getDatabasePath("Local.db").path, null, SQLiteDatabase.OPEN_READWRITE).use {
            // The trigger aborts every insert into LogDataShared. It is created on the same
            // Local.db file the helper writes to.
            it.execSQL("CREATE TRIGGER full BEFORE INSERT ON LogDataShared BEGIN SELECT RAISE(ABORT, 'disk is full'); END")
        }

        // With the insert aborted, the helper returns a non-empty code in place of the empty
        // success result and leaves the file where it was.
        assertEquals("1029", ContentProviderHelper(context).readOneLogAndInsert(context, "app"))
        assertTrue(log.exists())
    }
}
