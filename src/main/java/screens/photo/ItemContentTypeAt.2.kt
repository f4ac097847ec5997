package screens.photo

/**
 * Maps a list index to the content type of the item at that index; out-of-range indexes throw.
 */
class ItemContentTypeAt<T : Any>(
    private val contentType: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
