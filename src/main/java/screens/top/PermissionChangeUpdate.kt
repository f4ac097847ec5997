/*
 * Handles a permission change once: when the flag is set, it reloads the gallery state and then
 * clears the flag.
 */
package screens.top

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.permissionChangeUpdate(
    updateGalleriesState: () -> Unit,
    permissionChanged: MutableState<Boolean>
) {
    if (isPermissionChanged(permissionChanged)) {
        updateGalleriesState()
        // Clearing the flag after the reload means later calls do nothing until the flag is set
        // again.
        setPermissionChanged(permissionChanged, false)
    }
}
