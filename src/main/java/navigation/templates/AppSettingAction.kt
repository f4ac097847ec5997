/*
 * Menu callback that reports button id "menu-top-01-006" and then passes the navigation objects to
 * menuNavigationProcessor to open Screen.AppSetting.
 */
package navigation.templates

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.Screen

import navigation.menuNavigationProcessor

class AppSettingAction(
    private val navigation: Navigation,
    private val localNavigationState: MutableState<LocalNavigation>
) : () -> Unit {
    override operator fun invoke() {
        //Notification button
        FFPostHogTool.notifyButton("menu-top-01-006")

        // Unlike the side-list entries, this destination is opened without any parameter object.
        menuNavigationProcessor(
            navigation = navigation,
            localNavigationState = localNavigationState,
            subScreenDestination = Screen.AppSetting,
            subScreenParamsData = null
        )
    }
}
