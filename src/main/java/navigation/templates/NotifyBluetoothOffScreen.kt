/*
 * Reports the Bluetooth-off menu screen view to analytics via FFPostHogTool.
 */
package navigation.templates

import com.elsadex.x_half.shared.utils.FFPostHogTool

internal suspend fun notifyBluetoothOffScreen() {
    FFPostHogTool.notifyScreen("menu-bluetoothOFF-01")
}
