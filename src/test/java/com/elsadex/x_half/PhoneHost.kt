package com.elsadex.x_half

import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.StorageVolumeBuilder

/**
 * Gives the Robolectric phone what a real one has before the app's activity starts: the primary
 * shared storage volume that the save-location check reads.
 */
class PhoneHost : ExternalResource() {
    override fun before() {
        val storage = ApplicationProvider.getApplicationContext<android.content.Context>()
            .getSystemService(StorageManager::class.java)
        shadowOf(storage).addStorageVolume(
            StorageVolumeBuilder(
                "emulated", Environment.getExternalStorageDirectory(), "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED
            ).setIsPrimary(true).setIsEmulated(true).build()
        )
    }
}
