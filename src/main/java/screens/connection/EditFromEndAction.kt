package screens.connection

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/**
 * A "Edit from end" action to start editing from the end of the text in the [textFieldValue] while setting [isEditScreen] and requesting focus.
 *
 */
private class EditFromEndAction(
    private val focusManager: FocusManager,
    private val focusRequester: FocusRequester,
    private val textFieldValue: MutableState<TextFieldValue>,
    private val isEditScreen: MutableState<Boolean>,
    private val isEditingOver: MutableState<Boolean>,
    private val isFirstInit: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // A collapsed selection at the text length puts the cursor after the last character, e.g.
        // position 5 for "hello".
        textFieldValue.value = textFieldValue.value.copy(selection = TextRange(textFieldValue.value.text.length))
        isEditScreen.value = true
        isEditingOver.value = false
        // Focus is cleared before requesting it again so the request takes effect even if the
        // field already holds focus.
        focusManager.clearFocus()
        focusRequester.requestFocus()
        // Cleared last, after the edit state and focus request are set.
        isFirstInit.value = false
    }
}
