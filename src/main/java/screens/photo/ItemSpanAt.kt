/*
 * Adapts a per-item span function to the index-based span callback a lazy grid expects; an index
 * outside items throws.
 */
package screens.photo

import ua.hospes.lazygrid.GridItemSpan
import ua.hospes.lazygrid.LazyGridItemSpanScope
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

class ItemSpanAt<T>(
	private val span: LazyGridItemSpanScope.(T) -> GridItemSpan,
	private val items: List<T>,
) : Lambda<GridItemSpan>(2), Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
	override operator fun invoke(spanScope: LazyGridItemSpanScope, index: Int): GridItemSpan {
		return spanScope.span(items[index])
	}
}
