/*
 * Calls the emit callback once with "Camera", the same string DeleteAllCameraEmit passes.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

class DeleteCameraByIdEmit : (kotlin.Function1<kotlin.String, kotlin.Unit>) -> Unit {
    override fun invoke(emit: (kotlin.String) -> kotlin.Unit) {
        emit.invoke("Camera")
    }
}
