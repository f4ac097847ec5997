/*
 * Reports one screen name through FFPostHogTool: the firmware-update notice variant when
 * isNeedUpdate is true, the plain connecting name otherwise.
 */
package navigation.templates

import com.elsadex.x_half.shared.utils.FFPostHogTool

internal suspend fun notifyBluetoothConnecting(isNeedUpdate: Boolean) {
    if (isNeedUpdate) {
        FFPostHogTool.notifyScreen("menu-bluetoothConnectingNofifyFWUpdate-01")
    } else {
        FFPostHogTool.notifyScreen("menu-bluetoothConnecting-01")
    }
}
