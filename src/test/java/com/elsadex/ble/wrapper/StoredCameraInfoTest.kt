/*
 * Checks that a camera record saved with setStoredCameraInfos comes back from getStoredCameraInfos
 * unchanged, including the pairing key set after construction.
 */
package com.elsadex.ble.wrapper

import android.content.Context
import androidx.startup.AppInitializer
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StoredCameraInfoTest {

    @Test
    fun storedCameraComesBackWithSerialAndPairingKey() = runBlocking {
        // Robolectric does not start the manifest's InitializationProvider, so the initializer is run directly
        AppInitializer.getInstance(ApplicationProvider.getApplicationContext<Context>())
            .initializeComponent(ApplicationContextInitializer::class.java)
        val camera = AndroidInternalCameraInfo("CAM1", "ABCD", null, 1700000000000, "AA:BB:CC:DD:EE:FF", null, true)
        camera.pairingKey = "0a1b2c3d"

        // The list holds one camera, so single() fails if the store returns none or extra records.
        // runBlocking lets the store calls run from a plain JUnit method.
        setStoredCameraInfos(mutableListOf(camera))
        val restored = getStoredCameraInfos().single()

        assertEquals("ABCD", restored.serialNo)
        assertEquals("0a1b2c3d", restored.pairingKey)
        assertEquals(1700000000000, restored.lastConnectionTime)
        // Beyond the three fields checked above, the restored record must equal the saved one as a
        // whole.
        assertEquals(camera, restored)
    }
}
