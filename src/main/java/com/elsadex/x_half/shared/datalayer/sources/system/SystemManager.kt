package com.elsadex.x_half.shared.datalayer.sources.system

import android.content.Context
import com.elsadex.x_half.shared.extension.bluetoothEnabled
import com.elsadex.x_half.shared.extension.locationEnabled
import com.elsadex.x_half.shared.extension.wifiEnabled

/**
 *  Class to manage device system
 *  such as wifi, bluetooth, location, etc.
 */
class SystemManager(private val context: Context) {

    /**
     *  Check if status of bluetooth is on or off
     */
    fun bluetoothEnabled(): Boolean {
        // Every check asks the system service on each call, so the result reflects the current
        // state and nothing is cached here.
        return context.bluetoothEnabled()
    }

    /**
     *  Check if status of location is on or off
     */
    fun locationEnabled(): Boolean {
        // True when either the GPS or the network location provider is on.
        return context.locationEnabled()
    }

    /**
     *  Check if status of wifi is on or off
     */
    fun wifiEnabled(): Boolean {
        return context.wifiEnabled()
    }
}
