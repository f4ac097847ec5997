package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

// Reports the table touched by the upsert so its listeners get notified.
internal object UpsertCameraEmitter : Function1<Function1<String, Unit>, Unit> {
  /**
   * The table name must match the one the Camera queries watch, or observers never refresh.
   */
  override fun invoke(emit: Function1<String, Unit>) {
    emit("Camera")
  }
}
