/*
 * Holds a camera's name, serial number and security flag; two instances count as equal, and hash
 * alike, whenever their serial numbers match, whatever their names.
 */
package com.elsadex.x_half.shared.logic.wrapper.common

class CameraInfo(
    val name: String,
    val serialNo: String,
    val isSecurityRequired: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        return if (other is CameraInfo) {
            this.serialNo == other.serialNo
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return serialNo.hashCode()
    }

}
