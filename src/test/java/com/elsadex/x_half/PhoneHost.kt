/*
 * A JUnit rule that, before each test, gives the Robolectric phone a mounted primary
 * shared-storage volume and then starts the libraries' startup initializers afresh. The volume is
 * added through the StorageManager shadow. The startup and WorkManager singletons are cleared by
 * reflection so that setupContentProvider runs every initializer again. Test classes give this
 * rule a lower order than the Compose activity rule, so all of it is done before MainActivity
 * launches.
 */
package com.elsadex.x_half

import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.StorageVolumeBuilder

/**
 * Gives the Robolectric phone what a real one has before the app's activity starts: the primary
 * shared storage volume that the save-location check reads, and the manifest's startup provider,
 * which a phone creates when the app's process starts (Robolectric creates no provider).
 */
class PhoneHost : ExternalResource() {
    override fun before() {
        val storage = ApplicationProvider.getApplicationContext<android.content.Context>()
            .getSystemService(StorageManager::class.java)
        // Built as primary, emulated and mounted at the external storage directory, owned by the
        // current user.
        shadowOf(storage).addStorageVolume(
            StorageVolumeBuilder(
                "emulated", Environment.getExternalStorageDirectory(), "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED
            ).setIsPrimary(true).setIsEmulated(true).build()
        )
        // Robolectric keeps the libraries' process-wide instances from one test to the next; each
        // test is a new process on a phone, where the provider starts every initializer afresh.
        for ((owner, field) in listOf(
            AppInitializer::class.java to "sInstance",
            WorkManagerImpl::class.java to "sDelegatedInstance",
            WorkManagerImpl::class.java to "sDefaultInstance",
        )) owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        // Creating the provider runs the manifest's initializers against the singletons that were
        // just cleared.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
    }
}
