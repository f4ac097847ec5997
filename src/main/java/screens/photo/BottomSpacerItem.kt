/*
 * Adds blank room to a lazy list. Because it extends LazyItemScope, it can only be called from
 * inside a lazy list item.
 */
package screens.photo

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Draws nothing but reserves a full-width 80 dp row, so it acts as fixed spacing inside a lazy
 * list.
 */
@Composable
fun LazyItemScope.BottomSpacerItem() {
  Box(Modifier.fillMaxWidth().height(80.dp))
}
