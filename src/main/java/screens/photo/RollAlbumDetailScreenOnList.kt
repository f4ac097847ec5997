/*
 * Receives a list and ignores it, doing nothing.
 */
package screens.photo

object RollAlbumDetailScreenOnList : (List<Any?>) -> Unit {
    override fun invoke(list: List<Any?>) = Unit
}
