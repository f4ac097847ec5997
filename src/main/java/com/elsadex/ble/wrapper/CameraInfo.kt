/*
 * Camera details passed to scan callbacks; the serial number may be null.
 */
package com.elsadex.ble.wrapper

interface CameraInfo {
    var name: String
    var serialNo: String?
    val isSecurityRequired: Boolean
}
