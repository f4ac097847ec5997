/*
 * Flips the date-choice state by writing back the negation of readDateChoose.
 */
package screens.choose

import androidx.compose.runtime.MutableState

private class DateChooseToggleAction(
    private val dateChoose: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        dateChoose.writeDateChoose(!readDateChoose(dateChoose))
    }
}
