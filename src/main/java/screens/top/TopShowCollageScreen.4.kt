package screens.top

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.google.relay.compose.ColumnScopeInstanceImpl
import styling.customScheme
import util.stringResource

/**
 * Reads the current value of the state; each of these helpers returns intValue unchanged and adds
 * no other behaviour.
 */
internal fun TopShowCollageScreenLambda2(state: MutableIntState): Int {
    return state.intValue
}

internal fun TopShowCollageScreenLambda27(state: MutableIntState): Int {
    return state.intValue
}

private fun CustomScrollbarLambda144(state: MutableIntState): Int {
    return state.intValue
}

private fun CustomScrollbarLambda147(state: MutableIntState): Int {
    return state.intValue
}

internal fun TopShowCollageScreenLambda30(state: MutableIntState): Int {
    return state.intValue
}

internal fun TopShowCollageScreenLambda33(state: MutableIntState): Int {
    return state.intValue
}

internal fun TopShowCollageScreenLambda61(state: MutableIntState): Int {
    return state.intValue
}

internal fun TopShowCollageScreenLambda64(state: MutableIntState): Int {
    return state.intValue
}

internal fun TopShowCollageScreenLambda67(state: MutableIntState): Int {
    return state.intValue
}

@Composable
fun EditingOptionsRow(
    isColorSelected: Boolean,
    isSizeSelected: Boolean,
    isTypeSelected: Boolean,
    onBackClick: () -> Unit,
    onColorSelect: () -> Unit,
    onSizeSelect: () -> Unit,
    onTypeSelect: () -> Unit
) {

    Row(
        modifier = with(ColumnScopeInstanceImpl) {
            // The Row sits in a Column, and align(CenterHorizontally) is only reachable through
            // ColumnScope, so this borrows the scope instance to build the modifier here.
            Modifier.padding(bottom = 40.dp).align(Alignment.CenterHorizontally)
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // contentDescription is null, so accessibility services announce nothing for this
        // clickable back icon.
        Image(
            painter = painterResource(MaterialTheme.customScheme.back_two),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 5.dp)
                .size(40.dp)
                .clickable {
                    // The analytics event is sent before the callback, so it is logged even if
                    // onBackClick leaves the screen.
                    FFPostHogTool.notifyButton("2in1Synthesis-edit-01-006")
                    onBackClick()
                }
        )
        Spacer(modifier = Modifier.width(45.dp))
        SelectionColumn(
            isColorSelected,
            stringResource(R.string.galbum_2in1_edit_tool_color),
            {
                FFPostHogTool.notifyButton("2in1Synthesis-edit-01-007")
                onColorSelect()
            },
        )
        // The two weighted spacers split the width left after the fixed pieces (40dp back icon
        // plus 5dp padding, 45dp and 50dp spacers) evenly, so the three selectors spread out on
        // wide screens.
        Spacer(Modifier.weight(1f))
        SelectionColumn(
            isSizeSelected,
            stringResource(R.string.galbum_2in1_edit_tool_width),
            {
                // Unlike the color and type selectors, this one sends no analytics event.
                onSizeSelect()
            },
        )
        Spacer(Modifier.weight(1f))
        SelectionColumn(
            isTypeSelected,
            stringResource(R.string.galbum_2in1_edit_tool_type),
            {
                FFPostHogTool.notifyButton("2in1Synthesis-edit-01-013")
                onTypeSelect()
            },
        )
        Spacer(modifier = Modifier.width(50.dp))
    }
}
