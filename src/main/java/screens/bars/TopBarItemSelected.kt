/*
 * Two composables draw the same top bar for a selection screen. Each stacks a full-width, centered
 * title over a back icon at the top start, and tapping the icon calls onclick. Both pick the title
 * from clickNum in the same way.
 */
package screens.bars

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import screens.common.Header2Eng
import styling.customScheme
import util.stringResource

@Composable
fun TopBarItemSelected(onclick: () -> Unit, clickNum: Int = 0) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // The title box fills the full width, so the title is centered on the whole bar rather
        // than in the space beside the icon.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // A count of 0 hides the title. A count of 1 uses the singular string. Any other
            // value, negative ones included, is formatted into the plural string; for example, 3
            // gives the plural title with 3 inserted.
            if (clickNum != 0) {
                Header2Eng(
                    if (clickNum == 1) stringResource(R.string.grab_thumbnail_one_title) else
                        (stringResource(R.string.grab_thumbnail_multi_title)).format(
                            clickNum
                        ),
                    modifier = Modifier.padding(top = 15.dp)
                )
            }
        }
        // This box is declared after the title, so the icon is drawn over it where they overlap.
        Box(
            modifier = Modifier, contentAlignment = Alignment.TopStart
        ) {
            // The padding comes before size and clickable, so only the 40dp icon reacts to taps.
            Image(
                painter = painterResource(MaterialTheme.customScheme.back_two),
                null,
                modifier = Modifier
                    .padding(start = 12.dp, top = 6.dp, bottom = 6.dp)
                    .size(40.dp)
                    .clickable { onclick() }
            )
        }
    }
}

/**
 * Same layout and title rule as TopBarItemSelected; an edit to one does not change the other.
 */
@Composable
fun GrabTopBarItemSelected(onclick: () -> Unit, clickNum: Int = 0) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            if (clickNum != 0) {
                Header2Eng(
                    if (clickNum == 1) stringResource(R.string.grab_thumbnail_one_title) else
                        (stringResource(R.string.grab_thumbnail_multi_title)).format(
                            clickNum
                        ),
                    modifier = Modifier.padding(top = 15.dp)
                )
            }
        }
        Box(
            modifier = Modifier, contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(MaterialTheme.customScheme.back_two),
                null,
                modifier = Modifier
                    .padding(start = 12.dp, top = 6.dp, bottom = 6.dp)
                    .size(40.dp)
                    .clickable { onclick() }
            )
        }
    }
}
