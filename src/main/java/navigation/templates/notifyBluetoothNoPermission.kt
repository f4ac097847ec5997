/*
 * Reports the Bluetooth no-permission screen name through FFPostHogTool on each call.
 */
package navigation.templates

import com.elsadex.x_half.shared.utils.FFPostHogTool

internal suspend fun notifyBluetoothNoPermission() {
    FFPostHogTool.notifyScreen("menu-bluetoothNoPermission-01")
}
