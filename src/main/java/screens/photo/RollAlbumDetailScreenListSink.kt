/*
 * Shared list callback that ignores the list passed to it.
 */
package screens.photo

@Suppress("EmptyFunctionBlock")
internal object RollAlbumDetailScreenListSink : (List<Any>) -> Unit {
    override fun invoke(it: List<Any>) { }
}
