/*
 * Menu callback that reports button id "menu-top-01-011" and then asks menuNavigationProcessor to
 * open Screen.Agreement1. It passes the same SideListParams type, AGREEMENTFORUSEETCSCREEN, as
 * AgreementAction, so the two entries differ only in destination screen and reported id.
 */
package navigation.templates

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.side.SideListParams
import com.elsadex.x_half.shared.viewmodel.screens.side.SideListType

import navigation.menuNavigationProcessor

class AgreementAlternateAction(
    private val navigation: Navigation,
    private val localNavigationState: MutableState<LocalNavigation>
) : () -> Unit {
    override operator fun invoke() {
        //Notification button
        FFPostHogTool.notifyButton("menu-top-01-011")

        menuNavigationProcessor(
            navigation = navigation,
            localNavigationState = localNavigationState,
            subScreenDestination = Screen.Agreement1,
            subScreenParamsData = SideListParams(SideListType.AGREEMENTFORUSEETCSCREEN)
        )
    }
}
