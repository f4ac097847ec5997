package screens.top

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import com.google.relay.compose.ColumnScopeInstanceImpl
import screens.common.ButtonText
import util.stringResource

@Composable
fun EditingRow(
    topImages: SnapshotStateList<Gallery?>,
    selectedImageIndex: Int,
    onExchangeClick: () -> Unit,
    onMirrorClick: () -> Unit,
    onEditClick: () -> Unit,
    canExchangeClick: Boolean = true
) {

    Row(
        modifier = with(ColumnScopeInstanceImpl) {
            Modifier.Companion
                .padding(bottom = 40.dp)
                .align(Alignment.Companion.CenterHorizontally)
        },
        verticalAlignment = Alignment.Companion.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // The matching 50 dp spacers at both ends keep the outer buttons inset symmetrically.
        Spacer(Modifier.Companion.width(50.dp))

        // Exchanging needs at least one image and must be allowed by the caller
        if (topImages.any { it != null } && canExchangeClick) {
            ButtonText(
                text = stringResource(R.string.galbum_2in1_edit_top_10),
                modifier = Modifier.Companion
                    .clickable(onClick = {
                        FFPostHogTool.notifyButton("2in1Synthesis-edit-01-003")
                        onExchangeClick()
                    })
            )
        } else {
            // The disabled look has no clickable modifier, so taps do nothing; only the 0.6 alpha
            // shows the state.
            ButtonText(
                text = stringResource(R.string.galbum_2in1_edit_top_10),
                modifier = Modifier.Companion.alpha(0.6f)
            )
        }

        // The two equal weights split the leftover width evenly, keeping the middle button centred
        // between the outer two.
        Spacer(modifier = Modifier.Companion.weight(1f))
        // getOrNull turns an out-of-range index, such as -1 or one past the end, into null, so the
        // mirror button shows disabled instead of throwing.
        val image = topImages.getOrNull(selectedImageIndex)
        if (image != null) {
            ButtonText(
                text = stringResource(R.string.galbum_2in1_edit_top_11),
                modifier = Modifier.Companion.clickable(onClick = {
                    FFPostHogTool.notifyButton("2in1Synthesis-edit-01-004")
                    onMirrorClick()
                })
            )
        } else {
            ButtonText(
                text = stringResource(R.string.galbum_2in1_edit_top_11),
                modifier = Modifier.Companion.alpha(0.6f)
            )
        }

        Spacer(modifier = Modifier.Companion.weight(1f))
        // Edit is always enabled, even when no image is present.
        ButtonText(
            text = stringResource(R.string.galbum_2in1_edit_top_12),
            modifier = Modifier.Companion.clickable(onClick = {
                FFPostHogTool.notifyButton("2in1Synthesis-edit-01-005")
                onEditClick()
            })
        )
        Spacer(Modifier.Companion.width(50.dp))
    }
}

/**
 * The check flag only changes the colour, white when set and gray otherwise; the tap handler runs
 * either way.
 */
@Composable
private fun OptionButton(text: String, check: Boolean, onClick: () -> Unit) {
    ButtonText(
        text = text,
        modifier = Modifier
            .padding(start = 15.dp, top = 10.dp, end = 15.dp, bottom = 20.dp)
            .clickable(onClick = {
                onClick()
            }),
        color = if (check) Color.White else Color.Gray,
    )
}
