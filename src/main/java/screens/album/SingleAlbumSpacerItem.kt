/*
 * Adds an empty slot, 8 dp wide and 144 dp tall, that serves as a fixed gap in a lazy list.
 */
package screens.album

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.SingleAlbumSpacerItem() {
    // The sizes are constants, so this gap matches the 8 by 144 dp used by the other album
    // spacers.
    Spacer(Modifier.width(8.dp).height(144.dp))
}
