/*
 * A menu action that logs a menu button event and then opens the WhereToStart screen with the
 * usage info list type. The navigation and local navigation state are bound once at construction.
 */
package navigation.templates

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.NavigationState
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.welcomepage.WelcomeListType
import com.elsadex.x_half.shared.viewmodel.screens.welcomepage.WelcomeParams
import navigation.menuNavigationProcessor

internal class ShowUsageInfoAction(
    private val navigation: Navigation,
    private val localNavigationState: MutableState<NavigationState>,
) : () -> Unit {

    //opens the welcome page with the usage info list
    override fun invoke() {
        // The analytics event is sent before the navigation call, within the same invocation.
        FFPostHogTool.notifyButton("menu-top-01-007")
        menuNavigationProcessor(
            navigation,
            localNavigationState,
            Screen.WhereToStart,
            WelcomeParams(WelcomeListType.USAGEINFOSCREEN)
        )
    }
}
