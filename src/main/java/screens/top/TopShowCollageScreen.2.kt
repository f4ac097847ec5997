package screens.top

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool
import util.stringResource

// The two selector rows for the divider colour and size. Each row lays out its
// outlined buttons and spacers and reports the chosen index through its callback.
@Composable
fun ColorSelectionRow(
    onColorSelectedChange: (Int) -> Unit,
    dividerColorRemember: Int) {
    Box(
        modifier = Modifier
            .padding(top = 5.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Exactly one button shows as selected only when the stored value is 0 or 1; any other
            // value highlights neither.
            CustomOutlinedButton(
                onClick = {
                    FFPostHogTool.notifyButton("2in1Synthesis-edit-01-008")
                    onColorSelectedChange(0)
                          },
                modifier = Modifier.width(IntrinsicSize.Max),
                selected = dividerColorRemember == 0,
                label = stringResource(R.string.galbum_2in1_edit_color_10)
            )
            // A fixed 20dp gap, unlike the weighted gaps in the size row; with Arrangement.Start
            // the pair is centred by the surrounding Box.
            Spacer(modifier = Modifier.width(20.dp))
            CustomOutlinedButton(
                onClick = {
                    FFPostHogTool.notifyButton("2in1Synthesis-edit-01-009")
                    onColorSelectedChange(1)
                          },
                modifier = Modifier.width(IntrinsicSize.Max),
                selected = dividerColorRemember == 1,
                label = stringResource(R.string.galbum_2in1_edit_color_11)
            )
        }
    }
}

/**
 * The size row only reports 0, 1 or 2; any other stored value leaves all three buttons unselected.
 */
@Composable
fun SizeSelectionRow(
    onSizeSelectedChange: (Int) -> Unit,
    dividerSizeRemember: Int) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 5.dp),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Weighted spacers split the Row's leftover width 0.2 : 0.1 : 0.1 : 0.2 around the
            // three buttons, so the outer gaps are twice the inner ones and the group stays
            // centred. Weight only sizes against width the Row actually has, so changing the Row's
            // modifier changes this layout.
            Spacer(modifier = Modifier.weight(0.2f))
            // Buttons are ordered width 1, 0, 2 on screen rather than by index; each one reports
            // and highlights its own index, so reordering buttons never remaps the stored value.
            CustomOutlinedButton(
                onClick = {
                    FFPostHogTool.notifyButton("2in1Synthesis-edit-01-010")
                    onSizeSelectedChange(1)
                          },
                modifier = Modifier.width(IntrinsicSize.Max),
                selected = dividerSizeRemember == 1,
                label = stringResource(R.string.galbum_2in1_edit_width_10)
            )
            Spacer(modifier = Modifier.weight(0.1f))
            CustomOutlinedButton(
                onClick = {
                    FFPostHogTool.notifyButton("2in1Synthesis-edit-01-011")
                    onSizeSelectedChange(0)
                          },
                modifier = Modifier.width(IntrinsicSize.Max),
                selected = dividerSizeRemember == 0,
                label = stringResource(R.string.galbum_2in1_edit_width_11)
            )
            Spacer(modifier = Modifier.weight(0.1f))
            CustomOutlinedButton(
                onClick = {
                    FFPostHogTool.notifyButton("2in1Synthesis-edit-01-012")
                    onSizeSelectedChange(2)
                          },
                modifier = Modifier.width(IntrinsicSize.Max),
                selected = dividerSizeRemember == 2,
                label = stringResource(R.string.galbum_2in1_edit_width_12)
            )
            Spacer(modifier = Modifier.weight(0.2f))
        }
    }

}
