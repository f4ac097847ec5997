/*
 * Handles a press on the film album's more icon. It always reports a button event, then opens the
 * film album screen only while a flag owned by the caller is false; it sets that flag but never
 * clears it.
 */
package screens.album

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.AlbumTimeListType

internal class FilmMoreClick(
    private val onMoreIconClick: (Screen, AlbumTimeListType) -> Unit,
    private val calculateIntValueForPostHog: MutableState<String>,
    private val isFilmItemClick: MutableState<Boolean>
) : () -> Unit {

    override operator fun invoke() {
        FFPostHogTool.notifyButton("album-top-01-${calculateIntValueForPostHog.value}-004")
        // Navigate only once until the flag is reset
        if (!isFilmItemClick.value) {
            FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.isClickFilmItem =
                true
            onMoreIconClick(
                Screen.FilmAlbum,
                AlbumTimeListType.FILMALBUM
            )
            // The flag is set after navigation, so later presses only log until the caller resets
            // the flag to false.
            isFilmItemClick.value = true
        }
    }
}
