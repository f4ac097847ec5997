/*
 * Pushes whether the navigation drawer is open into the navigation events through
 * updateAnimateCompleted, each time the object is invoked.
 */
package navigation.templates

import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.galleryTopList.updateAnimateCompleted

internal class DrawerAnimateCompleted(
    private val drawerStates: DrawerState,
    private val navigation: Navigation,
) {
    operator fun invoke() {
        // Only Open gives true. Any other value gives false, as read from currentValue at the
        // moment of the call.
        if (drawerStates.currentValue == DrawerValue.Open) {
            navigation.events.updateAnimateCompleted(true)
        } else {
            navigation.events.updateAnimateCompleted(false)
        }
    }
}
