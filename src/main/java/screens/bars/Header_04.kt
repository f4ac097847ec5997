/*
 * Draws a 52dp header bar with a centered title showing a selection count, a text button at the
 * left edge and an image button at the right edge. A Box stacks the title under a full-width Row,
 * so the title stays centered on the whole bar whatever the widths of the two buttons.
 */
package screens.bars

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import screens.common.ButtonText
import screens.common.Header4
import styling.getCustomScheme
import util.stringResource

@Composable
fun Header_04(
    onclick: () -> Unit,
    onClickMore: () -> Unit = {},
    clickNum: Int = 0,
) {
    val context: Context = LocalContext.current
    // Only a positive count gets a title: the count, for example 3, is passed as the single format
    // argument of the resource string. Zero or a negative count leaves the title empty.
    val headerText = if (clickNum > 0) {
        String.format(
            context.getString(R.string.galbum_select_multi_01),
            clickNum
        )
    } else {
        ""
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .background(color = MaterialTheme.getCustomScheme().colorBg),
        contentAlignment = Alignment.Center
    ) {
        Header4(
            text = headerText,
            modifier = Modifier.align(alignment = Alignment.Center),
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The clickable comes after the padding, so the 24dp start padding is not part of the
            // tap area.
            ButtonText(
                text = stringResource(R.string.galbum_select_one_02),
                modifier = Modifier
                    .padding(start = 24.dp)
                    .clickable { onclick() },
            )

            // The weighted spacer takes all the leftover width, which pushes the image to the end
            // of the row.
            Spacer(modifier = Modifier.weight(1f))

            // The end padding comes before the size and the clickable, so only the 40dp image
            // itself responds to taps.
            Image(
                painterResource(MaterialTheme.getCustomScheme().more),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 24.dp)
                    .size(40.dp)
                    .clickable { onClickMore() }
            )
        }
    }
}
