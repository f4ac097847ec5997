package screens.connection

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool
import screens.common.Body4
import screens.common.Header2
import styling.customScheme
import util.stringResource

/**
 * Dialog shown after images are transferred. Text defaults come from string resources, and callers
 * supply both callbacks. The caller owns visibility: onDismiss must stop showing it.
 */
@Composable
fun PromptDialog(
    title: String = stringResource(R.string.grab_complete_android_title),
    desc: String = stringResource(R.string.grab_complete_android_desc),
    confirm: String = stringResource(R.string.grab_complete_android_ok),
    option: String = stringResource(R.string.grab_complete_android_option),
    doNotShowItAgain: () -> Unit,
    onDismiss: () -> Unit
) {
    // Keyed on a constant, so the screen event is sent once when the dialog enters composition,
    // not on every recomposition.
    LaunchedEffect(true) {
        FFPostHogTool.notifyScreen("imageAcquisition-completeImageTransfer-01")
    }

    // Tapping outside or pressing back only calls onDismiss, so the dialog can show again; only
    // the option button also calls doNotShowItAgain.
    Dialog(onDismissRequest = { onDismiss() }) {
        Column(
            modifier = Modifier
                .background(MaterialTheme.customScheme.colorBg_1)
                .padding(start = 32.dp, end = 32.dp, top = 32.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // wrapContentSize centres the text within the full width while the column itself stays
            // start-aligned.
            Header2(
                title,
                Modifier
                    .fillMaxWidth()
                    .wrapContentSize(Alignment.Center, false)
            )

            Spacer(modifier = Modifier.height(20.dp))

            Body4(
                desc,
                Modifier
                    .fillMaxWidth()
                    .wrapContentSize(Alignment.Center, false)
            )

            Spacer(modifier = Modifier.height(20.dp))

            // The confirm button only dismisses. It shares the dialog background and has a 1 dp
            // border so it stays visible against it.
            Button(
                onClick = { onDismiss() },
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(start = 0.dp, top = 13.dp, end = 0.dp, bottom = 13.dp)
                    .width(200.dp),
                shape = RectangleShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.customScheme.colorBg_1
                ),
                border = BorderStroke(1.dp, MaterialTheme.customScheme.colorGray_5)
            ) { Text(confirm) }

            Spacer(modifier = Modifier.height(7.dp))

            // The option button records the choice through doNotShowItAgain before onDismiss, so
            // the preference is set even if dismissing removes this dialog from composition.
            TextButton(
                onClick = {
                    doNotShowItAgain()
                    onDismiss()
                },
                modifier = Modifier.align(Alignment.CenterHorizontally),
                shape = RectangleShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.customScheme.colorBg_1
                )
            ) { Text(option) }
        }
    }
}

/**
 * Thin wrapper that fills CommonErrorScreen with the media error title and description.
 */
@Composable
fun MediaErrorScreen(onBackClicked: () -> Unit) {
    CommonErrorScreen(
        stringResource(R.string.grab_media_error_title),
        stringResource(R.string.grab_media_error_desc),
        onBackClicked
    )
}
