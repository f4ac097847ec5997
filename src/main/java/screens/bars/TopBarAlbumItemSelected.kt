/*
 * Draws a 52dp selection-mode top bar whose colours and "more" icon come from the custom scheme. A
 * centred header shows the formatted selection count, and a row laid over it holds a text button
 * at the start that calls onclick and a "more" icon at the end that calls onClickMore.
 */
package screens.bars

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.R

import screens.common.ButtonText
import screens.common.Header2

import styling.getCustomScheme

import util.stringResource

@Composable
fun TopBarItemAlbumSelected(onclick: () -> Unit, onClickMore: () -> Unit = {}, clickNum: Int = 0, showZero: Boolean = false) {
    // Needed here because the count text is built with getString and String.format.
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .background(MaterialTheme.getCustomScheme().colorBg),
        contentAlignment = Alignment.Center,
    ) {
        Header2(
            text = if (clickNum > if (showZero) -1 else 0) {
                String.format(context.getString(R.string.galbum_select_multi_01), clickNum)
            } else {
                ""
            },
            modifier = Modifier.align(Alignment.Center)
        )
        // The row lies over the header in the same Box, so the header stays centred whatever the
        // button widths.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {
            // Clickable comes after padding, so the 24dp start inset does not respond to taps.
            ButtonText(
                text = stringResource(R.string.galbum_select_one_02),
                modifier = Modifier
                    .padding(start = 24.dp)
                    .clickable(onClick = onclick)
            )
            // Takes the leftover width, pushing the icon to the end.
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painter = painterResource(MaterialTheme.getCustomScheme().more),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 24.dp)
                    .size(40.dp)
                    .clickable (onClick = onClickMore)
            )
        }
    }
}
