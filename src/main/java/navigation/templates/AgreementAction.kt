/*
 * Menu callback that reports button id "menu-top-01-010" and then asks menuNavigationProcessor to
 * open Screen.Agreement with SideListParams of type AGREEMENTFORUSEETCSCREEN.
 * AgreementAlternateAction passes the same list type but a different screen and button id, so only
 * the destination and id set the two entries apart.
 */
package navigation.templates

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.side.SideListParams
import com.elsadex.x_half.shared.viewmodel.screens.side.SideListType

import navigation.menuNavigationProcessor

class AgreementAction(
    private val navigation: Navigation,
    private val localNavigationState: MutableState<LocalNavigation>
) : () -> Unit {
    override operator fun invoke() {
        //Notification button
        FFPostHogTool.notifyButton("menu-top-01-010")

        menuNavigationProcessor(
            navigation = navigation,
            localNavigationState = localNavigationState,
            subScreenDestination = Screen.Agreement,
            subScreenParamsData = SideListParams(SideListType.AGREEMENTFORUSEETCSCREEN)
        )
    }
}
