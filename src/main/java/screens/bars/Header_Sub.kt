/*
 * Draws a 40dp header row whose text buttons sit at its end: select all, deselect all, and a
 * filter button shown only when number equals HeaderSubEnum.NONE_FILTER's number. While isLoading
 * is true, each button keeps its padding but loses its click handler, so taps do nothing and the
 * layout does not shift. haveImage only dims the two selection buttons to 60% alpha; they stay
 * clickable.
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

import screens.common.ButtonText

import styling.customScheme

import util.stringResource

@Composable
fun Header_Sub(
    number: Int,
    greenDot: Boolean = false,
    isLoading: Boolean,

    /*** 全选 ***/
    onClickSelectAll: () -> Unit,
    /*** 取消全选 ***/
    onClickCancelAll: () -> Unit,

    /*** 筛选 ***/
    onClickFilter: () -> Unit = {},

    haveImage: Boolean = true
) {

    Row(
        modifier = Modifier
            .height(40.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The weighted spacer takes all spare width, pushing every button against the row's end.
        Spacer(modifier = Modifier.weight(1f))

        ButtonText(
            text = stringResource(id = R.string.grab_film_select_all), modifier = if (isLoading) {
                // Loading branch keeps the same 20dp end padding as the clickable branch, so
                // button positions stay fixed when isLoading flips.
                Modifier.padding(end = 20.dp)

            } else {
                Modifier
                    .padding(end = 20.dp)
                    .clickable {
                        onClickSelectAll()
                    }
                    .alpha(
                        if (haveImage) {
                            1.0f
                        }else {
                            .6f
                        }
                    )

            }

        )

        /*** 取消全选 ***/
        ButtonText(
            text = stringResource(id = R.string.grab_film_deselect_all),
            modifier = if (isLoading) {
                Modifier.padding(end = 20.dp)

            } else {
                Modifier
                    .padding(end = 20.dp)
                    .clickable {
                        onClickCancelAll()
                    }
                    .alpha(
                        if(haveImage) {
                            1.0f
                        }else {
                            .6f
                        }
                    )

            }


        )

        /***  滤镜 仅在 NONE_FILTER 时显示 ***/
        val isFilter = number == HeaderSubEnum.NONE_FILTER.number
        // Visibility changes animate whenever number moves onto or off the NONE_FILTER value.
        AnimatedVisibility(
            visible = isFilter
        ) {
            if (greenDot) {
                // The 7dp dot has a null content description, so accessibility services skip it as
                // decoration.
                Image(
                    painter = painterResource(id = MaterialTheme.customScheme.green_dot),
                    contentDescription = null,
                    modifier = Modifier
                        .size(7.dp)
                )
            }

            ButtonText(
                text = stringResource(id = R.string.grab_thumbnail_filter),
                modifier = if (isLoading) {
                    // The filter button uses 22dp end padding, unlike the 20dp on the two
                    // selection buttons.
                    Modifier.padding(end = 22.dp)

                } else {
                    Modifier
                        .padding(end = 22.dp)
                        .clickable {
                            onClickFilter()
                        }
                }


            )

        }

    }
}
