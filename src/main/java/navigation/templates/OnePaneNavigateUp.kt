/*
 * Bundles a Navigation, a SaveableStateHolder and the local NavigationState holder into a () ->
 * Unit, so calling it runs navigateUp with those three without the caller capturing them.
 */
package navigation.templates

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.SaveableStateHolder
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.NavigationState
import navigation.navigateUp

private class OnePaneNavigateUp(
    private val navigation: Navigation,
    private val saveableStateHolder: SaveableStateHolder,
    private val localNavigationState: MutableState<NavigationState>
) : () -> Unit {
    override fun invoke() {
        navigation.navigateUp(saveableStateHolder, localNavigationState)
    }
}
