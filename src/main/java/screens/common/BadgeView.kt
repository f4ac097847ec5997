/*
 * Draws the badge_large bitmap of the custom colour scheme as a decorative 10 dp image with no
 * content description.
 */
package screens.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.dp
import styling.customScheme

/**
 * The 10 dp update badge drawn over the top-right corner of the 24 dp menu icon, which sits 20 dp
 * in from the top and start of the same Box.
 */
@Composable
fun BadgeView() {
    // The padding is in the Box's coordinates: the icon spans 20 to 44 dp, so start 39 and top 15
    // give the badge 39 to 49 by 15 to 25 dp, which centres it on the icon's corner at (44, 20).
    Image(
        bitmap = ImageBitmap.imageResource(id = MaterialTheme.customScheme.badge_large),
        contentDescription = null,
        modifier = Modifier
            .padding(start = 39.dp, top = 15.dp)
            .size(10.dp)
    )
}
