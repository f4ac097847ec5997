/*
 * Draws a 52 dp tall header row for a film album screen, with a back icon at the start and, pushed
 * to the end, an optional status dot and two text buttons. Each tap is only forwarded to a
 * callback from the caller, so the row keeps no state of its own.
 */
package screens.bars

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

@Composable
fun TopBarFilmAlbum(
    greenDot: Boolean,
    onclick: (Boolean) -> Unit,
    onChoose: () -> Unit,
    onFilterClick: () -> Unit,
    isEmpty: Boolean
) {
    Row(
        modifier = Modifier.height(52.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Tapping the back icon always passes true to onclick, and nothing here ever passes false.
        Image(
            painter = painterResource(MaterialTheme.customScheme.back_two),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 12.dp, top = 6.dp)
                .size(size = 40.dp)
                .clickable {
                    onclick(true)
                })

        // Takes all free width, so everything after it sits at the right edge, and when isEmpty is
        // true the row shows only the back icon.
        Spacer(modifier = Modifier.weight(1f))

        // The dot needs both flags, so greenDot true with isEmpty true shows nothing, and it sits
        // right beside the first button with no gap.
        if (greenDot && !isEmpty)
            Image(
                painter = painterResource(MaterialTheme.customScheme.green_dot),
                contentDescription = null,
                modifier = Modifier
                    .size(7.dp)
            )


        if (!isEmpty)
            ButtonTextNormal(
                text = stringResource(R.string.galbum_album_film_01),
                modifier = Modifier
                    .padding(end = 20.dp)
                    .clickable { onFilterClick() })

        if (!isEmpty)
            ButtonTextNormal(
                text = stringResource(R.string.galbum_album_film_02),
                modifier = Modifier
                    .padding(end = 22.dp)
                    .alpha(1f)
                    .clickable {
                        onChoose()
                    })
    }
}
