/*
 * A composable that renders the current screen through ScreenPicker and routes its callbacks back
 * into state supplied by the caller. Forward navigation uses navigationProcessor bound to the
 * local navigation state. Back navigation uses navigateUp with the saveable state holder. The
 * scroll flag and the first visible item indexes for gallery and album are written into the
 * mutable states passed to the constructor.
 */
package navigation.templates

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.saveable.SaveableStateHolder
import com.elsadex.x_half.shared.model.AppState
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.NavigationState
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import navigation.ScreenPicker
import navigation.navigateUp
import navigation.navigationProcessor

internal class ScreenPickerContent(
    private val navigation: Navigation,
    private val screenIdentifier: ScreenIdentifier,
    private val localNavigationState: MutableState<NavigationState>,
    private val isScrollList: MutableState<Boolean>,
    private val mFirstVisibleItemIndexGallery: MutableIntState,
    private val mFirstVisibleItemIndexAlbum: MutableIntState,
    private val appState: State<AppState>,
    private val saveableStateHolder: SaveableStateHolder,
) {
    @Composable
    operator fun invoke() {
        // Reading appState.value inside the composable makes it recompose whenever the app state
        // changes.
        val state = appState.value
        ScreenPicker(
            navigation,
            state,
            screenIdentifier,
            navigation.navigationProcessor(localNavigationState),
            {
                // This is wrapped in a lambda, so navigateUp runs only when ScreenPicker calls
                // back, never during composition.
                navigation.navigateUp(
                    saveableStateHolder,
                    localNavigationState,
                )
            },
            { isScrollList.value = it },
            { mFirstVisibleItemIndexGallery.intValue = it },
            { mFirstVisibleItemIndexAlbum.intValue = it },
            null
        )
    }
}
