/*
 * Exposes menuNavigationProcessor as a two-argument function. The navigation and local navigation
 * state are bound once, so callers pass only the target screen and its params.
 */
package navigation.templates

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.NavigationState
import com.elsadex.x_half.shared.viewmodel.ScreenParams
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import navigation.menuNavigationProcessor

internal class MenuNavigationHandler(
    private val navigation: Navigation,
    private val localNavigationState: MutableState<NavigationState>,
) : (Screen, ScreenParams) -> Unit {
    /**
     * mAlbumListTypes is forwarded unchanged as the screen params, whatever ScreenParams subtype
     * it is.
     */
    override fun invoke(
        mScreen: Screen,
        mAlbumListTypes: ScreenParams,
    ) {
        menuNavigationProcessor(
            navigation,
            localNavigationState,
            mScreen,
            mAlbumListTypes,
        )
    }
}
