/*
 * Per-camera connection data: pairing key, last connection time and handler, all nullable.
 */
package com.elsadex.ble.wrapper

interface InternalCameraInfo {
    var pairingKey: String?
    var lastConnectionTime: Long?
    var cameraHandler: ULong?
}
