/*
 * Shared no-argument callback that does nothing when invoked.
 */
package screens.photo

@Suppress("EmptyFunctionBlock")
internal object RollAlbumDetailScreenNoOp : () -> Unit {
    override fun invoke() { }
}
