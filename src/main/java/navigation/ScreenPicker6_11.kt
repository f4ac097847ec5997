/*
 * Private no-argument callback that sets the shared DKMPApp.InternetConnectivityState.count to 1
 * each time it is invoked.
 */
package navigation

import com.elsadex.x_half.DKMPApp

private object ScreenPicker6_11 : () -> Unit {
    override fun invoke() {
        DKMPApp.InternetConnectivityState.count = 1
    }
}
