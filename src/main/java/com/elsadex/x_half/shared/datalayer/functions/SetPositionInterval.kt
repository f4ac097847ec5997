/*
 * Sends a new position interval through the location manager, and turns each result its callback
 * reports while BLE is connected into an error dialog in the shared app state.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.x_half.shared.datalayer.sources.location.BleSettingError
import com.elsadex.x_half.shared.model.AppState
import com.elsadex.x_half.shared.model.ErrorDialogType
import kotlinx.coroutines.flow.update

fun Repository.setPositionInterval(intervalPosition: Int){
    locationManager.setPositionInterval(intervalPosition) { result ->
        if(appState.value.bleConnected){
            // update applies copy to the current state, so other fields keep their values; only
            // BleSettingErrorBusy gets the busy dialog, and any other result becomes the
            // communication error dialog.
            appState.update {it.copy(showErrorDialog = if(result == BleSettingError.BleSettingErrorBusy){
                ErrorDialogType.BleSettingsErrorBusy
            }else{
                ErrorDialogType.BleSettingErrorCommunication
            })}
        }
    }
}
