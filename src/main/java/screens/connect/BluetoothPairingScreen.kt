/*
 * Shows the in-progress Bluetooth pairing screen and turns the BlePairingState it is given into
 * navigation calls. The value of connectResult picks one of three branches. BLE_READY,
 * BLE_RECONNECT and BLE_SECONDARY_SEARCHING_NEW_CONNECTING draw a header, a video and three
 * instruction steps, and the first two of these also start camera pairing through
 * ConnectViewModel. BLE_CONNECTED calls the success callback, and the four error results call the
 * fail callback. Separately, showReScreen calls onSecurityPairScreen, which can also be reached
 * from the startPairCamera result. The screen only reads pairingState and reports through the
 * callbacks and the view model.
 */
package screens.connect

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.R
import com.elsadex.x_half.shared.logic.wrapper.common.CameraInfo
import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.connection.BleConnectResult
import com.elsadex.x_half.shared.viewmodel.screens.connection.BlePairingState

import screens.bars.HeaderEnum02
import screens.bars.Header_02
import screens.common.BLEText
import screens.common.Header5
import screens.common.VideoPlayerDetail
import screens.common.robotoText

import styling.customScheme

import unnamed.ConnectViewModel

import util.stringResource

/**
 * Every callback except onSecurityPairScreen has an empty default, so callers can leave them out.
 * getDeviceName is called when pairing starts, not when the screen is composed.
 */
