/*
 * Tracks runtime permission state for Bluetooth, location, notifications and media storage, and
 * watches system toggles for Wi-Fi, Bluetooth and location. InitPermissionsChecker must be
 * composed first: it creates Accompanist multi-permission states, chosen by Android version, and
 * stores them in this object's fields for the query and request methods to read. When a state was
 * never created, the Bluetooth, location and notification granted checks and every denied check
 * report true, and the request methods return null without asking. The receiver is kept in a
 * field, so a second register call does nothing and unregister removes that same instance.
 */
@file:OptIn(ExperimentalPermissionsApi::class)

package util

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACCESS_MEDIA_LOCATION
import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.Manifest.permission.POST_NOTIFICATIONS
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VIDEO
import android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Build.VERSION_CODES.S
import android.os.Build.VERSION_CODES.TIRAMISU
import android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE
import androidx.compose.runtime.Composable
import com.elsadex.x_half.shared.extension.bluetoothEnabled
import com.elsadex.x_half.shared.extension.locationEnabled
import com.elsadex.x_half.shared.extension.wifiEnabled
import com.elsadex.x_half.shared.viewmodel.Events
import com.elsadex.x_half.shared.viewmodel.screens.system.updateSystemFunction
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.rememberMultiplePermissionsState

object PermissionUtil {

    /**
     * Stays null below Android 12 (S), so on those versions the Bluetooth checks report granted
     * and requests do nothing.
     */
    private var blueToothPermissionStates: MultiplePermissionsState? = null
    private var locationPermissionStates: MultiplePermissionsState? = null
    /**
     * Stays null below Android 13, where POST_NOTIFICATIONS is not requested at runtime.
     */
    private var notificationPermissionStates: MultiplePermissionsState? = null
    private var storagePermissionStates: MultiplePermissionsState? = null
    /**
     * Set only on Android 14 and later; it covers partial access to user-selected media and is
     * read only by isStoragePermissionGranted.
     */
    private var storagePermissionStatesForSelect: MultiplePermissionsState? = null
    private var systemStateReceiver: BroadcastReceiver? = null

    /**
     * Must be called from composition. Each recomposition reassigns the fields with the remembered
     * states. The SDK checks are fixed for the process, so the same remember calls run in the same
     * order every time.
     */
    @OptIn(ExperimentalPermissionsApi::class)
    @Composable
    fun InitPermissionsChecker() {
        if (Build.VERSION.SDK_INT >= S) {
            blueToothPermissionStates = rememberMultiplePermissionsState(
                listOf(
                    BLUETOOTH_SCAN,
                    BLUETOOTH_CONNECT
                )
            )
        }

        locationPermissionStates = rememberMultiplePermissionsState(
            listOf(
                ACCESS_FINE_LOCATION,
                ACCESS_COARSE_LOCATION
            )
        )
        if (Build.VERSION.SDK_INT >= TIRAMISU) {
            notificationPermissionStates = rememberMultiplePermissionsState(
                listOf(POST_NOTIFICATIONS)
            )
        }

        // ACCESS_MEDIA_LOCATION is in every storage set. Android 13 and later use the granular
        // media-read permissions, and Android 14 and later also track the user-selected subset.
        // Older versions use the legacy external-storage read and write pair.
        if (Build.VERSION.SDK_INT >= TIRAMISU) {
            if (Build.VERSION.SDK_INT >= UPSIDE_DOWN_CAKE) {
                storagePermissionStates = rememberMultiplePermissionsState(
                    listOf(
                        READ_MEDIA_IMAGES,
                        READ_MEDIA_VIDEO,
                        ACCESS_MEDIA_LOCATION
                    )
                )
                storagePermissionStatesForSelect = rememberMultiplePermissionsState(
                    listOf(
                        READ_MEDIA_VISUAL_USER_SELECTED,
                        ACCESS_MEDIA_LOCATION
                    )
                )
            } else {
                storagePermissionStates = rememberMultiplePermissionsState(
                    listOf(
                        READ_MEDIA_IMAGES,
                        READ_MEDIA_VIDEO,
                        ACCESS_MEDIA_LOCATION
                    )
                )
            }
        } else {
            storagePermissionStates = rememberMultiplePermissionsState(
                listOf(
                    WRITE_EXTERNAL_STORAGE,
                    READ_EXTERNAL_STORAGE,
                    ACCESS_MEDIA_LOCATION
                )
            )
        }
    }

