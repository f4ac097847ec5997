/*
 * Composable that shows a DateHeader for the given date inside a lazy list item.
 */
package screens.top

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
private fun LazyItemScope.StickyDateHeader(date: String) {
    DateHeader(
        date = date
    )
}
