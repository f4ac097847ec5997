/*
 * Maps a grid index to a key by calling key(index, items[index]).
 */
package screens.connection

internal class ItemKeyFunction(val items: List<Any>, val key: ((index: Int, item: Any) -> Any)) : (Int) -> Any {
    override fun invoke(it: Int): Any {
        return key.invoke(it, items[it])
    }
}
