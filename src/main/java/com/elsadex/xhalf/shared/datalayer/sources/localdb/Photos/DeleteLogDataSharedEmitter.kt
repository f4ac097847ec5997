package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

// Reports the table touched by the delete so its listeners get notified.
internal object DeleteLogDataSharedEmitter : (((String) -> Unit)) -> Unit {
	/**
	 * The emitted name must match the table name exactly.
	 */
	override fun invoke(emit: (String) -> Unit) = emit("LogDataShared")
}
