/*
 * Shows a full-screen waiting state while a film download is pending: a top bar with a back
 * action, and a centered spinner above a message. It reports a screen view to PostHog once when
 * first composed, and reports a back tap before calling the caller's callback.
 */
package screens.connection

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool

import screens.bars.TopBarItemSelected
import screens.common.Body1
import screens.common.RotatingCircleSix

import styling.customScheme

import util.stringResource

@Composable
fun FilmAcquisitionScreen(onBackClicked: () -> Unit) {

    // Keyed on the constant true, this runs only once per entry into composition, not on each
    // recomposition.
    LaunchedEffect(true) { FFPostHogTool.notifyScreen("filmAcquisition-filmDownloadWaiting-01") }

    // A Box stacks its children, so the top bar column and the centered content overlap within the
    // same full-size area.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.customScheme.colorBg_1)
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The tap is logged before onBackClicked runs, so navigating away does not skip the
            // event.
            TopBarItemSelected(
                onclick = {
                    FFPostHogTool.notifyButton("filmAcquisition-filmDownloadWaiting-01-001")
                    onBackClicked.invoke()
                }
            )
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 32.dp, top = 0.dp, end = 32.dp, bottom = 70.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                RotatingCircleSix()
                Spacer(modifier = Modifier.height(24.dp))
                // Int.MAX_VALUE lets the message wrap onto as many lines as it needs instead of
                // being cut off.
                Body1(text = stringResource(R.string.grab_film_zero_msg), maxLines = Int.MAX_VALUE, modifier = Modifier.fillMaxWidth())
            }
        }
    }

}