    fun isBlueToothPermissionGranted(): Boolean {
        return blueToothPermissionStates?.allPermissionsGranted ?: true
    }

    fun isBlueToothPermissionDenied(): Boolean {
        // True when the system would show a rationale for any permission in the group after a
        // refusal, and also when the state was never created.
        return blueToothPermissionStates?.shouldShowRationale ?: true
    }

    /**
     * Returns null when no state exists and nothing was launched; otherwise it returns Unit after
     * starting the system permission dialog.
     */
    fun requestBlueToothPermission(): Unit? {
        return blueToothPermissionStates?.launchMultiplePermissionRequest()
    }

    fun isLocationPermissionGranted(): Boolean {
        return locationPermissionStates?.allPermissionsGranted ?: true
    }

    fun isLocationPermissionDenied(): Boolean {
        return locationPermissionStates?.shouldShowRationale ?: true
    }

    fun requestLocationPermission(): Unit? {
        return locationPermissionStates?.launchMultiplePermissionRequest()
    }

    fun isNotificationPermissionGranted(): Boolean {
        return notificationPermissionStates?.allPermissionsGranted ?: true
    }

    fun isNotificationPermissionDenied(): Boolean {
        return notificationPermissionStates?.shouldShowRationale ?: true
    }

    fun requestNotificationPermission(): Unit? {
        return notificationPermissionStates?.launchMultiplePermissionRequest()
    }

    /**
     * On Android 13, only a fully granted storage state returns true. On Android 14 and later,
     * true comes from the full set or else the user-selected set, and a missing state also counts
     * as granted there. Below 13, the legacy set must be fully granted.
     */
    fun isStoragePermissionGranted(): Boolean {
        if (Build.VERSION.SDK_INT >= TIRAMISU) {
            if (storagePermissionStates?.allPermissionsGranted == true) {
                return true
            }
        }
        if (Build.VERSION.SDK_INT >= UPSIDE_DOWN_CAKE) {
            if (storagePermissionStates?.allPermissionsGranted != false) {
                return true
            }
            // Partial access to user-selected media also counts as granted
            if (storagePermissionStatesForSelect?.allPermissionsGranted != false) {
                return true
            }
        } else {
            if (storagePermissionStates?.allPermissionsGranted == true) {
                return true
            }
        }
        return false
    }

    /**
     * Only the full storage state is consulted; the user-selected state never affects this result.
     */
    fun isStoragePermissionDenied(): Boolean {
        return storagePermissionStates?.shouldShowRationale ?: true
    }

    /**
     * Launches only the full media set; storagePermissionStatesForSelect is not requested by this
     * method.
     */
    fun requestStoragePermission(): Unit? {
        return storagePermissionStates?.launchMultiplePermissionRequest()
    }

    /**
     * Each matching broadcast just invokes onSystemStateUpdated. If a receiver is already held,
     * the call returns without registering. The callback passed on a later call is then ignored
     * until unRegisterSystemStateReceiver clears the field.
     */
    fun registerSystemStateReceiver(
        context: Context,
        onSystemStateUpdated: () -> Unit
    ) {
        if (systemStateReceiver == null) {
            systemStateReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // Any other action, or a null intent, falls through without calling back.
                    when (intent?.action) {
                        WifiManager.WIFI_STATE_CHANGED_ACTION -> onSystemStateUpdated()
                        BluetoothAdapter.ACTION_STATE_CHANGED -> onSystemStateUpdated()
                        LocationManager.PROVIDERS_CHANGED_ACTION -> onSystemStateUpdated()
                    }
                }
            }
            val filter = IntentFilter()
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
            context.registerReceiver(systemStateReceiver, filter)
        }
    }

    fun unRegisterSystemStateReceiver(context: Context) {
        systemStateReceiver?.let {
            context.unregisterReceiver(it)
            // Cleared so that a later register call builds and registers a fresh receiver.
            systemStateReceiver = null
        }
    }

    /**
     * Reads the Bluetooth, location and Wi-Fi enabled flags from context extensions and passes
     * them to events.updateSystemFunction in that order.
     */
    fun updateSystemFunction(events: Events, context: Context) {
        events.updateSystemFunction(
            context.bluetoothEnabled(),
            context.locationEnabled(),
            context.wifiEnabled()
        )
    }
}
