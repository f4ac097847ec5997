/*
 * Draws the top bar of a modal sheet: a close icon on the left that calls onBackClick and, only
 * for the craft menu variant, a right-aligned group of globe icon, text and up arrow that calls
 * onOpenMenu. The caller picks the variant by passing a number, which is compared with
 * HeaderModalSheet01.CRAFT_MENU.number.
 */
package screens.bars

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import screens.common.ButtonTextNormal
import styling.customScheme

/**
 * Only the menu group uses text and onOpenMenu, so both have defaults and other variants may omit
 * them.
 */
@Composable
fun Header_ModalSheet_01(number: Int,
                         text: String = "",
                         onBackClick: () -> Unit, onOpenMenu: () -> Unit = {}) {

    Row(
        modifier = Modifier
            .height(height = 52.dp)

            ,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {

        // Padding comes before size and clickable, so only the 24dp icon reacts to taps, not its
        // padding.
        Image(painterResource(id = R.drawable.icn_close_large1),null,
            modifier = Modifier
                .padding(start = 12.dp, top = 20.dp)
                .size(24.dp)
                .clickable { onBackClick() })

        // The menu button is only shown on the craft menu header
        AnimatedVisibility(
            (number == HeaderModalSheet01.CRAFT_MENU.number),
        )
        {

            // The Box fills the width left beside the close icon, and TopEnd alignment pushes the
            // group to the right edge; its 20dp top padding matches the close icon.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp),
                contentAlignment = Alignment.TopEnd
            ) {

                // End padding sits outside clickable, so the tap area covers only the icon, text
                // and arrow.
                Row(
                    modifier = Modifier
                        .padding(end = 20.dp)
                        .clickable { onOpenMenu() },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Image(painterResource(id = R.drawable.the_earth),
                        null,
                        modifier = Modifier.size(24.dp)
                    )
                    Spacer(Modifier.width(2.dp))
                    ButtonTextNormal(
                        text,
                        Modifier,
                    color = MaterialTheme.customScheme.blacktwo
                    )
                    // Unlike the other two icons, this bitmap has no size modifier, so it draws at
                    // its own pixel size.
                    Image(
                        ImageBitmap.imageResource(R.drawable.up),
                        "image description",

                        )
                }


            }
        }
    }
}
