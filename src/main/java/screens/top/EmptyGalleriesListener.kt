/*
 * A do-nothing gallery callback that ignores the list it receives.
 */
package screens.top

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

object EmptyGalleriesListener : (List<Gallery>) -> Unit {
    override fun invoke(galleries: List<Gallery>) = Unit
}
