/*
 * Drives the Wi-Fi handover step of connecting to a camera and picks the next screen from the
 * current WlanConnectResult. While the result is WLAN_START_CONNECT, it starts one connection
 * attempt through the view model and shows a phone-to-camera animation with a cancel action. Any
 * other result calls one of the navigation callbacks straight from the composable body. The caller
 * advances the flow by recomposing with a new connectState, and the remembered flag stops the
 * connect call from repeating. A helper decodes a drawable resource, animated if possible, into a
 * classic ImageView embedded in Compose.
 */
package screens.connect

import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.logic.wrapper.common.FunctionRequest
import com.elsadex.x_half.shared.model.InternalReasonCode
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.connection.WlanConnectResult
import com.elsadex.x_half.shared.viewmodel.screens.connection.WlanConnectState
import com.elsadex.x_half.shared.viewmodel.screens.permissions.wlan.WlanPermissionsCheckType
import java.io.IOException
import screens.common.Body1
import screens.common.ButtonLabel
import screens.common.Header1
import styling.customScheme
import unnamed.ConnectViewModel
import util.stringResource

@Composable
fun WlanConnectingScreen(
    connectState: WlanConnectState,
    reasonCode: InternalReasonCode,
    bleConnected: Boolean,
    connectViewMode: ConnectViewModel,
    onBeforePage: () -> Unit = {},
    onFirmwareTransferScreen: () -> Unit,
    onConnectFailedScreen : (String) -> Unit,
    onConnectSuccessScreen : () -> Unit,
    onSystemFail: (String, CharSequence?, String) -> Unit
) {
    // Remembered across recompositions so startConnectWlan is called at most once while this
    // composable stays in composition; nothing here sets it back to false.
    var isWlanConnecting by remember { mutableStateOf(false) }
    val context = LocalContext.current
    val TAG = "WlanConnectingScreen"
    FFLog.d(TAG, "connectResult: ${connectState.wlanConnectResult}")

    FFLog.d(TAG, "bleConnected: ${bleConnected}")

    // The callbacks in the branches below run during composition, so they fire again on every
    // recomposition that still sees the same result.
    when (connectState.wlanConnectResult) {
        WlanConnectResult.WLAN_START_CONNECT -> {

            // A CONNECT check type asks for camera preview access; every other check type is
            // treated as a firmware-update connection.
            val request = if (connectState.wlanPermissionsCheckType == WlanPermissionsCheckType.CONNECT) {
                FunctionRequest.FUNCTION_REQUEST_CAMERA_INTERNAL_PREVIEW
            } else {
                FunctionRequest.FUNCTION_REQUEST_FIRMWARE_UPDATE
            }

            // Without the flag each recomposition would start another attempt. If bleConnected is
            // false, nothing is started yet, and a later recomposition with bleConnected true
            // triggers the attempt.
            if (!isWlanConnecting && bleConnected) {
                isWlanConnecting = true
                // The trailing lambda is the failure path and reports the fixed code triple "100",
                // "0001", "2" through onSystemFail.
                connectViewMode.startConnectWlan(context, request) {
                    onSystemFail("100", "0001", "2")
                }
            }

            Box(modifier = Modifier
                .fillMaxSize()
                .background(color = MaterialTheme.customScheme.colorBg_1)) {
                Column(
                    modifier = Modifier
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    Spacer(modifier = Modifier.height(30.dp))

                    // Top Content(Header, Body)
                    Column(modifier = Modifier.padding(12.dp)) {
                        Header1(
                            text = stringResource(R.string.connect_ble_established_android_title),
                            modifier = Modifier.padding(start = 20.dp, top = 20.dp)
                        )

                        Spacer(modifier = Modifier.height(16.dp))

                        Body1(
                            text = stringResource(R.string.connect_ble_established_android_desc),
                            modifier = Modifier.padding(start = 20.dp),
                            maxLines = Int.MAX_VALUE
                        )
                    }

                    Spacer(modifier = Modifier.height(32.dp))

                    // Connecting Status
                    Row(
                        modifier = Modifier
                            .padding(top = 20.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Matching weighted spacers at both ends center the phone, animation and
                        // camera group horizontally.
                        Spacer(modifier = Modifier.weight(1F))
                        Image(
                            painter = painterResource(MaterialTheme.customScheme.phone),
                            modifier = Modifier.height(124.dp).width(64.dp),
                            contentDescription = null)

                        Spacer(modifier = Modifier.width(10.dp))
                        // The narrow 20 by 90 dp animation sits between the phone and camera
                        // images to show data moving.
                        BoxWithGifLoadImage(MaterialTheme.customScheme.sending_animaton, modifier = Modifier.height(90.dp).width(20.dp))
                        Spacer(modifier = Modifier.width(10.dp))
                        Image(
                            painter = painterResource(MaterialTheme.customScheme.hollow_camera),
                            modifier = Modifier.height(80.dp).width(80.dp),
                            contentDescription = null)
                        Spacer(modifier = Modifier.weight(1F))
                    }
                    // Bottom Content，Centered Button
                    Spacer(modifier = Modifier.weight(1F))
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                    ) {
                        ButtonLabel(
                            text = stringResource(R.string.connect_ble_established_android_cancel),
                            modifier = Modifier
                                .padding(bottom = 30.dp)
                                .align (alignment = Alignment.Center)
                                .clickable {
                                    // Records the cancel tap for analytics before any teardown.
                                    FFPostHogTool.notifyButton("wifi-handover-01-001")
                                    // Only tears down a connection this screen started. If BLE was
                                    // never connected, no disconnect is requested.
                                    if (isWlanConnecting) {
                                        connectViewMode.disconnectWLAN {
                                            // A disconnect failure uses the same codes as a
                                            // connect failure, except the last one is "3".
                                            onSystemFail("100", "0001", "3")
                                        }
                                    }
                                    // The app-wide flag is cleared whether or not a disconnect was
                                    // requested, and before navigating back.
                                    DKMPApp.InternetConnectivityState.isWlanConnecting = false
                                    onBeforePage()
                                },
                            color = MaterialTheme.customScheme.colorText_2
                        )
                    }
                }
            }
        }
        WlanConnectResult.WLAN_CONNECTED -> {
            // CONNECT flows end on the success screen. Firmware-update flows go on to the transfer
            // screen.
            if (connectState.wlanPermissionsCheckType == WlanPermissionsCheckType.CONNECT) {
                // The log is fetched only when the camera reports a normal state. A non-empty log
                // is passed as the second argument of onSystemFail with an empty third code. The
                // success screen is opened in either case.
                if (reasonCode == InternalReasonCode.REASON_CAMERA_STATE_NORMAL) {
                    val logFile = connectViewMode.getXHalfLog(LocalContext.current)
                    if (logFile.isNotEmpty()) {
                        onSystemFail("100", logFile, "")
                    }
                } else {
                    FFLog.d("ConnectViewModel", "Failed to retrieve log file, connectState.reasonCode = $reasonCode")
                }
                onConnectSuccessScreen()
            } else {
                onFirmwareTransferScreen()
            }
        }
        // Only a VPN socket failure gets a named reason; every other result reaches the failure
        // screen with an empty string.
        WlanConnectResult.REASON_SOCKET_VPN_FAILED -> {
            onConnectFailedScreen("REASON_SOCKET_VPN_FAILED")
        }
        else -> {
            onConnectFailedScreen("")
        }
    }
}

/**
 * Shows a drawable resource in an ImageView and starts it if it decodes to an
 * AnimatedImageDrawable.
 */
@Composable
fun BoxWithGifLoadImage(resId: Int, modifier:Modifier) {
    val context = LocalContext.current
    // The factory runs once when the view is created. Because update is empty, a different resId
    // passed later is not applied to the existing view.
    AndroidView(factory = { ctx ->
        val view = ImageView(ctx)
        try {
            // ImageDecoder drawable decoding needs API 28 or newer.
            val imageSource: ImageDecoder.Source = ImageDecoder.createSource(context.resources, resId)
            val decode = ImageDecoder.decodeDrawable(imageSource)
            view.setImageDrawable(decode)
            // Only animated drawables need start(). Static images show as soon as they are set.
            if (decode is AnimatedImageDrawable) {
                decode.start()
            }
        } catch (e: IOException) {
            // Only IOException is caught. On failure the ImageView is still returned, just without
            // an image.
            e.printStackTrace()
        }
        view
    }, modifier = modifier, update = {

    })
}
