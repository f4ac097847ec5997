package navigation.templates

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.utils.FFPostHogTool

/**
 * Menu action that only raises a flag; whoever observes the state reacts to it.
 */
class PrintAndGiftAction(
    private val isPrintAndGiftState: MutableState<Boolean>
) : () -> Unit {
    /**
     * Sets the flag to true but never clears it.
     */
    override operator fun invoke() {
        //Notification button
        FFPostHogTool.notifyButton("menu-top-01-013")
        // Set the print and gift flag
        isPrintAndGiftState.value = true
    }
}
