/*
 * Takes no arguments and does nothing; it is an empty Unit callback.
 */
package screens.album

internal object AlbumListScreenUnitNoOp : () -> Unit {
    override fun invoke() {
    }
}
