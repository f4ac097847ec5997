/*
 * Adapts a span lambda that takes a typed BitmapInfo to the grid's index-based span callback by
 * casting the item at that index; an item of another type throws.
 */
package screens.connection

import com.elsadex.x_half.shared.model.BitmapInfo

import ua.hospes.lazygrid.GridItemSpan
import ua.hospes.lazygrid.LazyGridItemSpanScope

internal class ItemSpanFunction(val items: List<Any>, val span: (LazyGridItemSpanScope.(Int, BitmapInfo) -> GridItemSpan)) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(_this: LazyGridItemSpanScope, index: Int) = span.invoke(_this, index, items[index] as BitmapInfo)
}
