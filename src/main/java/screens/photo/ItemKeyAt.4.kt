package screens.photo

internal class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Throws if i is outside the list's bounds.
     */
    override fun invoke(i: Int): Any = key(items[i])
}
