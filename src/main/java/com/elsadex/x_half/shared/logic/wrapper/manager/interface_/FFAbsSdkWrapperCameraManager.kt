/*
 * Declares how registered cameras are stored with a pairing key, looked up by CameraInfo, ranked
 * by connection priority, and removed.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager.interface_

import com.elsadex.x_half.shared.logic.wrapper.common.CameraInfo

public interface FFAbsSdkWrapperCameraManager {
    // [Common start]
    public fun addOrUpdateCameraInfo(cameraInfo: CameraInfo, pairingKey: ByteArray)
    public fun getConnectionPriority(cameraInfo: CameraInfo): Int
    /**
     * Both the camera list and the pairing key may be null.
     */
    public fun getAllRegisteredCameraInfo(): List<CameraInfo>?
    public fun getPairingKey(cameraInfo: CameraInfo): ByteArray?
    public fun unregisterCameraInfo(cameraInfo: CameraInfo)
    // [Common end]
}
