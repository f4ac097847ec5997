/*
 * Draws a 52dp-tall top bar with a back icon on the left and, on the right, a set of text buttons
 * and icons chosen by comparing the integer `number` against HeaderEnum01 values. Each right-side
 * control fades in or out through AnimatedVisibility when `number` changes. Every tap is passed
 * straight to its matching callback, and the bar keeps no state of its own. When `isEmpty` is
 * true, the whole right side is left out.
 */
package screens.bars

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import screens.common.ButtonTextNormal
import styling.customScheme
import util.stringResource

/**
 * Only onBackClick has no default. The other handlers default to empty lambdas, so a tap on a
 * button whose handler was not passed does nothing.
 */
@Composable
fun Header_01(
    number: Int,
    greenDot: Boolean = false,
    isEmpty: Boolean = false,
    onClickSelect: () -> Unit = {},
    onFilterClick: () -> Unit = {},
    onFixClick: () -> Unit = {},
    onClickInformation: () -> Unit = {},
    onClickMore: () -> Unit = {},
    onBackClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .height(52.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The back icon sits outside the isEmpty check, so it is shown in every mode. Its padding
        // moves it 12dp from the start edge and 6dp down.
        Image(
            painter = painterResource(MaterialTheme.customScheme.back_two),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 12.dp, top = 6.dp)
                .size(40.dp)
                .clickable(onClick = onBackClick)
        )

        // The weighted spacer takes all the leftover width, which pushes every control after it to
        // the right edge.
        Spacer(modifier = Modifier.weight(1f))

        if (!isEmpty) {
            // The dot depends only on greenDot and isEmpty, not on number, so it can appear beside
            // any mode's buttons.
            if (greenDot) {
                Image(
                    painter = painterResource(MaterialTheme.customScheme.green_dot),
                    contentDescription = null,
                    modifier = Modifier
                        .size(7.dp)
                )
            }

            // For example, with number equal to FILTER_CRAFT_SELECT, this filter button, the fix
            // button and the select button all show, in that order from left to right.
            AnimatedVisibility(
                visible = (number == HeaderEnum01.FILTER_CRAFT_SELECT.number || number == HeaderEnum01.FILTER_SELECT.number),
            ) {
                ButtonTextNormal(
                    text = stringResource(R.string.galbum_album_single_01),
                    modifier = Modifier
                        .padding(end = 20.dp)
                        .clickable(onClick = onFilterClick)
                )
            }

            AnimatedVisibility(
                visible = (number == HeaderEnum01.CRAFT_SELECT.number || number == HeaderEnum01.FILTER_CRAFT_SELECT.number),
            ) {
                ButtonTextNormal(
                    text = stringResource(R.string.galbum_album_single_02),
                    modifier = Modifier
                        .padding(end = 20.dp)
                        .clickable(onClick = onFixClick)
                )
            }

            // The select button shows in all four select modes, which is every listed mode except
            // INFORMATION.
            AnimatedVisibility(
                visible = (number == HeaderEnum01.SELECT.number || number == HeaderEnum01.CRAFT_SELECT.number || number == HeaderEnum01.FILTER_CRAFT_SELECT.number || number == HeaderEnum01.FILTER_SELECT.number),
            ) {
                ButtonTextNormal(
                    text = stringResource(R.string.galbum_album_single_03),
                    modifier = Modifier
                        .padding(end = 22.dp)
                        .alpha(if (isEmpty) 0.6f else 1f)
                        .clickable(onClick = onClickSelect)
                )
            }

            // The inner Row groups the text button and the 40dp icon so they animate together. A
            // number that matches none of the listed values leaves only the back icon, plus the
            // dot when greenDot is true.
            AnimatedVisibility(
                visible = (number == HeaderEnum01.INFORMATION.number),
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    ButtonTextNormal(
                        text = stringResource(R.string.galbum_large_view_01),
                        modifier = Modifier
                            .padding(end = 22.dp)
                            .clickable(onClick = onClickInformation)
                    )

                    Image(
                        painter = painterResource(MaterialTheme.customScheme.more),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(end = 22.dp)
                            .size(40.dp)
                            .clickable(onClick = onClickMore)
                    )
                }
            }
        }
    }
}
