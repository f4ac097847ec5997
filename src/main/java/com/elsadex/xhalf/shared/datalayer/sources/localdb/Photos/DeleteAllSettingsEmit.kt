/*
 * Calls the supplied emit callback once with the singular string "Setting" and does nothing else.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

class DeleteAllSettingsEmit : (kotlin.Function1<kotlin.String, kotlin.Unit>) -> Unit {
    override fun invoke(emit: (kotlin.String) -> kotlin.Unit) {
        emit.invoke("Setting")
    }
}