@Composable
fun BluetoothPairingScreen(
    pairingState: BlePairingState,
    country: Country,
    blueViewModel : ConnectViewModel,
    onBeforePage: () -> Unit = {},
    getDeviceName: () -> String = { "" },
    onBluetoothPairFailScreen: () -> Unit = {},
    onBluetoothPairSuccessScreen: () -> Unit = {},
    onSecurityPairScreen: () -> Unit,
    onSystemFail: () -> Unit = {},
) {
    // This effect is keyed on connectResult, so it writes a log line on first composition and
    // again each time the result changes. Recompositions that keep the same value log nothing.
    LaunchedEffect(pairingState.connectResult) {
        FFLog.d("BluetoothPairingScreen", "btConnectResult: ${pairingState.connectResult}")
    }

    // Navigation fires on first composition if showReScreen is already true, and again on each
    // change to true. A change back to false restarts the effect but calls nothing.
    LaunchedEffect(pairingState.showReScreen) {
        FFLog.d("BluetoothPairingScreen", "showReScreen: ${pairingState.showReScreen}")
        if(pairingState.showReScreen){
            onSecurityPairScreen()
        }
    }

    // startPairCamera runs in an effect keyed on connectResult, so it is called once each time the
    // state enters one of these results, not on every recomposition.
    if(pairingState.connectResult == BleConnectResult.BLE_READY ||
        pairingState.connectResult == BleConnectResult.BLE_RECONNECT ||
        pairingState.connectResult == BleConnectResult.BLE_SECONDARY_SEARCHING_NEW_CONNECTING) {
        // LocalContext.current can only be read during composition, so the context is captured
        // here and then used inside the effect's coroutine.
        val context = LocalContext.current
        LaunchedEffect(pairingState.connectResult) {
            // BLE_SECONDARY_SEARCHING_NEW_CONNECTING shows the same instructions but starts no
            // pairing call. For BLE_READY and BLE_RECONNECT, startPairCamera is called with
            // isPairing set to true.
            if(pairingState.connectResult != BleConnectResult.BLE_SECONDARY_SEARCHING_NEW_CONNECTING) {
                blueViewModel.startPairCamera(
                    context = context,
                    isPairing = true,
                    deviceName = getDeviceName(),
                    onResult = { cameraInfo ->
                        if ((cameraInfo as? CameraInfo)?.isSecurityRequired == true) {
                            onSecurityPairScreen()
                        }
                    },
                    onSystemFail = { onSystemFail() }
                )
            }
        }

        // This column fills the screen with the background colour. The header and video sit at the
        // top, outside the scrolling area below them.
        Column(
            modifier = Modifier
                .background(MaterialTheme.customScheme.colorBg_1)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Pressing back in the header logs the button event, stops the Bluetooth connection
            // through the view model, and only then calls onBeforePage. This order tears the
            // connection down before the screen is left.
            Header_02(
                number = HeaderEnum02.HAVE_SELECT.number,
                name = stringResource(R.string.menu_pair_in_pairing_title),
                onclick = {
                    FFPostHogTool.notifyButton("pairing-tutorial-01-001")
                    blueViewModel.stopBTConnection()
                    onBeforePage()
                }
            )
            VideoPlayerDetail()
            Spacer(Modifier.height(35.dp))
            // Only the three instruction steps scroll here, with 32dp of horizontal padding on
            // each side.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 32.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(Modifier.height(24.dp))
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each step row puts a number text in a fixed 38dp column and lets the title
                    // fill the rest of the width.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        robotoText(
                            text = stringResource(R.string.menu_pair_in_pairing_1),
                            modifier = Modifier.width(38.dp),
                        )
                        Header5(
                            text = stringResource(R.string.menu_pair_in_pairing_1_title),
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                    Spacer(Modifier.height(6.dp))
                    // The 38dp start padding matches the number column, so the description lines
                    // up under the title rather than under the number.
                    BLEText(
                        text = stringResource(R.string.menu_pair_in_pairing_1_desc),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = 38.dp
                            ),
                    )
                }
                Spacer(Modifier.height(24.dp))
                // The second step uses the same layout as the first: a 24dp gap above it and 6dp
                // between the title row and the description.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        robotoText(
                            text = stringResource(R.string.menu_pair_in_pairing_2),
                            modifier = Modifier.width(38.dp),
                        )
                        Header5(
                            text = stringResource(R.string.menu_pair_in_pairing_2_title),
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                    Spacer(Modifier.height(6.dp))
                    BLEText(
                        text = stringResource(R.string.menu_pair_in_pairing_2_desc),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = 38.dp
                            ),
                    )
                }
                Spacer(Modifier.height(24.dp))
                // The third step follows the same pattern with its own strings.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        robotoText(
                            text = stringResource(R.string.menu_pair_in_pairing_3),
                            modifier = Modifier.width(38.dp),
                        )
                        Header5(
                            text = stringResource(R.string.menu_pair_in_pairing_3_title),
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                    Spacer(Modifier.height(6.dp))
                    BLEText(
                        text = stringResource(R.string.menu_pair_in_pairing_3_desc),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = 38.dp
                            ),
                    )
                }

            }
        }
        BackHandler(enabled = false) {
            blueViewModel.stopBTConnection()
            onBeforePage()
        }

    }else if(pairingState.connectResult == BleConnectResult.BLE_CONNECTED){
        // The success callback runs in an effect keyed on connectResult, so it is called once each
        // time the state becomes BLE_CONNECTED.
        LaunchedEffect(pairingState.connectResult) {
            // This branch draws no UI. Reaching BLE_CONNECTED only hands control to the caller
            // through this callback.
            onBluetoothPairSuccessScreen()
        }
    }else if(pairingState.connectResult == BleConnectResult.BLE_CONNECTED_NEW_CONNECT_ERROR ||
        pairingState.connectResult == BleConnectResult.BLE_CONNECTED_NEW_PAIRING_ERROR ||
        pairingState.connectResult == BleConnectResult.BLE_CONNECT_ERROR ||
        pairingState.connectResult == BleConnectResult.BLE_PAIRING_ERROR){
        // These four error results go to the fail screen. As with success, the callback runs
        // in an effect keyed on connectResult. Any other connectResult renders
        // nothing.
        LaunchedEffect(pairingState.connectResult) {
            // As in the success branch, nothing is drawn here, and the caller's fail screen takes
            // over.
            onBluetoothPairFailScreen()
        }
    }

}
