/*
 * Exposes the select-screen blank item lambda as one shared object field.
 */
package screens.top

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object TopShowSelectScreenSingletons {
  val lambda1: @Composable LazyItemScope.() -> Unit = TopShowSelectScreenItem1
}
