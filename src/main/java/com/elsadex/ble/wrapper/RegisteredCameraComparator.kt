package com.elsadex.ble.wrapper

// Sorts by last connection time, newest first.
class RegisteredCameraComparator : Comparator<InternalCameraInfo> {
    override fun compare(first: InternalCameraInfo, second: InternalCameraInfo): Int {
        // Swapped arguments give descending order; compareValues orders null before non-null, so
        // nulls end up last.
        return compareValues(second.lastConnectionTime, first.lastConnectionTime)
    }

}
