/*
 * Stateless no-op callback that takes a gallery list, two flags, two strings and three more flags,
 * and discards all of them.
 */
package screens.photo

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

internal object SingleAlbumSelectionCallback : (List<Gallery>, Boolean, Boolean, String, String, Boolean, Boolean, Boolean) -> Unit {
    override fun invoke(galleries: List<Gallery>, flag0: Boolean, flag1: Boolean, text0: String, text1: String, flag2: Boolean, flag3: Boolean, flag4: Boolean) {
        // Default no-op callback.
    }
}
