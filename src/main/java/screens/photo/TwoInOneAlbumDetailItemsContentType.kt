/*
 * Maps a grid index to the content type of that item.
 */
package screens.photo

class TwoInOneAlbumDetailItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
): (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        return contentType(items[p1])
    }
}
