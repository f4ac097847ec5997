/*
 * Names four permission groups: storage, notification, nearby devices and location.
 */
package util

enum class PermissionSecondType {
    STORAGE,
    NOTIFICATION,
    NEAR_BY_DEVICE,
    LOCATION
}
