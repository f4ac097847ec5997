/*
 * Lazy list item that only reserves a fixed 117 dp of vertical space and draws nothing.
 */
package screens.top

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val TopShowScreenItem2: @Composable LazyItemScope.() -> Unit = {
  Spacer(modifier = Modifier.height(117.dp))
}
