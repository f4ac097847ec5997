/*
 * Draws a small round badge with a number for a selected photo thumbnail. The caller supplies the
 * number and the selected flag, so the badge only shows what it is given. It draws nothing at all
 * when the flag is false.
 */
package screens.photo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import styling.customScheme

/**
 * The round badge on a selected thumbnail showing its 1-based place in the selection; nothing is
 * drawn while the photo is not selected.
 */
@Composable
fun PhotoSelectionIndicator(index: Int, isSelected: Boolean, modifier: Modifier = Modifier) {
    // Returning early leaves no layout at all, so an unselected thumbnail keeps no empty 24dp
    // slot.
    if (!isSelected) return
    // The clip comes before the background, so the fill is drawn as a circle. With the order
    // swapped, a square would be drawn.
    Box(
        modifier = modifier
            .size(24.dp)
            .clip(CircleShape)
            .background(MaterialTheme.customScheme.colorOutlineFrame),
        contentAlignment = Alignment.Center
    ) {
        // The number is drawn in the screen background colour, so it stands out against the
        // frame-coloured circle.
        Text(text = index.toString(), color = MaterialTheme.customScheme.colorBg_1, fontSize = 12.sp)
    }
}
