/*
 * Draws a 52dp top bar as three layers stacked in one Box: a centred title, a tappable back icon
 * at the start, and a select text button at the end that appears in only one mode. The caller
 * picks the mode with a HeaderEnum02 number and receives taps through the two callbacks, and the
 * bar keeps no state of its own.
 */
package screens.bars

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import screens.common.ButtonTextNormal
import screens.common.Header2Eng
import styling.customScheme
import util.stringResource

/**
 * onClickSelect defaults to a no-op, so callers that never show the select button may omit it;
 * onclick is always required for the back icon.
 */
@Composable
fun Header_02(number: Int, name: String, onClickSelect: () -> Unit = {}, onclick: () -> Unit) {
    Box (modifier = Modifier
        .fillMaxWidth()
        .height(52.dp), contentAlignment = Alignment.TopStart)
    {
        Header2Eng(name,
            modifier = Modifier.align(Alignment.Center))

        val painter = painterResource(MaterialTheme.customScheme.back_two)
        Image (painter = painter,
            contentDescription = null,
            modifier = Modifier
                .padding(start = 12.dp, top = 6.dp)
                .size(40.dp)
                .clickable { onclick() }
                .align(Alignment.CenterStart))

        // The button animates in only when number equals NO_SELECT.number, which is 2; passing 1
        // (HAVE_SELECT) or any other value keeps it hidden.
        AnimatedVisibility(visible = (number == HeaderEnum02.NO_SELECT.number)) {
            Row (modifier = Modifier
                .align(alignment = Alignment.CenterStart)
                .fillMaxHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            )
            {
                // The weighted Spacer takes all free width, which pushes the button to the end of
                // the row, inside its 22dp end padding.
                Spacer(modifier = Modifier
                    .weight(1F))

                // 선택
                ButtonTextNormal(text =  stringResource(id = R.string.galbum_tool_02),
                    modifier = Modifier
                        .padding(end = 22.dp)
                        .clickable { onClickSelect() }
                        .align(Alignment.CenterVertically)
                )
            }
        }
    }
}
