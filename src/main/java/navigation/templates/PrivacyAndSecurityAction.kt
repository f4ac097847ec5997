/*
 * Menu callback that asks menuNavigationProcessor to open Screen.PrivacyAndSecurity with no
 * parameter object. Unlike most sibling actions, it reports nothing to FFPostHogTool before
 * navigating.
 */
package navigation.templates

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.Screen

import navigation.menuNavigationProcessor

class PrivacyAndSecurityAction(
    private val navigation: Navigation,
    private val localNavigationState: MutableState<LocalNavigation>
) : () -> Unit {
    override operator fun invoke() {
        // Null params, since this destination is not opened with a list type.
        menuNavigationProcessor(
            navigation = navigation,
            localNavigationState = localNavigationState,
            subScreenDestination = Screen.PrivacyAndSecurity,
            subScreenParamsData = null
        )
    }
}
