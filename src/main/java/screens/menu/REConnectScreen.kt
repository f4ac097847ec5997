/*
 * Shows a waiting screen while a Bluetooth re-pairing attempt runs, then routes the user according
 * to the connection result carried in pairingState. REConnectScreen watches
 * pairingState.connectResult. On success or on a connect error it calls the matching navigation
 * callback. On a pairing error it sets a saved flag that opens PromptDialog. Both closing that
 * dialog and pressing the cancel text button stop the connection through the view model before
 * calling cancel. Screen views and button presses are reported to FFPostHogTool under fixed
 * labels.
 */
package screens.menu

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.connection.BleConnectResult
import com.elsadex.x_half.shared.viewmodel.screens.connection.BleRePairingState

import screens.common.Body1
import screens.common.Header1
import screens.common.Header2
import screens.common.RotatingCircleSix

import styling.customScheme

import unnamed.ConnectViewModel

import util.stringResource

/**
 * The three navigation callbacks default to no-ops, so a caller that omits one gets no navigation
 * for that outcome.
 */
@Composable
fun REConnectScreen(
    pairingState: BleRePairingState,
    blueViewModel: ConnectViewModel,
    onBluetoothPairFailScreen: () -> Unit = {},
    onBluetoothPairSuccessScreen: () -> Unit = {},
    cancel: () -> Unit = {}
) {
    // With enabled set to false this handler never intercepts back presses, so system back falls
    // through to whatever handler or default behaviour lies beneath.
    BackHandler(enabled = false) { }

    // rememberSaveable keeps the dialog flag across configuration changes such as rotation, so an
    // open error dialog comes back after the activity is recreated.
    var showDialog by rememberSaveable { mutableStateOf(false) }
    // The constant key means this runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(true) {
        FFPostHogTool.notifyScreen("pairing-passkey-01")
    }

    // Keyed on connectResult, so the block restarts only when the value changes. The same result
    // arriving twice in a row does not trigger the branch again.
    LaunchedEffect(key1 = pairingState.connectResult) {
        FFLog.d("REConnectScreen", "pairingState.connectResult ${pairingState.connectResult}")
        // Any result not listed falls into else and changes nothing, leaving the spinner showing.
        when (pairingState.connectResult) {
            BleConnectResult.BLE_CONNECTED_NEW_PAIRING_ERROR,
            BleConnectResult.BLE_PAIRING_ERROR -> {
                // Only raises the flag. The connection is stopped later, when the dialog is
                // dismissed.
                showDialog = true
            }
            BleConnectResult.BLE_CONNECTED -> {
                onBluetoothPairSuccessScreen()
            }
            // BLE_RECONNECT is grouped with the errors, so a reconnect result leads to the fail
            // screen, not the success screen.
            BleConnectResult.BLE_CONNECTED_NEW_CONNECT_ERROR,
            BleConnectResult.BLE_CONNECT_ERROR,
            BleConnectResult.BLE_RECONNECT -> {
                onBluetoothPairFailScreen()
            }
            else -> {}
        }
    }
    // Dismissal stops the connection, then clears the flag, which removes the dialog from
    // composition, and only then calls cancel.
    if (showDialog) {
        PromptDialog(onDismiss = {
            blueViewModel.stopBTConnection()
            showDialog = false
            cancel()
        })
    }

    // BottomCenter alignment places the gradient and cancel-button boxes at the bottom. The
    // spinner box overrides this with its own Center alignment.
    Box(
        modifier = Modifier
            .background(color = MaterialTheme.customScheme.colorBg_1),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The 82dp bottom padding together with the trailing 162dp spacer lets the last text
        // scroll clear of the gradient and button drawn over the lower part of the screen.
        Column(
            modifier = Modifier
                .padding(start = 32.dp, top = 52.dp, end = 32.dp, bottom = 82.dp)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            // header image
            Image(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 9.dp, vertical = 7.dp),
                painter = painterResource(R.drawable.check_passkey_light),
                contentDescription = null,
                contentScale = ContentScale.FillWidth,
            )

            Header1(
                text = stringResource(R.string.C10_07A_006_xhalf),
                modifier = Modifier.padding(vertical = 16.dp)
            )

            Body1(
                text = stringResource(R.string.C10_07A_001_xhalf),
                modifier = Modifier,
                maxLines = Int.MAX_VALUE
            )

            Body1(
                text = stringResource(R.string.C10_07A_002_xhalf),
                modifier = Modifier,
                maxLines = Int.MAX_VALUE
            )

            Spacer(modifier = Modifier.height(162.dp))
        }
        // Declared after the column, so the spinner is drawn on top of the scrolling content at
        // the centre of the screen.
        Box(modifier = Modifier.align(Alignment.Center)  ){
            RotatingCircleSix()
        }
        // bottom gradient
        Box(
            modifier = Modifier
                .padding(bottom = 82.dp)
        ) {
            // This 80dp strip sits 82dp above the bottom and is drawn over the end of the column,
            // fading the content behind the cancel area.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(80.dp)
                    .background(
                        brush = Brush.verticalGradient(
                            listOf(
                                MaterialTheme.customScheme.colorBottomGradient_1,
                                MaterialTheme.customScheme.colorBottomGradient_2
                            )
                        )
                    )
            )
        }
        // The 34dp outer padding plus the button's own 13dp padding set how far the cancel button
        // sits from the bottom edge.
        Box(
            modifier = Modifier
                .padding(vertical = 34.dp)
        ) {
            // Logs the press, stops the connection, then calls cancel. This is the same sequence
            // as dialog dismissal, except that showDialog is not touched.
            TextButton(
                onClick = {
                    FFPostHogTool.notifyButton("pairing-passkey-01-001")
                    blueViewModel.stopBTConnection()
                    cancel()
                },
                modifier = Modifier
                    .padding(vertical = 13.dp)
                    .widthIn(min = 200.dp), // Minimum width to accommodate text
            ) {
                Text(
                    text = stringResource(R.string.C10_07A_004_xhalf),
                    color = MaterialTheme.customScheme.colorText_1
                )
            }
        }
    }
}

