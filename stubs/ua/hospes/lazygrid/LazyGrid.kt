// Stands in for ua.hospes.lazygrid (Hospes/headed-lazy-grid, a lazy grid with sticky headers), which
// is not served from Maven Central: a thin layer over Compose foundation's lazy grid with the members
// the app calls. State, item scopes and spans are foundation's own types; stickyHeader emits a
// full-line item (it scrolls with the content instead of staying pinned at the top).
package ua.hospes.lazygrid

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.lazy.grid.GridCells as FoundationGridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope as FoundationLazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid as FoundationLazyVerticalGrid
import androidx.compose.foundation.lazy.grid.GridItemSpan as foundationGridItemSpan
import androidx.compose.foundation.lazy.grid.rememberLazyGridState as foundationRememberLazyGridState

/**
 * Calls pass through to Compose foundation's lazy grid: LazyVerticalGrid hands its arguments
 * straight on and runs the content lambda against a LazyGridScopeImpl that wraps foundation's
 * scope, and the list overload of items maps each index to items[index] before calling the
 * count-based items.
 */
typealias LazyGridState = androidx.compose.foundation.lazy.grid.LazyGridState
typealias LazyGridItemScope = androidx.compose.foundation.lazy.grid.LazyGridItemScope
typealias LazyGridItemSpanScope = androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
typealias GridItemSpan = androidx.compose.foundation.lazy.grid.GridItemSpan

/** Column configurations of a grid. */
object GridCells {
    fun Fixed(count: Int): FoundationGridCells = FoundationGridCells.Fixed(count)
    fun Adaptive(minSize: Dp): FoundationGridCells = FoundationGridCells.Adaptive(minSize)
}

/** The grid's content DSL: foundation's items plus sticky headers. */
interface LazyGridScope {
    fun item(
        key: Any? = null,
        span: (LazyGridItemSpanScope.() -> GridItemSpan)? = null,
        contentType: Any? = null,
        content: @Composable LazyGridItemScope.() -> Unit
    )

    fun items(
        count: Int,
        key: ((index: Int) -> Any)? = null,
        span: (LazyGridItemSpanScope.(index: Int) -> GridItemSpan)? = null,
        contentType: (index: Int) -> Any? = { null },
        itemContent: @Composable LazyGridItemScope.(index: Int) -> Unit
    )

    fun stickyHeader(
        key: Any? = null,
        contentType: Any? = null,
        content: @Composable LazyGridItemScope.() -> Unit
    )
}

private class LazyGridScopeImpl(private val base: FoundationLazyGridScope) : LazyGridScope {
    override fun item(
        key: Any?,
        span: (LazyGridItemSpanScope.() -> GridItemSpan)?,
        contentType: Any?,
        content: @Composable LazyGridItemScope.() -> Unit
    ) = base.item(key, span, contentType, content)

    override fun items(
        count: Int,
        key: ((index: Int) -> Any)?,
        span: (LazyGridItemSpanScope.(index: Int) -> GridItemSpan)?,
        contentType: (index: Int) -> Any?,
        itemContent: @Composable LazyGridItemScope.(index: Int) -> Unit
    ) = base.items(count, key, span, contentType, itemContent)

    override fun stickyHeader(key: Any?, contentType: Any?, content: @Composable LazyGridItemScope.() -> Unit) {
        base.item(key = key, span = { foundationGridItemSpan(maxLineSpan) }, contentType = contentType, content = content)
    }
}

@Composable
fun rememberLazyGridState(
    initialFirstVisibleItemIndex: Int = 0,
    initialFirstVisibleItemScrollOffset: Int = 0
): LazyGridState = foundationRememberLazyGridState(initialFirstVisibleItemIndex, initialFirstVisibleItemScrollOffset)

@Composable
fun LazyVerticalGrid(
    columns: FoundationGridCells,
    modifier: Modifier = Modifier,
    state: LazyGridState = rememberLazyGridState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    reverseLayout: Boolean = false,
    verticalArrangement: Arrangement.Vertical =
        if (!reverseLayout) Arrangement.Top else Arrangement.Bottom,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    flingBehavior: FlingBehavior = ScrollableDefaults.flingBehavior(),
    userScrollEnabled: Boolean = true,
    content: LazyGridScope.() -> Unit
) {
    FoundationLazyVerticalGrid(
        columns = columns,
        modifier = modifier,
        state = state,
        contentPadding = contentPadding,
        reverseLayout = reverseLayout,
        verticalArrangement = verticalArrangement,
        horizontalArrangement = horizontalArrangement,
        flingBehavior = flingBehavior,
        userScrollEnabled = userScrollEnabled
    ) {
        LazyGridScopeImpl(this).content()
    }
}

inline fun <T> LazyGridScope.items(
    items: List<T>,
    noinline key: ((item: T) -> Any)? = null,
    noinline span: (LazyGridItemSpanScope.(item: T) -> GridItemSpan)? = null,
    noinline contentType: (item: T) -> Any? = { null },
    crossinline itemContent: @Composable LazyGridItemScope.(item: T) -> Unit
) = items(
    count = items.size,
    key = if (key != null) { index: Int -> key(items[index]) } else null,
    span = if (span != null) { index: Int -> span(items[index]) } else null,
    contentType = { index: Int -> contentType(items[index]) }
) { index ->
    itemContent(items[index])
}
