/*
 * Calls onUpdate once when the shared permission flag is set, then clears the flag.
 */
package screens.album

import androidx.compose.runtime.MutableState

fun checkPermissionChanged(
    onUpdate: () -> Unit,
    permissionChanged: MutableState<Boolean>
) {
    if (permissionChanged.value) {
        onUpdate()
        // Clearing the flag after the update makes later calls skip onUpdate until the flag is set
        // again.
        permissionChanged.value = false
    }
}
