/*
 * Do-nothing callback that accepts a gallery list and ignores it.
 */
package screens.top

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

private val TopShowSelectScreenNoOp: (List<Gallery>) -> Unit = {}
