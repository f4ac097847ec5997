/*
 * Shows a modal dialog for a firmware update failure. The error type picks a title, a description
 * and an analytics screen event, and the dialog lays the two texts out above a single OK button.
 * The when block runs first and fills title and description, which the dialog body then reads. An
 * error type with no branch leaves title empty and description null, so the dialog shows an empty
 * headline and the button. Tapping OK calls onDismiss, then onOkClick, then logs a button event
 * chosen by the same error type.
 */
package screens.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.firmware.transfer.FirmwareUpdateErrorType

import styling.customScheme

import util.stringResource

/**
 * errorType drives the texts and both analytics events. onDismiss fires on every way of closing
 * the dialog, while onOkClick fires only from the OK button.
 */
@Composable
fun FirmwareErrorsDialog(errorType: FirmwareUpdateErrorType,
                         onDismiss: () -> Unit,
                         onClick: () -> Unit,
                         onOkClick: () -> Unit) {
    // These defaults let an unmatched error type still render. Keeping description nullable lets
    // the body text be skipped entirely rather than drawn as an empty string.
    var title = ""
    var description: String? = null

    // Each branch sends its screen event before resolving its strings. Several error types share a
    // branch: for example, FW_TRANSFER_FAILED and FW_DOWNLOAD_BLE_DISCONNECTED both show the
    // send-error texts and report the same transferFailure screen event.
    when (errorType) {
        // These eight camera-side results all share the camera cancel texts and one screen event
        // name.
        FirmwareUpdateErrorType.FW_UPDATE_NG_FIRMWARE_FILE_NAME,
        FirmwareUpdateErrorType.FW_UPDATE_NG_FIRMWARE_FILE_SIZE,
        FirmwareUpdateErrorType.FW_UPDATE_NG_FIRMWARE_VERSION,
        FirmwareUpdateErrorType.FW_UPDATE_NG_NO_MEDIA,
        FirmwareUpdateErrorType.FW_UPDATE_NG_USER_CANCEL,
        FirmwareUpdateErrorType.FW_UPDATE_NG_PRODUCT_NAME,
        FirmwareUpdateErrorType.FW_UPDATE_NG_NO_REASON,
        FirmwareUpdateErrorType.FW_UPDATE_NG_NO_FIRMWARE_FILE_IN_MEDIA -> {
            FFPostHogTool.notifyScreen("fwup-cameraInterruptError-dialog-01")
            title = stringResource(R.string.fwup_camera_cancel_error_title)
            description = stringResource(R.string.fwup_camera_cancel_error_desc)
        }
        FirmwareUpdateErrorType.FW_UPDATE_NG_HIGH_TEMPERATURE -> {
            FFPostHogTool.notifyScreen("fwup-cameraHeatError-dialog-01")
            title = stringResource(R.string.fwup_camera_heat_error_title)
            description = stringResource(R.string.fwup_camera_heat_error_desc)
        }
        FirmwareUpdateErrorType.FW_UPDATE_NG_BATTERY_LOW -> {
            FFPostHogTool.notifyScreen("fwup-cameraLowBatteryError-dialog-01")
            title = stringResource(R.string.fwup_camera_charge_error_title)
            description = stringResource(R.string.fwup_camera_charge_error_desc)
        }
        FirmwareUpdateErrorType.FW_UPDATE_NG_SYSTEM_BUSY -> {
            FFPostHogTool.notifyScreen("fwup-cameraBusyError-dialog-01")
            title = stringResource(R.string.fwup_camera_busy_error_title)
            description = stringResource(R.string.fwup_camera_busy_error_desc)
        }
        FirmwareUpdateErrorType.FW_TRANSFER_WLAN_DISCONNECTED -> {
            FFPostHogTool.notifyScreen("fwup-transferWifiDisconnet-dialog-01")
            title = stringResource(R.string.fwup_wifi_error_title)
            description = stringResource(R.string.fwup_wifi_error_desc)
        }
        FirmwareUpdateErrorType.FW_TRANSFER_FAILED,
        FirmwareUpdateErrorType.FW_DOWNLOAD_BLE_DISCONNECTED -> {
            FFPostHogTool.notifyScreen("fwup-transferFailure-dialog-01")
            title = stringResource(R.string.fwup_send_error_title)
            description = stringResource(R.string.fwup_send_error_desc)
        }
        FirmwareUpdateErrorType.FAILED_SAVE_FIRMWARE -> {
            FFPostHogTool.notifyScreen("fwup-downloadFailure-dialog-01")
            title = stringResource(R.string.fwup_ffserver_error_title)
            description = stringResource(R.string.fwup_ffserver_error_desc)
        }
        FirmwareUpdateErrorType.INSUFFICIENT_MEMORY -> {
            FFPostHogTool.notifyScreen("fwup-downloadLackOfStorage-dialog-01")
            title = stringResource(R.string.fwup_insufficient_storage_error_title)
            description = stringResource(R.string.fwup_insufficient_storage_error_desc)
        }
        FirmwareUpdateErrorType.NETWORK_UNABLE -> {
            FFPostHogTool.notifyScreen("fwup-downloadNetworkConnectError-dialog-01")
            title = stringResource(R.string.fwup_no_network_error_title)
            description = stringResource(R.string.fwup_no_network_error_desc)
        }
        else -> {}
    }

    // A back press or a tap outside the card calls only onDismiss. So onOkClick and the button
    // analytics run only when the OK button itself is tapped.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true)
    ) {

        // The outer Box fills the dialog width, so the Column's 30dp side padding is what sets the
        // card's inset from the dialog edges.
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {

            // Modifier order matters here. Padding comes before clip and background, so the
            // rounded corners and background colour are drawn inside the 30dp margin, not under
            // it.
            Column(
                modifier = Modifier
                    .padding(start = 30.dp, end = 30.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(MaterialTheme.customScheme.colorBg_1)
                    ,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The headline gets 20dp on the sides and top, matching the body and the button's
                // end padding, so all three line up.
                Box(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp, top = 20.dp)
                        ,
                    contentAlignment = Alignment.TopStart
                ) {
                    Headline(title, Modifier)
                }
                Box(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp, top = 10.dp)
                        ,
                    contentAlignment = Alignment.TopStart
                ) {
                    // When description is null the surrounding Box still adds its 10dp top padding
                    // but draws no text, so the gap before the button row stays the same.
                    description?.let {
                        Body2(it, Modifier)
                    }
                }
                Row(
                    modifier = Modifier
                        .padding(top = 30.dp)
                        ,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                )
                {
                    // The weighted Spacer takes all free width in the row, pushing the OK button
                    // to the right edge.
                    Spacer(modifier = Modifier.weight(1F))

                    // clickable is applied after the end padding, so the tappable area covers only
                    // the label and not the 20dp gap to the card edge.
                    Box(
                        modifier = Modifier
                            .padding(end = 20.dp)
                            .clickable {
                                // The dismiss callback always runs before the OK action, and
                                // logging runs after both. If either callback throws, the button
                                // event is not sent.
                                onDismiss()
                                onOkClick()

                                // Logging PostHog
                                when (errorType) {
                                    // Most button event names are the matching branch's screen
                                    // event with -001 appended. Types not listed here fall to else
                                    // and send no button event.
                                    FirmwareUpdateErrorType.INSUFFICIENT_MEMORY -> FFPostHogTool.notifyButton("fwup-downloadLackOfStorage-dialog-01-001")
                                    FirmwareUpdateErrorType.NETWORK_UNABLE -> FFPostHogTool.notifyButton("fwup-downloadNetworkConnectError-dialog-01-001")
                                    FirmwareUpdateErrorType.FAILED_SAVE_FIRMWARE -> FFPostHogTool.notifyButton("fwup-downloadFailure-dialog-01-001")
                                    FirmwareUpdateErrorType.FW_TRANSFER_FAILED, FirmwareUpdateErrorType.FW_DOWNLOAD_BLE_DISCONNECTED -> FFPostHogTool.notifyButton("fwup-transferFailure-dialog-01-001")
                                    FirmwareUpdateErrorType.FW_TRANSFER_WLAN_DISCONNECTED -> FFPostHogTool.notifyButton("fwup-transferWifiDisconnet-dialog-01-001")
                                    FirmwareUpdateErrorType.FW_UPDATE_NG_SYSTEM_BUSY -> FFPostHogTool.notifyButton("fwup-cameraBusyError-dialog-01-001")
                                    FirmwareUpdateErrorType.FW_UPDATE_NG_BATTERY_LOW -> FFPostHogTool.notifyButton("fwup-cameraLowBatteryError-dialog-01-001")
                                    FirmwareUpdateErrorType.FW_UPDATE_NG_HIGH_TEMPERATURE -> FFPostHogTool.notifyButton("fwup-cameraHeatError-dialog-01-001")
                                    FirmwareUpdateErrorType.FW_UPDATE_NG_FIRMWARE_FILE_NAME,FirmwareUpdateErrorType.FW_UPDATE_NG_FIRMWARE_FILE_SIZE,FirmwareUpdateErrorType.FW_UPDATE_NG_FIRMWARE_VERSION,FirmwareUpdateErrorType.FW_UPDATE_NG_NO_MEDIA,FirmwareUpdateErrorType.FW_UPDATE_NG_USER_CANCEL,FirmwareUpdateErrorType.FW_UPDATE_NG_PRODUCT_NAME,FirmwareUpdateErrorType.FW_UPDATE_NG_NO_REASON,FirmwareUpdateErrorType.FW_UPDATE_NG_NO_FIRMWARE_FILE_IN_MEDIA -> FFPostHogTool.notifyButton("fwup-cameraBusyError-dialog-01-001")
                                    else -> Unit
                                }

                            }
                        ,
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Every error type uses the same OK label, taken from the send-error
                        // strings.
                        ButtonLabel(stringResource(R.string.fwup_send_error_ok), modifier = Modifier)
                    }
                }
                // This spacer leaves 30dp of card background below the button, mirroring the 30dp
                // above the button row.
                Spacer(modifier = Modifier.height(30.dp))
            }
        }
    }
}
