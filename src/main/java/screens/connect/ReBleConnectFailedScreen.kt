/*
 * Lays out the pairing-failure screen in three stacked parts. At the top is a header whose back
 * action cancels. In the middle, a weighted scrolling column holds the title, the camera's name
 * and index, and five hint strings separated by dividers. At the bottom is a fixed column of
 * buttons. The parent supplies all navigation through the three callbacks, and the screen keeps no
 * state except its scroll position.
 */
package screens.connect

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.R

import screens.bars.HeaderEnum01
import screens.bars.Header_01
import screens.common.Header1
import screens.common.HeaderTop

import styling.customScheme

import util.stringResource

/**
 * The failure of a security (re-)pairing: the camera it was for, the hints of the pairing failure,
 * and the buttons try again (onNextPage), cancel (onBeforePage) and help.
 */
@Composable
fun ReBleConnectFailedScreen(
    connectingDeviceName: String,
    requiredConnectedCurrentIndex: String,
    onHelpClick: () -> Unit,
    onBeforePage: () -> Unit = {},
    onNextPage: () -> Unit = {},
) {
    Column(modifier = Modifier.background(color = MaterialTheme.customScheme.colorBg_1), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // The header's back action is the same onBeforePage as the cancel button, so both
            // leave the screen the same way.
            Header_01(HeaderEnum01.EMPTY.number) { onBeforePage() }
        }
        // The hints scroll between the header and the buttons, as on the pairing failure screen.
        Column(
            modifier = Modifier
                .padding(start = 32.dp, end = 32.dp, top = 14.dp, bottom = 24.dp)
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Header1(
                text = stringResource(R.string.error_bluetooth_pairing_title),
                modifier = Modifier.padding(top = 14.dp)
            )
            // trim drops the stray space when either part is empty; for example, an empty index
            // leaves just the device name.
            HeaderTop(
                text = "$connectingDeviceName $requiredConnectedCurrentIndex".trim(),
                modifier = Modifier.padding(top = 14.dp)
            )
            // Each hint is preceded by a divider, so the list starts with a line under the
            // camera's name and ends with no line after the last hint.
            listOf(
                R.string.error_bluetooth_pairing_01, R.string.error_bluetooth_pairing_02,
                R.string.error_bluetooth_pairing_03, R.string.error_bluetooth_pairing_04,
                R.string.error_bluetooth_pairing_05,
            ).forEach { hint ->
                HorizontalDivider(modifier = Modifier.padding(top = 14.dp).fillMaxWidth())
                HeaderTop(text = stringResource(hint), modifier = Modifier.padding(top = 14.dp))
            }
        }
        // This column is not weighted, so it takes only its natural height and stays below the
        // scrolling hints, which take the remaining space through weight(1f).
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Try again, the forward action, is an outlined 200 dp rectangular button filled with
            // the page background colour.
            Button(
                onClick = onNextPage,
                modifier = Modifier.width(200.dp),
                shape = RectangleShape,
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.customScheme.colorBg_1),
                border = BorderStroke(1.dp, MaterialTheme.customScheme.colorGray_5),
                content = ComposableSingletonsReBleConnectFailedScreenKt.nextButtonContent,
            )
            // Cancel reuses onBeforePage, and help goes to onHelpClick; both are plain text
            // buttons under the main button.
            TextButton(onClick = onBeforePage, content = ComposableSingletonsReBleConnectFailedScreenKt.backButtonContent)
            TextButton(onClick = onHelpClick, content = ComposableSingletonsReBleConnectFailedScreenKt.helpButtonContent)
        }
    }
}
