/*
 * Keeps a process-wide record of live networks, keyed by SSID for Wi-Fi and by the CELLULAR type
 * name for mobile data. updateTransportMap classifies a network from its capabilities and stores
 * it in transportMap and transportTypeMap. When the network has no capabilities or no readable
 * SSID, its entry is removed instead. Wi-Fi adds and removals recompute isWiFiConnect from the
 * stored types. The returned triple gives the caller the network's active flag, type and SSID.
 */
package util.network

import android.content.Context
import android.net.Network
import android.net.NetworkCapabilities
import com.elsadex.x_half.shared.utils.FFLog
import kotlinx.coroutines.flow.MutableStateFlow

object NetworkMonitorRepository {
    /**
     * NWの接続
     */
    val isNetWorkConnect = MutableStateFlow(false)

    /**
     * Whether a non-camera Wi-Fi network is connected.
     */
    private val isWiFiConnect = MutableStateFlow(false)

    /**
     * camera wifi SSID
     */
    var ssid: String = ""

    /**
     * Keys are an SSID or TransportType.CELLULAR.value, and each maps to the network last seen
     * under that key.
     */
    val transportMap: MutableMap<String, Network> = mutableMapOf()
    /**
     * Uses the same keys as transportMap and holds the type decided when each entry was added.
     */
    private val transportTypeMap: MutableMap<String, TransportType> = mutableMapOf()

    // networkのtransportの変化
    fun updateTransportMap(
        network: Network,
        context: Context
    ): Triple<Boolean /*isActiveTransport*/, TransportType, String /*ssid*/> {
        val className: String = "NetworkMonitor"

        // The defaults describe an active network of type OTHER with no SSID; each branch below
        // overwrites what it decides.
        var isActiveTransport = true
        var transportType: TransportType = TransportType.OTHER
        var ssid = ""
        try {
            val networkCapabilities =
                NetworkCommon.getConnectivityManager(context).getNetworkCapabilities(network)
            if (networkCapabilities != null) {

                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {

                    transportType = TransportType.CELLULAR
                    // Only one cellular entry is kept, and a new cellular network replaces the
                    // previous one under the same key.
                    transportMap[transportType.value] = network
                    transportTypeMap[transportType.value] = transportType

                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    // SSIDをgetする
                    ssid = NetworkCommon.getSSID(networkCapabilities, context)

                    // An SSID that cannot be read is treated as the network going away, and its
                    // stored entry is removed.
                    if (ssid.isNotEmpty()) {
                        transportMap[ssid] = network
                        transportType = if (NetworkCommon.isCameraSSID(ssid)) {
                            TransportType.CAMERA_WIFI
                        } else {
                            TransportType.WIFI
                        }
                        transportTypeMap[ssid] = transportType
                        // This is recomputed over all entries, so adding a camera network keeps an
                        // earlier plain Wi-Fi connection reported.
                        isWiFiConnect.value = transportTypeMap.containsValue(TransportType.WIFI)
                    } else {
                        isActiveTransport = false
                        // transportMapからネットワークに一致るするSSIDを削除
                        val removeSSIDResult = removeSSIDFromTransportMap(network)
                        transportType = removeSSIDResult.first
                        ssid = removeSSIDResult.second
                    }

                } else {
                    // OTHERはハンドリング不要
                    FFLog.d(className, "updateTransportMap transport other")
                    // OTHER networks are not stored, and they are still reported as active.
                    transportType = TransportType.OTHER
                }

            } else {
                // できないはずだけど、異常が発生したとき
                isActiveTransport = false
                // transportMapからネットワークに一致るするSSIDを削除
                val removeSSIDResult = removeSSIDFromTransportMap(network)
                transportType = removeSSIDResult.first
                ssid = removeSSIDResult.second
            }
        } finally {
            FFLog.d(
                className,
                "updateTransportMap isActiveTransport=$isActiveTransport transportType=${transportType.value} " +
                        "ssid=$ssid transport Map=$transportMap"
            )
        }

        return Triple(isActiveTransport, transportType, ssid)
    }

    /**
     * networkに一致するSSIDをtransportMapから削除
     *
     * @param network 一致する値
     * @return TransportTypeとSSID
     */
    private fun removeSSIDFromTransportMap(network: Network): Pair<TransportType, String> {
        var transportType: TransportType = TransportType.OTHER
        // Takes the first key whose stored network equals this one; with no match nothing changes
        // and the result is OTHER with an empty SSID.
        val ssid =
            transportMap.filterValues { it == network }
                .keys.firstOrNull() ?: ""
        if (ssid.isNotEmpty()) {
            transportMap.remove(ssid)
            // The stored type is used first; if it is missing, the type is rebuilt from the SSID
            // text.
            transportType = transportTypeMap.remove(ssid) ?: if (NetworkCommon.isCameraSSID(ssid)) {
                TransportType.CAMERA_WIFI
            } else {
                TransportType.WIFI
            }

            isWiFiConnect.value = transportTypeMap.containsValue(TransportType.WIFI)
        }

        // A removed cellular entry reports an empty SSID, because its key is the type name, not a
        // network name.
        return Pair(transportType, if (transportType == TransportType.CELLULAR) "" else ssid)
    }
}
