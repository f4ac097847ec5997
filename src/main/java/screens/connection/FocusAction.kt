package screens.connection

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

/**
 * A "Focus" action to give focus back to the text field by requesting focus after resetting [isEditingOver].
 *
 */
private class FocusAction(
    private val focusRequester: FocusRequester,
    private val isEditingOver: MutableState<Boolean>,
    private val isFirstInit: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // Reset before requesting focus so editing is not treated as over once the field regains
        // focus.
        isEditingOver.value = false
        focusRequester.requestFocus()
        isFirstInit.value = false
    }
}
