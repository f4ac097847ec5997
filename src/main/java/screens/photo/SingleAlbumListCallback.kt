/*
 * Stateless no-op callback that ignores the list passed to it.
 */
package screens.photo

internal object SingleAlbumListCallback : (List<Any?>) -> Unit {
    override fun invoke(items: List<Any?>) {
        // Default no-op callback.
    }
}
