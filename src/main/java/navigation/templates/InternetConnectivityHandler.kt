/*
 * Reacts to a connectivity callback in three steps. It resets the shared connectivity count to 1
 * and sends analytics button events chosen by screen level and BLE state. Then, in a coroutine on
 * the given scope, it scrolls the drawer content to the top and opens the drawer.
 */
package navigation.templates

import androidx.compose.foundation.ScrollState
import androidx.compose.material3.DrawerState
import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class InternetConnectivityHandler(
    private val screenIdentifier: ScreenIdentifier,
    private val scope: CoroutineScope,
    private val scrollState: ScrollState,
    private val drawerStates: DrawerState,
) : (Boolean) -> Unit {
    override fun invoke(isConnected: Boolean) {
        DKMPApp.InternetConnectivityState.count = 1
        // Level 0 sends a single event. Any other level sends two events, and the second one
        // depends on bleConnected.
        if (screenIdentifier.screen.navigationLevel == 0) {
            FFPostHogTool.notifyButton("gallery-top-01-001")
        } else {
            FFPostHogTool.notifyButton("album-noPhotoAccessMermission-01-001")
            if (DKMPApp.InternetConnectivityState.bleConnected) {
                FFPostHogTool.notifyButton("album-top-01-001")
            } else {
                FFPostHogTool.notifyButton("album-pairingTutorialUnPaired-01-001")
            }
        }
        // scroll the drawer content back to the top, then open the drawer
        scope.launch {
            // scrollTo and open are suspend calls, which is why they run inside launch. The scroll
            // completes before the drawer starts opening.
            scrollState.scrollTo(0)
            drawerStates.open()
        }
    }
}
