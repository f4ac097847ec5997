/*
 * Builds lazy-list content in which each error string becomes one row shown through Body5 with a
 * plain Modifier.
 */
package screens.connection

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import screens.common.Body5

private class ErrorListContent(
    private val errorList: List<String>
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        // Adds one row per entry in list order, and an empty errorList adds no rows.
        scope.items(errorList) { error ->
            Body5(error, Modifier)
        }
    }
}
