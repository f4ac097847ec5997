/*
 * Gives every grid item a null content type after reading it by index.
 */
package screens.connection

internal class ItemContentTypeFunction(val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
