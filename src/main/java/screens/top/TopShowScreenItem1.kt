package screens.top

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// Empty centered box that fills the list item
internal val TopShowScreenItem1: @Composable LazyItemScope.() -> Unit = {
  Box(modifier = Modifier.fillParentMaxSize(), contentAlignment = Alignment.Center) {
  }
}
