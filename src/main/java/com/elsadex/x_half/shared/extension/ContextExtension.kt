/*
 * Extension functions on Context that launch other screens through intents, and that read whether
 * Bluetooth, location and Wi-Fi are on and whether a usable network connection exists. The state
 * checks fetch the platform service on every call and keep no state of their own. networkEnabled
 * builds on wifiEnabled, so Wi-Fi counts as a connection only when the Wi-Fi radio is reported on.
 */
package com.elsadex.x_half.shared.extension

import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.ActivityCompat

/**
 *  Start XApp activity if installed
 *  or open browser then go to app store
 */
fun Context.startXppActivity() {
    // A launch intent exists only when the package is installed; otherwise the elvis branch opens
    // the store page in a viewer. NEW_TASK is added on both paths so the call also works from a
    // non-Activity context.
    packageManager.getLaunchIntentForPackage("com.elsadex.xapp")?.let { intent ->
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    } ?: startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.elsadex.xapp")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/**
 *  Restart current activity
 */
fun Context.restartActivity() {
    val packageManager: PackageManager = packageManager
    val intent: Intent? = packageManager.getLaunchIntentForPackage("com.elsadex.x_half")
    // CLEAR_TASK together with NEW_TASK drops the activities of the current task before the
    // launcher activity starts again; if no launch intent is found, nothing happens.
    intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)?.let(::startActivity)
}

/**
 *  Open app info setting
 */
fun Context.openAppInfoSetting() {
    val intent = Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    ).setData(
        Uri.fromParts("package", "com.elsadex.x_half", null)
    )
    // The receiver must be an Activity or the cast throws; the result for request code 1 is
    // delivered to that Activity.
    ActivityCompat.startActivityForResult(
        this as Activity,
        intent, 1, Bundle()
    )
}


/**
 *  Check if status of bluetooth is on or off
 */
fun Context.bluetoothEnabled(): Boolean {
    val manager = getSystemService(BluetoothManager::class.java)!!
    return manager.adapter.isEnabled
}

/**
 *  Check if status of location is on or off
 */
fun Context.locationEnabled(): Boolean {
    val manager = getSystemService(LocationManager::class.java)!!
    // Location counts as on when either the GPS provider or the network provider is enabled.
    return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
        manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
}

/**
 *  Check if status of wifi is on or off
 */
fun Context.wifiEnabled(): Boolean {
    val manager = getSystemService(WifiManager::class.java)!!
    return manager.isWifiEnabled
}

/**
 *  Check if network is enabled
 */
fun Context.networkEnabled(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val network: Network = connectivityManager.activeNetwork ?: return false
    val capabilities =
        connectivityManager.getNetworkCapabilities(network) ?: return false

    // Cellular and ethernet count as connected as they are, while Wi-Fi also needs wifiEnabled()
    // to be true; any other transport gives false.
    return when {
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && wifiEnabled() -> true

        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
        else -> false
    }
}
