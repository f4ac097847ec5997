/*
 * Shared index callback that ignores every value it receives.
 */
package screens.photo

@Suppress("EmptyFunctionBlock")
internal object RollAlbumDetailScreenIndexSink : (Int) -> Unit {
    override fun invoke(index: Int) { }
}
