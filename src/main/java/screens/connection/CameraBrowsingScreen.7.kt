package screens.connection

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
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
 * Dialog listing the errors left after a grab completed with errors, with a single button that
 * closes it.
 */
@Composable
fun ErrorListDialog(
    errorList: List<Pair<String, String>>,
    onDismiss: () -> Unit
) {
    // Dismissing from outside the dialog and pressing the button both end in the same onDismiss
    // callback.
    Dialog(onDismissRequest = { onDismiss() }) {
        Column(
            modifier = Modifier
                .background(MaterialTheme.customScheme.colorBg_1)
                .padding(start = 32.dp, end = 32.dp, top = 32.dp, bottom = 24.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            Header2(
                text = stringResource(R.string.grab_complete_w_error_title),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentSize(Alignment.Center)
            )
            Spacer(modifier = Modifier.height(8.dp))
            Body4(
                text = stringResource(R.string.grab_complete_w_error_desc),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentSize(Alignment.Center)
            )
            Spacer(modifier = Modifier.height(12.dp))
            // Fixed 110dp height keeps a long error list from stretching the dialog; rows past
            // that height scroll inside the list instead.
            LazyColumn(
                modifier = Modifier.height(110.dp)
            ) {
                // Each Pair in errorList becomes one row through errorListItems; an empty list
                // leaves the fixed-height area blank.
                errorListItems(errorList)
            }
            Spacer(modifier = Modifier.height(24.dp))
            Button(
                onClick = { onDismiss() },
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 13.dp, bottom = 13.dp)
                    .width(200.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.customScheme.colorBg_1,
                ),
                shape = RectangleShape,
                border = BorderStroke(
                    width = 1.dp,
                    color = MaterialTheme.customScheme.colorGray_5
                )
            ) {
                ActionButton(stringResource(R.string.off), enabled = true)
            }
        }
    }
}

/**
 * Shown when the camera has no images to browse; it reuses the shared error layout with its own
 * tracking names.
 */
@Composable
fun NoImageScreen(onBackClicked: () -> Unit) {
    // Keying on a constant runs the screen notification once when this enters composition, not on
    // every recomposition.
    LaunchedEffect(true) {
        FFPostHogTool.notifyScreen("filmAcquisition-noImage-01")
    }
    CommonErrorScreen(
        stringResource(R.string.grab_thumbnail_no_image_title),
        stringResource(R.string.grab_thumbnail_no_image_desc),
        {
            // The button event is logged before navigating back, so it is recorded while this
            // screen is still shown.
            FFPostHogTool.notifyButton("filmAcquisition-noImage-01-001")
            onBackClicked()
        }
    )
}

/**
 * Shown when no media is inserted in the camera; the back action is logged before it is passed on.
 */
@Composable
fun NoMediaScreen(onBackClicked: () -> Unit) {
    LaunchedEffect(true) {
        FFPostHogTool.notifyScreen("filmAcquisition-mediaNotInserted-01")
    }
    CommonErrorScreen(
        stringResource(R.string.grab_nomedia_title),
        stringResource(R.string.grab_nomedia_desc),
        {
            FFPostHogTool.notifyButton("filmAcquisition-mediaNotInserted-01-001")
            onBackClicked()
        }
    )
}
