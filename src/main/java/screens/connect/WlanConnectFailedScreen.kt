/*
 * Shows a page after a Wi-Fi connection attempt fails. The page has a header with a back action, a
 * scrollable middle with four help texts separated by dividers, and a fixed-height bottom area
 * with an OK button and a "not resolved" label. When connectFailState carries the socket VPN
 * failure reason, a dialog is also composed that offers the VPN settings. The back action and OK
 * both call onBeforePage, the label calls onNextPage, and the dialog's settings action calls
 * onVpnSetting. Several of these taps first send a named button event through
 * FFPostHogTool.notifyButton.
 */
package screens.connect

import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.wlanconnect.ConnectFailState

import screens.bars.HeaderEnum01
import screens.bars.Header_01
import screens.common.ButtonLabel
import screens.common.ButtonText
import screens.common.Header1
import screens.connection.WlanConnectFailedDialogScreen

import styling.customScheme

import util.stringResource

@Composable
fun WlanConnectFailedScreen(
    connectFailState: ConnectFailState,
    onBeforePage: () -> Unit = {},
    onNextPage: () -> Unit = {},
    onVpnSetting: () -> Unit = {},

    ) {
    // The flag is remembered, so it survives recomposition but starts false each time this screen
    // enters composition. Only the effect below sets it true, and both dialog callbacks set it
    // back to false.
    var showVPNErrorDialog by remember { mutableStateOf(false) }
    // A VPN blocking the socket gets its own dialog with a shortcut to the VPN settings
    LaunchedEffect(Unit) {
        // With the Unit key, the effect runs once per entry into composition. The reason is read
        // only at that moment and compared as an exact string, so a later change to
        // connectFailState on the same instance does not reopen the dialog.
        if (connectFailState.reason == "REASON_SOCKET_VPN_FAILED") {
            showVPNErrorDialog = true
        }
    }
    if (showVPNErrorDialog) {
        // The dialog is composed next to the page, not in place of it, so the page below stays
        // composed. The settings action clears the flag before handing over to onVpnSetting, so
        // the dialog is gone once control comes back.
        WlanConnectFailedDialogScreen(
            cancel = { showVPNErrorDialog = false },
            onVpnSetting = {
                showVPNErrorDialog = false
                onVpnSetting()
            }
        )
    }
    Column(
        modifier = Modifier.background(MaterialTheme.customScheme.colorBg_1),
        Arrangement.Top,
        Alignment.Start
    ) {
        Column(Modifier, Arrangement.Top, Alignment.Start) {
            // The trailing lambda logs the tap and then calls onBeforePage, the same callback the
            // OK button uses.
            Header_01(HeaderEnum01.EMPTY.number) {
                FFPostHogTool.notifyButton("wifi_failConnect-01-001")
                onBeforePage.invoke()
            }
        }

        // weight(1f) gives this column all the height left over by the header and the fixed 130dp
        // bottom column. verticalScroll lets long help texts scroll inside that space instead of
        // pushing the buttons off screen.
        Column(
            Modifier
                .padding(start = 32.dp, top = 14.dp, end = 32.dp, bottom = 55.dp)
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            Arrangement.Top, Alignment.Start
        ) {

            Header1(stringResource(R.string.error_wifi_title), Modifier.padding(top = 14.dp))

            Row(
                Modifier
                    .padding(top = 14.dp)
                    .fillMaxWidth(),
                Arrangement.Start,
                Alignment.Top
            ) {
                // The text is the only weighted child in its row, so it fills the whole row width
                // whatever the 2.5f value is. maxLines = Int.MAX_VALUE lets it wrap without
                // truncation. The empty padding() adds nothing.
                ButtonText(
                    stringResource(R.string.error_wifi_01),
                    Modifier
                        .padding()
                        .weight(2.5f),
                    maxLines = Int.MAX_VALUE
                )
            }
            HorizontalDivider(
                Modifier
                    .padding(top = 14.dp)
                    .fillMaxWidth()
            )
            Row(
                Modifier
                    .padding(top = 14.dp)
                    .fillMaxWidth(),
                Arrangement.Start,
                Alignment.Top
            ) {
                ButtonText(
                    stringResource(R.string.error_wifi_02),
                    Modifier.weight(2.5f),
                    maxLines = Int.MAX_VALUE
                )
            }
            HorizontalDivider(
                Modifier.padding(top = 14.dp)
            )
            Row(
                Modifier
                    .padding(top = 14.dp)
                    .fillMaxWidth(),
                Arrangement.Start,
                Alignment.Top
            ) {
                ButtonText(
                    stringResource(R.string.error_wifi_03),
                    Modifier.weight(2.5f),
                    maxLines = Int.MAX_VALUE
                )
            }
            HorizontalDivider(
                Modifier.padding(top = 14.dp)
            )

            Row(
                Modifier
                    .padding(top = 14.dp)
                    .fillMaxWidth(),
                Arrangement.Start,
                Alignment.Top
            ) {
                // This is the last help text, and no divider follows it.
                ButtonText(
                    stringResource(R.string.error_wifi_04),
                    Modifier.weight(2.5f),
                    maxLines = Int.MAX_VALUE
                )
            }
        }

        // The fixed height is shared with the two spacers and the 48dp label. For example, 130 − 8
        // − 48 − 24 leaves 50dp for the button box.
        Column(
            Modifier.height(130.dp),
            Arrangement.Top,
            Alignment.Start
        ) {
            Box(
                Modifier.fillMaxWidth(),
                contentAlignment = Alignment.BottomCenter
            ) {
                // onClick goes back without logging. The inner clickable on the text logs and then
                // goes back, so only taps that land on the text area send the analytics event.
                Button(
                    onClick = {
                        onBeforePage.invoke()
                    },
                    modifier = Modifier.width(200.dp),
                    shape = RectangleShape,
                    colors = ButtonDefaults.buttonColors(MaterialTheme.customScheme.colorBg_1),
                    border = BorderStroke(1.dp, MaterialTheme.customScheme.colorGray_5)
                ) {
                    ButtonText(
                        stringResource(R.string.error_wifi_ok),
                        Modifier
                            .padding(top = 6.dp, bottom = 6.dp)
                            .clickable {
                                FFPostHogTool.notifyButton("wifi-handoverFail-01-006")
                                onBeforePage.invoke()
                            },
                        maxLines = 2
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // align(CenterHorizontally) works because the parent is a Column. clickable is applied
            // before height(48dp), so the touch target is the 48dp-tall label.
            ButtonLabel(
                stringResource(R.string.error_wifi_not_resolved),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .clickable {
                        // The label is the only element that moves forward through onNextPage;
                        // everything else on the page goes back.
                        FFPostHogTool.notifyButton("wifi_failConnect-01-007")
                        onNextPage.invoke()
                    }
                    .height(48.dp),
                color = MaterialTheme.customScheme.colorText_2
            )
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}
