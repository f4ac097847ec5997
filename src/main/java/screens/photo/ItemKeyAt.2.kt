package screens.photo

/**
 * Maps a list index to the key of the item at that index; an index outside items throws.
 */
class ItemKeyAt<T : Any>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
