/*
 * No-argument callback that closes a Material 3 drawer; close() suspends while it animates, so it
 * runs in the given coroutine scope.
 */
package navigation.templates

import androidx.compose.material3.DrawerState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DrawerCloseAction(
    private val scope: CoroutineScope,
    private val drawerStates: DrawerState,

    ) : () -> Unit {
    override fun invoke() {
        scope.launch {
            drawerStates.close()
        }
    }
}
