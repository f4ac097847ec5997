/*
 * Calls the supplied emit callback exactly once with the string "Camera" and returns nothing.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

class DeleteAllCameraEmit : (kotlin.Function1<kotlin.String, kotlin.Unit>) -> Unit {
    override fun invoke(emit: (kotlin.String) -> kotlin.Unit) {
        emit.invoke("Camera")
    }
}
