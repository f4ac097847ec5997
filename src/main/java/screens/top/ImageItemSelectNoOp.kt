/*
 * Do-nothing callback that accepts a gallery and ignores it.
 */
package screens.top

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

private val ImageItemSelectNoOp: (Gallery) -> Unit = {}
