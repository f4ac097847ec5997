/*
 * Callback bound to a Navigation instance that, when invoked, passes that instance's events to
 * doNotShowDialogOnTransmitCompleteAgain.
 */
package navigation

import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.camerabrowsing.doNotShowDialogOnTransmitCompleteAgain

class ScreenPicker6_158_1(
    private val navigation: Navigation
) : () -> Unit {
    override fun invoke() {
        doNotShowDialogOnTransmitCompleteAgain(navigation.events)
    }
}
