/*
 * Binds one fixed index to a two-argument select callback, so each Boolean change reaches it as
 * (index, value).
 */
package screens.connection

private class ItemCheckedChangeAlt(
    private val onItemSelect: (Int, Boolean) -> Unit,
    private val index: Int
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) = onItemSelect(index, it)
}
