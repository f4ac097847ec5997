/*
 * Draws a 52 dp bar in the scheme's upload colour, with a tappable back image at the left and the
 * given name as a centred title. Tapping the image calls onclick.
 */
package screens.bars

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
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

import screens.common.HeaderLandingPage

import styling.customScheme

@Composable
fun Header_LandingPage(name: String,  onclick: () -> Unit) {
    // Both children set their own align, so the TopStart contentAlignment does not affect where
    // either is placed.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.customScheme.colorPrintAndGiftUpload)
            .height(52.dp),
            contentAlignment = Alignment.TopStart

    ) {
        // clickable follows size, so the tappable area is the 40 dp image inside the 12 dp start
        // inset.
        Image(
            painter = painterResource(MaterialTheme.customScheme.back_three),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 12.dp)
                .size(40.dp)
                .clickable(onClick = onclick)
                .align(Alignment.CenterStart)
        )
        // The title is centred across the whole bar, not in the space right of the back image, so
        // a long name can overlap it.
        HeaderLandingPage(
            text = name,
            modifier = Modifier.align(Alignment.Center)
        )
    }
}
