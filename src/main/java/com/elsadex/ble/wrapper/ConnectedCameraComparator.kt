package com.elsadex.ble.wrapper

// Sorts by last connection time, newest first; cameras without one come last.
class ConnectedCameraComparator : Comparator<CameraInfo> {
    override fun compare(first: CameraInfo?, second: CameraInfo?): Int {
        // Arguments are swapped for newest first; null or non-internal cameras map to
        // Long.MIN_VALUE and sort last.
        return ((second as? InternalCameraInfo)?.lastConnectionTime ?: Long.MIN_VALUE) compareTo
            ((first as? InternalCameraInfo)?.lastConnectionTime ?: Long.MIN_VALUE)
    }
}
