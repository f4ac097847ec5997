/*
 * Passes the single key "Album" to the given emit callback on each call.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

internal object AlbumUpsertNotifier : (Function1<String, Unit>) -> Unit {
  override fun invoke(emit: Function1<String, Unit>) {
    emit.invoke("Album")
  }
}
