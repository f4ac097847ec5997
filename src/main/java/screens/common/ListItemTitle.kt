/*
 * Draws a section header: a title on the left, and a label with an arrow icon pushed to the right
 * edge, with vertical spacing above and below. haveMore controls both the label and the icon. When
 * it is true, each is drawn at 0.6 alpha and calls onNextPage on tap. When it is false, each fades
 * to 0.18 alpha and has no click handler.
 */
package screens.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.R

import styling.customScheme

import util.stringResource

@Composable
fun ListItemTitle(title: String, onNextPage: () -> Unit = {}, haveMore: Boolean = true) {
    Column(
        Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The 20dp gap above, the 36dp row and the 8dp gap below make a block 64dp tall.
        Spacer(Modifier.fillMaxWidth().height(20.dp))
        Row(
            modifier =
            Modifier
                .fillMaxWidth()
                .height(36.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Header2Eng(title, Modifier)
            // The weighted spacer takes all leftover row width, so the label and icon sit against
            // the trailing end.
            Spacer(Modifier.weight(1f))
            // The label and the icon each carry their own clickable, so they are two separate tap
            // targets that call the same onNextPage.
            ButtonEng(
                stringResource(R.string.galbum_album_top_02),
                (if (haveMore)Modifier.alpha(.6f)
                    .clickable(onClick = onNextPage) else Modifier.alpha(0.18f))
            )
            Image(
                bitmap = ImageBitmap.imageResource(MaterialTheme.customScheme.icn_nav),
                contentDescription = ">",
                modifier = (if (haveMore)
                    Modifier.width(16.dp).height(16.dp).alpha(.6f)
                        .clickable(onClick = onNextPage) else
                    Modifier.width(16.dp).height(16.dp).alpha(0.18f))
            )
            // The trailing gap flexes between 12dp and 24dp, depending on the width left over.
            Spacer(Modifier.widthIn(min = 12.dp, max = 24.dp))
        }
        Spacer(Modifier.fillMaxWidth().height(8.dp))
    }
}
