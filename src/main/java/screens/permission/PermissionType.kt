/*
 * Lists permission kinds; the notification checker passes NOTIFICATION to
 * PermissionNavigationScreen.
 */
package screens.permission

enum class PermissionType {
    NEAR_BY,
    NOTIFICATION,
    ELSE
}
