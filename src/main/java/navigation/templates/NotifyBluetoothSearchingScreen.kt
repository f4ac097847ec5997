/*
 * Reports the Bluetooth-searching menu screen view to analytics via FFPostHogTool.
 */
package navigation.templates

import com.elsadex.x_half.shared.utils.FFPostHogTool

internal suspend fun notifyBluetoothSearchingScreen() {
    FFPostHogTool.notifyScreen("menu-bluetoothSearching-01")
}
