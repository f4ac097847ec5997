/*
 * Binds a fixed item index to a select callback, so each checked change arrives as (index,
 * checked).
 */
package screens.connection

private class ItemCheckedChange(
    private val onItemSelect: (Int, Boolean) -> Unit,
    private val index: Int
) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) = onItemSelect(index, it)
}
