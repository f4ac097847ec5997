/*
 * Shows the failure page after a Bluetooth pairing or connection attempt fails, with a title and
 * troubleshooting hints chosen by the type argument. The caller supplies type and two navigation
 * callbacks: the header action and the outlined button lead to onBeforePage, while the label
 * beneath them leads to onNextPage. Each tappable element that logs sends its analytics event
 * first, choosing the event name by whether type is UNABLE_TO_PAIR, and only then navigates. The
 * body also clears the shared isTopBleConnectClick flag on DKMPApp.InternetConnectivityState.
 */
package screens.connect

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool

import screens.bars.HeaderEnum01
import screens.bars.Header_01
import screens.common.Header1
import screens.common.HeaderTop
import screens.common.ButtonText
import screens.common.ButtonLabel

import styling.customScheme

import util.stringResource

@Composable
fun BleConnectFailedScreen(type: BleConnectEnum, onBeforePage: () -> Unit = {}, onNextPage: () -> Unit = {}) {
    // These two statements sit directly in the composable body, so they run on every composition
    // and recomposition, not once per visit, and both the log line and the flag reset repeat each
    // time.
    FFLog.d("BleConnectFailedScreen","type:$type")
    DKMPApp.InternetConnectivityState.isTopBleConnectClick = false


    Column(modifier = Modifier.background(color = MaterialTheme.customScheme.colorBg_1), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        //header
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // The trailing lambda handed to the header logs one of two events, one for
            // UNABLE_TO_PAIR and one for every other type, then calls onBeforePage, so the event
            // is sent before navigation starts.
            Header_01(HeaderEnum01.EMPTY.number) {
                if (BleConnectEnum.UNABLE_TO_PAIR == type) {
                    FFPostHogTool.notifyButton("pairing_failPairing-01-001")
                }else {
                    FFPostHogTool.notifyButton("pairing_failBleConnect-01-001")
                }


                onBeforePage()
            }
        }
        // weight(1f) gives this scrollable column all the height left after the header and the
        // fixed 130 dp footer, so long hint text scrolls instead of pushing the footer buttons off
        // screen.
        Column(
            modifier = Modifier
                .padding(start = 32.dp, end = 32.dp, top = 14.dp, bottom = 55.dp)
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            //title
            if (BleConnectEnum.UNABLE_TO_PAIR == type) {
                // The pairing title appears only for UNABLE_TO_PAIR; any other type,
                // UNABLE_TO_CONNECT included, gets the general title.
                Header1(
                    text = stringResource(R.string.error_bluetooth_pairing_title),
                    modifier = Modifier.padding(top = 14.dp)
                )
            }else {
                Header1(
                    text = stringResource(R.string.error_bluetooth_general_title),
                    modifier = Modifier.padding(top = 14.dp)
                )
            }

            // The four pairing hints that start here show for every type, each in a box with 14 dp
            // top padding and separated from the next by a divider.
            Box(modifier = Modifier.padding(top = 14.dp), contentAlignment = Alignment.TopStart) {
                HeaderTop(
                    text = stringResource(R.string.error_bluetooth_pairing_01),
                    modifier = Modifier
                )
            }
            HorizontalDivider(modifier = Modifier.padding(top = 14.dp).fillMaxWidth())
            Box(modifier = Modifier.padding(top = 14.dp), contentAlignment = Alignment.TopStart) {
                HeaderTop(
                    text = stringResource(R.string.error_bluetooth_pairing_02),
                    modifier = Modifier
                )
            }
            HorizontalDivider(modifier = Modifier.padding(top = 14.dp).fillMaxWidth())
            Box(modifier = Modifier.padding(top = 14.dp), contentAlignment = Alignment.TopStart) {
                HeaderTop(
                    text = stringResource(R.string.error_bluetooth_pairing_03),
                    modifier = Modifier
                )
            }
            HorizontalDivider(modifier = Modifier.padding(top = 14.dp).fillMaxWidth())
            Box(modifier = Modifier.padding(top = 14.dp), contentAlignment = Alignment.TopStart) {
                HeaderTop(
                    text = stringResource(R.string.error_bluetooth_pairing_04),
                    modifier = Modifier
                )
            }
            // extra hint shown only when the connection itself failed
            if (BleConnectEnum.UNABLE_TO_CONNECT == type) {
                // This block is inserted before the last pairing hint, so UNABLE_TO_CONNECT shows
                // six hint rows and every other type shows five.
                HorizontalDivider(modifier = Modifier.padding(top = 14.dp).fillMaxWidth())
                Box(modifier = Modifier.padding(top = 14.dp), contentAlignment = Alignment.TopStart) {
                    HeaderTop(
                        text = stringResource(R.string.error_bluetooth_general_05),
                        modifier = Modifier
                    )
                }
            }


            // The closing hint and its divider appear for every type, after the optional
            // connection hint.
            HorizontalDivider(modifier = Modifier.padding(top = 14.dp).fillMaxWidth())
            Box(modifier = Modifier.padding(top = 14.dp), contentAlignment = Alignment.TopStart) {
                HeaderTop(
                    text = stringResource(R.string.error_bluetooth_pairing_05),
                    modifier = Modifier
                )
            }
        }
        // The footer has a fixed 130 dp height: 130 − 8 (spacer) − 48 (label) − 24 (bottom spacer)
        // leaves 50 dp for the button row.
        Column(
            modifier = Modifier.height(130.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.BottomCenter
            ) {
                // The button's own onClick calls onBeforePage without logging. The event is logged
                // only by the clickable on its text below, which then also calls onBeforePage.
                Button(
                    onClick = {
                        onBeforePage()
                    },
                    modifier = Modifier.width(200.dp),
                    shape = RectangleShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.customScheme.colorBg_1
                    ),
                    border = BorderStroke(1.dp, MaterialTheme.customScheme.colorGray_5)
                ) {
                    ButtonText(
                        text = stringResource(R.string.error_bluetooth_pairing_10),
                        modifier = Modifier
                            .padding(top = 6.dp, bottom = 6.dp)
                            .clickable {
                                // This uses the same two-way split on type as the header, but with
                                // its own event names, so a tap on this button is reported
                                // separately from the header action.
                                if (BleConnectEnum.UNABLE_TO_PAIR == type) {
                                    FFPostHogTool.notifyButton("pairing_failPairing-01-007")
                                }else {
                                    FFPostHogTool.notifyButton("pairing_failBleConnect-01-007")
                                }
                                onBeforePage()
                            },
                        maxLines = 2
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // This label is the only path to onNextPage. It is centred in the footer, and because
            // height comes after clickable in the chain, its tap area spans the full 48 dp height.
            ButtonLabel(
                text = stringResource(R.string.error_bluetooth_pairing_11),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .clickable {
                        // The event is logged before onNextPage runs, using the same type split as
                        // the other tappable elements.
                        if (BleConnectEnum.UNABLE_TO_PAIR == type) {
                            FFPostHogTool.notifyButton("pairing_failPairing-01-008")
                        }else {
                            FFPostHogTool.notifyButton("pairing_failBleConnect-01-008")
                        }
                        onNextPage()
                    }
                    .height(48.dp),
                color = MaterialTheme.customScheme.colorText_2
            )
            // This bottom spacer is part of the 130 dp footer total counted above, so changing it
            // shifts the space left for the button row.
            Spacer(modifier = Modifier.height(24.dp))
        }
    }


}
