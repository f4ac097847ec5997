/*
 * Shows a full-width modal dialog with an error heading, a description, a bordered button and a
 * tappable text label below it. Back press, a tap outside the panel and the button all call
 * `cancel`. Only the label calls `onVpnSetting`, which defaults to a no-op and does not dismiss
 * the dialog itself.
 */
package screens.connection

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.elsadex.x_half.R

import screens.common.Body4
import screens.common.ButtonLabel
import screens.common.Header2

import styling.customScheme

import util.stringResource

@Composable
fun WlanConnectFailedDialogScreen(cancel: () -> Unit, onVpnSetting: () -> Unit = {}) {
    // With `usePlatformDefaultWidth` off, the dialog width comes from the 28dp side padding below
    // rather than from the platform's default dialog width.
    Dialog(
        onDismissRequest = cancel,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // Padding comes before background, so the 28dp side margins stay uncoloured and the panel
        // is inset from the screen edges.
        Box(
            modifier = Modifier
                .padding(horizontal = 28.dp)
                .background(MaterialTheme.customScheme.colorSecondary),
            contentAlignment = Alignment.TopStart,
        ) {
            // Children start-align by default, so the description stays left while the heading,
            // button and label each opt into centring.
            Column(
                modifier = Modifier.padding(horizontal = 32.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                // Centring both the element and its text keeps a wrapped heading centred line by
                // line.
                Header2(
                    stringResource(R.string.error_wifi_vpn_android_title),
                    modifier = Modifier
                        .padding(top = 32.dp)
                        .align(Alignment.CenterHorizontally),
                    textAlign = TextAlign.Center,
                )

                Body4(
                    stringResource(R.string.error_wifi_vpn_android_desc),
                    modifier = Modifier.padding(top = 8.dp),
                )

                // The wrapper lets the fixed 200dp button be centred with a 24dp gap above it.
                Box(
                    modifier = Modifier
                        .padding(top = 24.dp)
                        .align(Alignment.CenterHorizontally),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The square shape and 1dp grey border give an outlined look; tapping it only
                    // closes the dialog through `cancel`.
                    Button(
                        onClick = cancel,
                        modifier = Modifier.width(200.dp),
                        shape = RectangleShape,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.customScheme.colorBg_1,
                        ),
                        border = BorderStroke(1.dp, MaterialTheme.customScheme.colorGray_5),
                        content = wlanOkLabel,
                    )
                }

                // `clickable` follows the padding, so the 21dp top and 30dp bottom margins are not
                // part of the tap area.
                ButtonLabel(
                    text = stringResource(R.string.error_wifi_vpn_android_open),
                    modifier = Modifier
                        .padding(top = 21.dp, bottom = 30.dp)
                        .align(Alignment.CenterHorizontally)
                        .clickable(onClick = onVpnSetting),
                    color = MaterialTheme.customScheme.colorText_2,
                )

            }
        }
    }
}
