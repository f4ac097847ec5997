/*
 * Turns a key function over (index, item) into an index-only key lookup by reading the item at
 * that index from items.
 */
package screens.connection

import com.elsadex.x_half.shared.model.BitmapInfo

internal class DateSectionItemKey(
    private val key: (Int, BitmapInfo) -> Any,
    private val items: List<BitmapInfo>
) : Function1<Int, Any> {
    /**
     * An index outside items throws IndexOutOfBoundsException from the list access.
     */
    override fun invoke(index: Int) = key(index, items[index])
}
