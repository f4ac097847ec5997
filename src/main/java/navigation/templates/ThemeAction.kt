/*
 * Menu callback that reports button id "menu-top-01-005" and then asks menuNavigationProcessor to
 * open Screen.Theme with SideListParams of type RINGTHEMESCREEN. Implementing () -> Unit lets an
 * instance be passed wherever a no-argument callback is expected.
 */
package navigation.templates

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.side.SideListParams
import com.elsadex.x_half.shared.viewmodel.screens.side.SideListType

import navigation.menuNavigationProcessor

class ThemeAction(
    private val navigation: Navigation,
    private val localNavigationState: MutableState<LocalNavigation>
) : () -> Unit {
    override operator fun invoke() {
        //Notification button
        FFPostHogTool.notifyButton("menu-top-01-005")

        // The button report is sent before this call, so it is recorded whatever this call does.
        menuNavigationProcessor(
            navigation = navigation,
            localNavigationState = localNavigationState,
            subScreenDestination = Screen.Theme,
            subScreenParamsData = SideListParams(SideListType.RINGTHEMESCREEN)
        )
    }
}
