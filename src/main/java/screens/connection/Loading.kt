/*
 * Shows a finalizing screen with a title, a spinner, a description and a cancel button, and
 * reports the screen view and the button tap to analytics. The only way out is the cancel button:
 * back presses are swallowed, and the tap is handed to the caller through `interrupt`.
 */
package screens.connection

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool

import screens.botton.UnifyButtonEnable
import screens.common.Body1_Color
import screens.common.Header2
import screens.common.RotatingCircleSix

import styling.customScheme

import util.stringResource

@Composable
fun Loading(interrupt: () -> Unit = {}) {
    // The key is the constant `true`, so the screen event is sent once when the composable enters
    // composition, not on every recomposition.
    LaunchedEffect(true) {
        FFPostHogTool.notifyScreen("filmAcquisition-finalize-01")
    }
    // Back navigation is disabled while the film is being finalized
    BackHandler(enabled = true) {
        // The handler only logs, so the back press is consumed and nothing else happens.
        FFLog.d("Loading", "onBackKeyClicked")
    }

    // Box children stack in declaration order, so the button declared after the column is drawn on
    // top of it.
    Box(
        modifier = Modifier.background(MaterialTheme.customScheme.colorBg_1),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier.padding(top = 20.dp), contentAlignment = Alignment.TopStart
            ) {
                Header2(
                    text = stringResource(R.string.grab_film_finalize_title),
                    modifier = Modifier
                )
            }

            // `fillMaxSize` followed by `wrapContentSize(Center)` lets this box take the remaining
            // space and centers the spinner column inside it.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .wrapContentSize(align = Alignment.Center), contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier
                        .padding(start = 30.dp, end = 30.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    RotatingCircleSix()
                    Spacer(modifier = Modifier.height(30.dp))
                    Body1_Color(
                        text = stringResource(R.string.grab_film_finalize_desc),
                        modifier = Modifier,
                        color = MaterialTheme.customScheme.colorSubtitleEng,
                    )
                    Spacer(modifier = Modifier.height(30.dp))
                }

            }

        }
        // The tap is logged to analytics before `interrupt` runs. With the default empty lambda,
        // the tap only logs and the screen stays.
        UnifyButtonEnable(stringResource(R.string.grab_film_finalize_cancel), true) {
            FFPostHogTool.notifyButton("filmAcquisition-finalize-01-001")
            interrupt()
        }
    }
}
