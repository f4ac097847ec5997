package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

// Reports the table touched by the upsert so its listeners get notified.
internal object UpsertCameraWlanStateEmitter : Function1<Function1<String, Unit>, Unit> {
  /**
   * Notifies Camera listeners after a Wi-Fi-state upsert.
   */
  override fun invoke(emit: Function1<String, Unit>) {
    emit("Camera")
  }
}
