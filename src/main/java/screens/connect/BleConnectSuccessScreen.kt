/*
 * Draws a full-screen confirmation page with a title, a description built from this phone's stored
 * device name and a trimmed form of the connecting camera's name, a camera image, and a confirm
 * button. The button's click first sends an analytics button event and then calls the caller's
 * onNextPage callback.
 */
package screens.connect

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFPostHogTool

import screens.botton.UnifyButton
import screens.common.Body1
import screens.common.Header1

import styling.customScheme

import util.stringResource

/**
 * onNextPage defaults to an empty lambda, so without a caller-supplied callback the button only
 * records the analytics event.
 */
@Composable
fun BleConnectSuccessScreen(
    onNextPage: () -> Unit = {},
    ) {
    val context = LocalContext.current

    // Box stacks its children, so the UnifyButton declared after the Column is drawn on top of it
    // rather than below it in a flow.
    Box(
        modifier = Modifier.fillMaxSize().background(color = MaterialTheme.customScheme.colorBg_1),
        contentAlignment = Alignment.TopStart
    ) {
        // The Column has no bottom padding, so its content can reach the bottom edge of the
        // screen.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(start = 32.dp, top = 36.dp, end = 32.dp)
                .background(MaterialTheme.customScheme.colorBg_1),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // In the description, the camera name "Cam-Model-01" becomes "Model-01" after
            // substringAfter("-") and then "Model" after substringBeforeLast("-"). If the name has
            // no "-", both calls return it unchanged.
            Header1(
                text = stringResource(R.string.menu_pair_complete_title),
                modifier = Modifier.padding(bottom = 16.dp, top = 16.dp),
            )
            // Shows this phone's name and the model part of the connecting camera's name
            Body1((stringResource(R.string.menu_pair_complete_desc)).format(
                    FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.deviceName,
                    DKMPApp.InternetConnectivityState.connectingCameraName
                        .substringAfter("-")
                        .substringBeforeLast("-")
            ),
                modifier = Modifier,
                maxLines = Int.MAX_VALUE
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // This Spacer and the one after the image have equal weight, so they split any
                    // width the image leaves unused.
                    Spacer(
                        modifier = Modifier.weight(1f)
                    )
                    Image(
                        ImageBitmap.imageResource(MaterialTheme.customScheme.icn_camera),
                        "camera",
                        modifier = Modifier
                            .fillMaxWidth()
                            .size(200.dp)
                            .padding(top = 10.dp)
                    )
                    Spacer(
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }
        // The event is sent before onNextPage runs, so it is recorded even if the callback then
        // leaves this screen.
        UnifyButton(
            text = stringResource(R.string.menu_pair_complete_ok),
            onClick = {
                FFPostHogTool.notifyButton("pairing-success-01-001")
                onNextPage()
            }
        )
    }
}