/**
 * onDismiss is reached both from the dialog's own dismiss request (outside tap or back) and from
 * its button. Only the button path logs an analytics event first.
 */
@Composable
fun PromptDialog(
    onDismiss: () -> Unit,
) {
    // Reports the dialog view each time it enters composition, so every reopening logs again.
    LaunchedEffect(true) {
        FFPostHogTool.notifyScreen("pairing-passkeyCancel-dialog-01")
    }
    // The request is wrapped in a lambda, so the caller's onDismiss is invoked as it is at the
    // moment of dismissal.
    Dialog(onDismissRequest = { onDismiss() }) {
        Column(
            modifier = Modifier
                .background(color = MaterialTheme.customScheme.colorBg_2)
                .padding(24.dp)
        ) {
            Header2(
                text = stringResource(R.string.C10_07B_001_xhalf),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentSize(Alignment.Center),
                color = MaterialTheme.customScheme.colorText_1
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentSize(Alignment.Center),
                text = stringResource(R.string.C10_07B_002_xhalf),
                color = MaterialTheme.customScheme.colorText_1,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal
            )

            Spacer(modifier = Modifier.height(8.dp))

            // bottom image
            Image(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 22.dp, vertical = 3.dp),
                painter = painterResource(R.drawable.check_passkey_cancel_light),
                contentDescription = null,
                contentScale = ContentScale.FillWidth,
            )

            Spacer(modifier = Modifier.height(24.dp))
            // The button reuses the same label string as the screen's cancel button, and it leads
            // to the same stop-and-cancel path through onDismiss.
            Button(
                onClick = {
                    FFPostHogTool.notifyButton("pairing-passkeyCancel-dialog-01-001")
                    onDismiss()
                },
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .height(54.dp)
                    .widthIn(min = 200.dp), // Minimum width to accommodate text
                shape = RectangleShape,
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.customScheme.colorBg_1),
                border = BorderStroke(
                    1.dp,
                    MaterialTheme.customScheme.colorGray_5,
                ),
            ) {
                Text(
                    text = stringResource(R.string.C10_07A_004_xhalf),
                    color = MaterialTheme.customScheme.colorText_1
                )
            }
        }
    }
}
