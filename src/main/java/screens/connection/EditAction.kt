package screens.connection

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester

/**
 * A "Edit" action to start editing by setting [isEditScreen] and requesting focus for the text field.
 *
 */
private class EditAction(
    private val focusManager: FocusManager,
    private val focusRequester: FocusRequester,
    private val isEditScreen: MutableState<Boolean>,
    private val isEditingOver: MutableState<Boolean>,
    private val isFirstInit: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // The edit state is set before focus is requested, so the field is editable when it gains
        // focus.
        isEditScreen.value = true
        isEditingOver.value = false
        // Clearing first lets the request below re-focus a field that is already focused.
        focusManager.clearFocus()
        focusRequester.requestFocus()
        isFirstInit.value = false
    }
}
