/*
 * Draws a 52dp header row with a back icon, followed by one of two animated button groups picked
 * by comparing number with HeaderEnum03 values. The caller owns all state: number selects the
 * mode, greenDot and canClickFinished shape the buttons, and each tap goes back through a lambda,
 * so nothing is remembered here. When number matches neither value, only the back icon shows.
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
 * Every callback except onBackClick defaults to a no-op, so callers pass only the ones their mode
 * uses; onclick serves the completion button and is separate from onClickSelect.
 */
@Composable
fun Header_03(
    number: Int,
    greenDot: Boolean = false,
    onBackClick: () -> Unit,
    onClickSelect: () -> Unit = {},
    onFilterClick: () -> Unit = {},
    onFixClick: () -> Unit = {},
    onclick : () ->Unit = {},
    canClickFinished: Boolean = true
) {
    Row(
        modifier = Modifier
            .height(52.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // clickable comes after padding and size, so only the 40dp image responds to taps; the
        // 12dp start and 6dp top padding do not trigger onBackClick.
        Image(
            painter = painterResource(id = MaterialTheme.customScheme.img_14),
            contentDescription = null,
            modifier = Modifier
                .padding(
                    start = 12.dp,
                    top = 6.dp,
                )
                .size(40.dp)
                .clickable { onBackClick() }
        )


        // Because visibility is animated, changing number into or out of the filter mode's value
        // slides this group in or out rather than swapping it instantly.
        AnimatedVisibility(
            visible = number == HeaderEnum03.FILTER_CRAFT_SELECT.number
        ) {
            Row(
                modifier = Modifier.padding(top= 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // This weighted spacer takes whatever spare width the row is given, ahead of the
                // buttons.
                Spacer(Modifier.weight(1f))
                // When greenDot is false the dot is not composed at all, so it takes no width
                // instead of leaving a blank 7dp gap.
                if( greenDot){
                    Image(
                        painter = painterResource(id = MaterialTheme.customScheme.green_dot),
                        contentDescription = null,
                        modifier = Modifier.size(7.dp)
                    )
                }
                //filter
                ButtonTextNormal(
                    stringResource(R.string.galbum_album_single_01),
                    modifier = Modifier.padding(end = 20.dp).clickable { onFilterClick() })

                //fix
                ButtonTextNormal(
                    stringResource(R.string.galbum_album_single_02),
                    modifier = Modifier.padding(end = 20.dp).clickable { onFixClick() })
                //select
                ButtonTextNormal(
                    stringResource(R.string.galbum_album_single_03),
                    modifier = Modifier.padding(end = 22.dp).clickable { onClickSelect() })
            }
        }

        //COMPLETE
        AnimatedVisibility(
            visible = number == HeaderEnum03.COMPLETE.number
        ) {
            // Unlike the filter group, this row has no top padding.
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // When canClickFinished is false, the button ignores taps and is drawn at 60%
                // opacity; when true, it is fully opaque and a tap calls onclick.
                Spacer(Modifier.weight(1f))
                //Edit and Share
                ButtonTextNormal(
                    stringResource(R.string.galbum_select_edit_and_share_01),
                    modifier = Modifier
                        .padding(end = 22.dp)
                        .clickable(enabled = canClickFinished, onClick = { onclick() }) // 使用 enabled 属性
                        .alpha(if (canClickFinished) 1f else 0.6f)

                )
            }
        }

    }
}
