/*
 * Turns a three-argument span function into the two-argument grid span form by looking up the item
 * at the given index in items.
 */
package screens.connection

import com.elsadex.x_half.shared.model.BitmapInfo
import ua.hospes.lazygrid.GridItemSpan
import ua.hospes.lazygrid.LazyGridItemSpanScope

private class DateSectionSpanOne(
    private val span: (LazyGridItemSpanScope, Int, BitmapInfo) -> GridItemSpan,
    private val items: List<BitmapInfo>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    /**
     * items[index] is read on every call, so the grid's index must lie within items.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int) = span(scope, index, items[index])
}
