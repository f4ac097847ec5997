package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

// Reports the table touched by the upsert so its listeners get notified.
internal object UpsertCameraFilterEmitter : Function1<Function1<String, Unit>, Unit> {
  /**
   * Emits Camera because filter columns live in the Camera table.
   */
  override fun invoke(emit: Function1<String, Unit>) {
    emit("Camera")
  }
}
