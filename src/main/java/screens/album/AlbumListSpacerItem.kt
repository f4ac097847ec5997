/*
 * Adds an empty row, 80 dp tall, as blank room inside a lazy list.
 */
package screens.album

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.AlbumListSpacerItem() {
    // fillMaxWidth stretches the row across the list's full width, while the height stays fixed at
    // 80 dp.
    Spacer(Modifier.fillMaxWidth().height(80.dp))
}
