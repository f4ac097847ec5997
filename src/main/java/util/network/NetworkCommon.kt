/*
 * Gets the connectivity service, works out a network's Wi-Fi SSID, and marks an SSID as a camera
 * access point by its text. On Android 12 and above, getSSID takes the SSID from the network's
 * capabilities. It falls back to WifiManager connection info when that SSID is missing or reported
 * as unknown. Each public method logs its entry and exit under the name of the running method.
 */
package util.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.elsadex.x_half.shared.utils.FFLog
import java.lang.reflect.Method

object NetworkCommon {
    private val className: String = NetworkCommon::class.java.simpleName

    fun getConnectivityManager(context: Context): ConnectivityManager {
        // The enclosingMethod of an anonymous object gives the running method's name for the log;
        // getMethodName turns null into an empty name.
        val methodName = getMethodName(object : Any() {}.javaClass.enclosingMethod)
        FFLog.d(className, "$methodName----->")
        val connectivityManager =
            ContextCompat.getSystemService(context, ConnectivityManager::class.java) as ConnectivityManager
        FFLog.d(className, "$methodName<-----")
        return connectivityManager
    }

    fun isCameraSSID(ssid: String): Boolean {
        val methodName = getMethodName(object : Any() {}.javaClass.enclosingMethod)
        FFLog.d(className, "$methodName-----> SSID=$ssid")
        // This is a substring test, so the prefix can sit anywhere in the SSID, and an SSID
        // wrapped in quotes still matches.
        val isCameraSSID = ssid.contains("FUJIFILM-")
        FFLog.d(className, "$methodName<----- isCameraSSID=$isCameraSSID")
        return isCameraSSID
    }

    fun getSSID(capabilities: NetworkCapabilities, context: Context): String {
        val methodName = getMethodName(object : Any() {}.javaClass.enclosingMethod)
        FFLog.d(className, "$methodName----->")
        val ssid =
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) && (capabilities.transportInfo != null)) {
                val wifiInfo = capabilities.getTransportInfo() as WifiInfo
                // When the platform hides the name it reports UNKNOWN_SSID, so the legacy
                // WifiManager lookup is tried instead.
                if (wifiInfo.ssid == WifiManager.UNKNOWN_SSID) {
                    getSSIDWithOldStyle(context)
                } else {
                    wifiInfo.ssid
                }
            } else {
                getSSIDWithOldStyle(context)
            }
        FFLog.d(className, "$methodName<----- SSID=$ssid")
        return ssid
    }

    /**
     * Gives the SSID only while the supplicant state maps to CONNECTED or OBTAINING_IPADDR; in any
     * other state it gives an empty string.
     */
    private fun getSSIDWithOldStyle(context: Context): String {
        @Suppress("DEPRECATION")
        val wifiManager = ContextCompat.getSystemService(context, WifiManager::class.java) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        var ssid = ""
        val detailedState =
            WifiInfo.getDetailedStateOf(wifiInfo.supplicantState)
        if ((detailedState == NetworkInfo.DetailedState.CONNECTED) || (detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR)) {
            ssid = wifiManager.connectionInfo.ssid
        }

        return ssid
    }

    private fun getMethodName(method: Method?): String {
        return method?.name ?: ""
    }
}
