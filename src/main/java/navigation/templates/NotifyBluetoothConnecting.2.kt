package navigation.templates

import com.elsadex.x_half.shared.utils.FFPostHogTool

/**
 * A pending firmware update selects a different analytics screen name.
 */
internal suspend fun notifyBluetoothConnecting(shouldUpdate:Boolean){
    if(shouldUpdate){
        FFPostHogTool.notifyScreen("menu-bluetoothConnectingNofifyFWUpdate-01")
    }else{
        FFPostHogTool.notifyScreen("menu-bluetoothConnecting-01")
    }
}
