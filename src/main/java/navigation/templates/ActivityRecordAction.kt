/*
 * Menu callback that first reports button id "menu-top-01-008" through FFPostHogTool, then hands
 * the shared Navigation and local navigation state to menuNavigationProcessor to open
 * Screen.ActivityRecord with SideListParams of type ACTIVITYRECORD. Implementing () -> Unit lets
 * an instance be passed wherever a no-argument callback is expected.
 */
package navigation.templates

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.side.SideListParams
import com.elsadex.x_half.shared.viewmodel.screens.side.SideListType

import navigation.menuNavigationProcessor

class ActivityRecordAction(
    private val navigation: Navigation,
    private val localNavigationState: MutableState<LocalNavigation>
) : () -> Unit {
    override operator fun invoke() {
        //Notification button
        FFPostHogTool.notifyButton("menu-top-01-008")

        // The button report has already been sent by this point, so it is recorded whatever this
        // call does.
        menuNavigationProcessor(
            navigation = navigation,
            localNavigationState = localNavigationState,
            subScreenDestination = Screen.ActivityRecord,
            subScreenParamsData = SideListParams(SideListType.ACTIVITYRECORD)
        )
    }
}
