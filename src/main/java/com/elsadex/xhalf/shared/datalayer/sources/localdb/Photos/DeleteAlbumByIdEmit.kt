/*
 * Hands the single string "Album" to the supplied emit callback on each invocation.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

class DeleteAlbumByIdEmit : (kotlin.Function1<kotlin.String, kotlin.Unit>) -> Unit {
    override fun invoke(emit: (kotlin.String) -> kotlin.Unit) {
        emit.invoke("Album")
    }
}
