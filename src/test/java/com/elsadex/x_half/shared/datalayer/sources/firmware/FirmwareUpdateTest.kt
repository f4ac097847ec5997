/*
 * Runs the main activity against a local service host that serves a firmware list naming a newer
 * build, plus the firmware file itself, then checks what the app offers and downloads. The rules
 * run in order: the phone host first, then the service host with per-test contents, then the
 * compose rule, so the activity starts with both in place. connectCamera sets the connected
 * camera's product name and version, waits for the list to be stored, and runs the update the
 * Bluetooth link triggers. open and downloadUntil drive the screens, and awaitCheck waits on the
 * firmware manager's running job.
 */
package com.elsadex.x_half.shared.datalayer.sources.firmware

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.MainActivity
import com.elsadex.x_half.PhoneHost
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.datalayer.functions.getUpdateVersionInfo
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.logic.wrapper.manager.SdkWrapperConnectivityManager
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.connection.BleConnectResult
import com.elsadex.x_half.shared.viewmodel.screens.connection.updateBleConnected
import com.elsadex.x_half.shared.viewmodel.screens.connection.updateFWUpdateInfo
import com.elsadex.x_half.shared.viewmodel.screens.firmware.checkFirmwareInfo
import com.elsadex.x_half.shared.viewmodel.screens.firmware.transfer.FirmwareTransferState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.fw.getFWUpdateInfo
import androidx.work.WorkManager
import host.ServiceHostRule
import host.file
import java.io.File
import java.time.Duration
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The camera firmware list fetched at start, the update screen and the download of the file. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FirmwareUpdateTest {

    @get:Rule(order = 0)
    val phone = PhoneHost()

    /**
     * Every test gets the same 2048-byte file and a list entry naming it. The test method's name
     * picks the variations below, so renaming those tests drops their setup.
     */
    @get:Rule(order = 1)
    val service = ServiceHostRule { method ->
        file("camera_fw/FW_XHALF_0110.DAT", "f".repeat(2048))
        // a mirror that cannot be reached
        val mirror = if (method == "aDownloadFromAnUnreachableMirrorFails") "http://127.0.0.1:1" else url
        file(
            "camera_fw/camera_fw_info.json",
            """[{"ProductName":"X half","FileName":"FW_XHALF_0110.DAT","FWVersion":"1.10","FileSize":2048,
               "Sha256":"00","URL":"$mirror/camera_fw/FW_XHALF_0110.DAT","UpdateInfo_JA":"時計を直しました。",
               "UpdateInfo_EN":"Fixes the clock."}]"""
        )
        // a mirror announcing more bytes than it sends
        if (method == "aDownloadShorterThanAnnouncedFails") announcedLength["/camera_fw/FW_XHALF_0110.DAT"] = 4096
    }

    @get:Rule(order = 2)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so it is read through the current activity's application each time, including
     * after recreate.
     */
    private val navigation get() = (rule.activity.application as DKMPApp).model.navigation
    private val repository get() = navigation.events.dataRepository

    /** The camera as the Bluetooth link reports it once connected: its product name and firmware version. */
    private fun connectCamera(firmware: String) {
        // The connectivity manager is a private field of the FFSdkWrapperAndroidManager object,
        // reached through reflection. Setting its name and version stands for what the Bluetooth
        // link reports.
        val field = FFSdkWrapperAndroidManager::class.java.getDeclaredField("sdkWrapperConnectivityManager")
        field.isAccessible = true
        (field.get(FFSdkWrapperAndroidManager) as SdkWrapperConnectivityManager).apply {
            cameraProductName = "X half"
            cameraFirmwareVersion = firmware
        }
        // Waits, for up to 10 seconds, until the fetched firmware list has been stored for this
        // product name.
        rule.waitUntil(10_000) { getFWUpdateInfo(repository.localDb, "X half") != null }
        navigation.events.updateBleConnected(true)
        // as the app does when the Bluetooth link comes up
        runBlocking { navigation.events.updateFWUpdateInfo(BleConnectResult.BLE_CONNECTED).join() }
    }

    /**
     * Puts the screen on top of the navigation and shows it, as after the activity is recreated;
     * the new start fetches the firmware list again (the list is read twice per check).
     */
    private fun open(screen: Screen) {
        rule.runOnUiThread { navigation.navigateToScreen(ScreenIdentifier.Factory.get(screen, null)) }
        rule.activityRule.scenario.recreate()
        // Four requests for the list in total: two from the first start and two from the start
        // after recreate, since the list is read twice per check.
        rule.waitUntil(10_000) { service.host.asked.count { it == "/camera_fw/camera_fw_info.json" } >= 4 }
        rule.waitForIdle()
    }

    /** Waits for the firmware check started last to end. */
    private fun awaitCheck() = runBlocking {
        (FirmwareManager::class.java.getDeclaredField("periodicJob").apply { isAccessible = true }
            .get(repository.firmwareManager) as Job).join()
    }

    @Test
    fun newerFirmwareIsOffered() {
        open(Screen.FirmwareUpdate)
        connectCamera("1.00")
        // The camera runs 1.00 and the list offers 1.10, so an update is needed and the list's
        // English notes are shown.
        assertTrue(repository.appState.value.needUpdateFirmware)
        rule.waitForIdle()
        rule.onNodeWithText("Fixes the clock.").assertExists()
        rule.onNodeWithText(rule.activity.getString(R.string.fwup_latest_btn)).assertIsDisplayed()
    }

    /** A newer firmware is still offered once the file downloaded for an earlier one is gone. */
    @Test
    fun newerFirmwareIsOfferedAfterTheEarlierDownloadIsGone() {
        connectCamera("1.00")
        awaitCheck()
        // Records an earlier download of 1.00 under a different file name, a file that was never
        // written to filesDir.
        repository.localSettings.lastDownLoadFirmwareVersionInfo = FirmwareVersionInfo(
            "X half", "FW_XHALF_0100.DAT", "1.00", 2048u, "00", "${service.host.url}/camera_fw/FW_XHALF_0100.DAT", ""
        )
        // the check a screen runs as it starts, now with the camera known
        navigation.events.checkFirmwareInfo(repository.appState.value.bleConnected, Screen.FirmwareUpdate.asString)
        awaitCheck()

        // the version the update screen offers
        assertEquals("1.10", repository.getUpdateVersionInfo())
    }

    @Test
    fun theLatestFirmwareIsNotOfferedAgain() {
        open(Screen.FirmwareUpdate)
        connectCamera("1.10")
        // The camera already runs 1.10, the listed version, so no update is needed and the screen
        // shows its latest-version text.
        assertFalse(repository.appState.value.needUpdateFirmware)
        rule.waitForIdle()
        rule.onNodeWithText(rule.activity.getString(R.string.fwup_latest_desc)).assertIsDisplayed()
    }

    /** Opens the transfer screen, which downloads the offered firmware, until its state shows [done]. */
    private fun downloadUntil(done: (FirmwareTransferState) -> Boolean) {
        connectCamera("1.00")
        rule.runOnUiThread { navigation.navigateToScreen(ScreenIdentifier.Factory.get(Screen.FirmwareTransfer, null)) }
        rule.waitUntil(10_000) {
            // Finds the transfer screen's state by its type among all screen states; the wait ends
            // once [done] is true for it.
            navigation.stateProvider.stateManager.screenStatesMap.values
                .firstNotNullOfOrNull { it.value as? FirmwareTransferState }?.let(done) == true
        }
    }

    @Test
    fun aDownloadShorterThanAnnouncedFails() {
        // The host announces more bytes than it sends. The flag expected here is the system
        // failure, not the plain download failure.
        downloadUntil { it.isDownloadSystemFailed }
    }

    /** A download from a mirror that cannot be reached is reported as failed. */
    @Test
    fun aDownloadFromAnUnreachableMirrorFails() {
        downloadUntil { it.isDownloadFailed }
    }

    @Test
    fun aDownloadedFileIsGivenThreeDaysBeforeItsRemoval() {
        connectCamera("1.00")
        rule.runOnUiThread { navigation.navigateToScreen(ScreenIdentifier.Factory.get(Screen.FirmwareTransfer, null)) }
        val work = WorkManager.getInstance(rule.activity)
        fun removals() = work.getWorkInfosByTag(FirmwareManager.DeleteFileWorker::class.java.name).get()
        // Waits until removal work has been enqueued with the worker's class name as its tag.
        rule.waitUntil(10_000) { removals().isNotEmpty() }

        // The whole 2048-byte file sits in filesDir under its listed name, and the single removal
        // is delayed by exactly three days.
        assertEquals(2048L, File(rule.activity.filesDir, "FW_XHALF_0110.DAT").length())
        assertEquals(Duration.ofDays(3).toMillis(), removals().single().initialDelayMillis)
    }
}
