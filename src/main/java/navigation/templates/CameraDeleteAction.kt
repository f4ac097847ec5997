/*
 * Menu callback that reports button id "menu-top-01-003" and then asks menuNavigationProcessor to
 * open Screen.Delete with CameraListParams of type DELETESCREEN. It is the only entry here that
 * passes camera-list parameters instead of side-list parameters.
 */
package navigation.templates

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.camera.CameraListParams
import com.elsadex.x_half.shared.viewmodel.screens.camera.CameraListType

import navigation.menuNavigationProcessor

class CameraDeleteAction(
    private val navigation: Navigation,
    private val localNavigationState: MutableState<LocalNavigation>
) : () -> Unit {
    override operator fun invoke() {
        //Notification button
        FFPostHogTool.notifyButton("menu-top-01-003")
        // The report above always runs before this navigation call.
        menuNavigationProcessor(
            navigation = navigation,
            localNavigationState = localNavigationState,
            subScreenDestination = Screen.Delete,
            subScreenParamsData = CameraListParams(CameraListType.DELETESCREEN)
        )
    }
}
