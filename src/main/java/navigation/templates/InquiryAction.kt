/*
 * Menu callback that reports button id "menu-top-01-009", records on navigation.events that the
 * inquiry was started from Settings, and only then asks menuNavigationProcessor to open
 * Screen.Inquiry without parameters.
 */
package navigation.templates

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.inquiry.InquiryFromWhereRepresentation
import com.elsadex.x_half.shared.viewmodel.screens.inquiry.setInquiryFromWhereRepresentation

import navigation.menuNavigationProcessor

class InquiryAction(
    private val navigation: Navigation,
    private val localNavigationState: MutableState<LocalNavigation>
) : () -> Unit {
    override operator fun invoke() {
        //Notification button
        FFPostHogTool.notifyButton("menu-top-01-009")

        // The origin is set before navigating, not after, so it is already in place when the
        // navigation call runs.
        navigation.events.setInquiryFromWhereRepresentation(
            InquiryFromWhereRepresentation.Settings
        )
        // No parameter object is passed; the origin set above is the only context supplied.
        menuNavigationProcessor(
            navigation = navigation,
            localNavigationState = localNavigationState,
            subScreenDestination = Screen.Inquiry,
            subScreenParamsData = null
        )
    }
}
