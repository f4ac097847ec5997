/*
 * Menu callback with two outcomes chosen by intentState: when true it reports "menu-top-01-016"
 * and calls startXppActivity on the context; when false it reports "menu-top-01-015" and asks
 * menuNavigationProcessor to open Screen.InstallXApp with WelcomeParams of type INSTALLXAPP.
 */
package navigation.templates

import android.content.Context

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.extension.startXppActivity
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.welcomepage.WelcomeListType
import com.elsadex.x_half.shared.viewmodel.screens.welcomepage.WelcomeParams

import navigation.menuNavigationProcessor

class InstallXAppAction(
    private val context: Context,
    private val navigation: Navigation,
    private val localNavigationState: MutableState<LocalNavigation>,
    private val intentState: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        // The flag is read on each invocation, not at construction, so a later change to
        // intentState takes effect on the next tap.
        if(intentState.value) {
            //Notification button
            FFPostHogTool.notifyButton("menu-top-01-016")
            context.startXppActivity()
        } else {
            //Notification button
            FFPostHogTool.notifyButton("menu-top-01-015")
            // Each branch reports its own button id before acting, so the two outcomes can be told
            // apart.
            menuNavigationProcessor(
                navigation = navigation,
                localNavigationState = localNavigationState,
                subScreenDestination = Screen.InstallXApp,
                subScreenParamsData = WelcomeParams(WelcomeListType.INSTALLXAPP)
            )
        }
    }
}
