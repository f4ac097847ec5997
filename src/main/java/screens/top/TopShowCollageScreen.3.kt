package screens.top

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool
import screens.common.ButtonText
import styling.customScheme
import util.stringResource

@Composable
fun TypeSelectionRow(onTypeSelectedChange: (Int) -> Unit, dividerTypeRemember: Int) {
    // TYPES
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 5.dp),
        contentAlignment = Alignment.Center
    ) {
        // Scrolls sideways so the buttons keep their intrinsic widths even when the labels are
        // wider than the screen.
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The 20 dp spacers at both ends keep the first and last button clear of the screen
            // edge while the row scrolls.
            Spacer(modifier = Modifier.width(20.dp))
            CustomOutlinedButton(
                onClick = {
                    FFPostHogTool.notifyButton("2in1Synthesis-edit-01-014")
                    onTypeSelectedChange(0)
                },
                selected = dividerTypeRemember == 0,
                label = stringResource(R.string.galbum_2in1_edit_type_10),
                modifier = Modifier.width(IntrinsicSize.Max)
            )
            Spacer(modifier = Modifier.width(15.dp))
            // The second button reports type 3, not 1, so screen order differs from the numeric
            // order of the types; keep the event id, the selected check and the value of each
            // button in step when reordering.
            CustomOutlinedButton(
                onClick = {
                    FFPostHogTool.notifyButton("2in1Synthesis-edit-01-015")
                    onTypeSelectedChange(3)
                },
                selected = dividerTypeRemember == 3,
                label = stringResource(R.string.galbum_2in1_edit_type_11),
                modifier = Modifier.width(IntrinsicSize.Max)
            )
            Spacer(modifier = Modifier.width(15.dp))
            CustomOutlinedButton(
                onClick = {
                    FFPostHogTool.notifyButton("2in1Synthesis-edit-01-016")
                    onTypeSelectedChange(1)
                },
                selected = dividerTypeRemember == 1,
                label = stringResource(R.string.galbum_2in1_edit_type_12),
                modifier = Modifier.width(IntrinsicSize.Max)
            )
            Spacer(modifier = Modifier.width(15.dp))
            CustomOutlinedButton(
                onClick = {
                    FFPostHogTool.notifyButton("2in1Synthesis-edit-01-017")
                    onTypeSelectedChange(2)
                },
                selected = dividerTypeRemember == 2,
                label = stringResource(R.string.galbum_2in1_edit_type_13),
                modifier = Modifier.width(IntrinsicSize.Max)
            )
            Spacer(modifier = Modifier.width(20.dp))
        }
    }
}

@Composable
fun SelectionColumn(isSelected: Boolean, text: String, onClick: () -> Unit) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (isSelected) {
            // The indicator bar marks the selected entry; the unselected branch keeps an empty box
            // of the same 20 by 4 dp size, so the text sits at the same height in both states.
            Box(
                modifier = Modifier
                    .width(20.dp)
                    .height(4.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(color = MaterialTheme.customScheme.colorLine)
            )
            Spacer(modifier = Modifier.height(2.dp))
            ButtonText(
                text,
                modifier = Modifier.clickable(
                    onClick = onClick
                )
            )
        } else {
            Box(
                modifier = Modifier
                    .width(20.dp)
                    .height(4.dp)
            )
            Spacer(modifier = Modifier.height(2.dp))
            // Unselected text is dimmed to 60% opacity but stays clickable.
            ButtonText(
                text,
                modifier = Modifier
                    .clickable(
                        onClick = onClick
                    )
                    .alpha(0.6f)
            )
        }
    }
}
