/*
 * Holds the two top-screen list item lambdas as shared fields, so callers reuse the same
 * instances.
 */
package screens.top

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object TopShowScreenSingletons {
  val lambda1: @Composable LazyItemScope.() -> Unit = TopShowScreenItem1

  val lambda2: @Composable LazyItemScope.() -> Unit = TopShowScreenItem2
}
