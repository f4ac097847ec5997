/*
 * Does nothing with the Boolean it receives; it serves as an empty callback.
 */
package screens.album

internal object AlbumListScreenBooleanNoOp : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
    }
}
