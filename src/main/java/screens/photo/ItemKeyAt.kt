/*
 * Turns a list index into a key by applying key to the item there.
 */
package screens.photo

internal class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
