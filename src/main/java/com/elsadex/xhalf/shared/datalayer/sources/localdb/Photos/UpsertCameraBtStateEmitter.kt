package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

// Reports the table touched by the upsert so its listeners get notified.
internal object UpsertCameraBtStateEmitter : Function1<Function1<String, Unit>, Unit> {
  /**
   * Same table as the full camera upsert, so a Bluetooth-only change still notifies Camera
   * listeners.
   */
  override fun invoke(emit: Function1<String, Unit>) {
    emit("Camera")
  }
}
