/*
 * A callback that inverts the shared visibility flag each time it is invoked.
 */
package screens.top

import androidx.compose.runtime.MutableState

class VisibilityToggleAction(
    private val visibleState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        visibleState.value = !visibleState.value
    }
}
