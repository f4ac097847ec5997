/*
 * Closes the drawer through a suspend function object, which a caller invokes from a coroutine
 * with a CoroutineScope argument.
 */
package navigation.templates

import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import kotlinx.coroutines.CoroutineScope

internal class OnePaneDrawerClose(
    private val drawerStates: DrawerState
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // snapTo jumps straight to Closed with no animation.
        drawerStates.snapTo(DrawerValue.Closed)
    }
}
