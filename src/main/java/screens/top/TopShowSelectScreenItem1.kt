/*
 * Lazy list item that draws nothing but takes the full row width and 80 dp of height, acting as a
 * blank block.
 */
package screens.top

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val TopShowSelectScreenItem1: @Composable LazyItemScope.() -> Unit = {
  Box(modifier = Modifier.fillMaxWidth().height(80.dp))
}
