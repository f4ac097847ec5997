/*
 * Menu callback that asks menuNavigationProcessor to open Screen.HowToUseCameraScreen with
 * SideListParams of type HOWTOUSECAMERASCREEN.
 */
package navigation.templates

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.side.SideListParams
import com.elsadex.x_half.shared.viewmodel.screens.side.SideListType

import navigation.menuNavigationProcessor

class HowToUseCameraAction(
    private val navigation: Navigation,
    private val localNavigationState: MutableState<LocalNavigation>
) : () -> Unit {
    override operator fun invoke() {
        // Unlike most sibling actions, nothing is reported to FFPostHogTool before navigating, so
        // this entry leaves no button notification.
        menuNavigationProcessor(
            navigation = navigation,
            localNavigationState = localNavigationState,
            subScreenDestination = Screen.HowToUseCameraScreen,
            subScreenParamsData = SideListParams(SideListType.HOWTOUSECAMERASCREEN)
        )
    }
}
