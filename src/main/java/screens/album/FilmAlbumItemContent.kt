package screens.album

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.album.AlbumListType
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.AlbumTimeListType
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import util.stringResource

/**
 * Receives the film albums unsorted; the order shown is fixed in invoke, and the two MutableStates
 * are passed on to FilmMoreClick.
 */
internal class FilmAlbumItemContent(
    private val galleryListFilm: List<Album>,
    private val calculateIntValueForPostHog: MutableState<String>,
    private val isFilmItemClick: MutableState<Boolean>,
    private val onMoreIconClick: (Screen, AlbumTimeListType) -> Unit,
    private val onFilmItemClick: (Album, AlbumListType) -> Unit
) {
    @Composable fun invoke(scope: LazyItemScope) {
        // Album rows carry no cloud count or rate, so the order starts from the number in the name.
        val comparator: Comparator<Album> = AlbumNameNumberDescending()

        // Ties on count and rate fall back to a trailing "(n)" in the name, larger n first, so
        // "Roll (3)" precedes "Roll (2)".
        val customComparator = Comparator<Album> { album1, album2 ->
            val baseCompare = comparator.compare(album1, album2)
            if (baseCompare != 0) return@Comparator baseCompare

            // A name with no trailing parenthesised digits, or digits too large for Int, counts as
            // 0 and sorts after numbered names.
            val num1 = Regex("\\((\\d+)\\)$").find(album1.album_name)
                ?.groups?.get(1)?.value?.toIntOrNull() ?: 0
            val num2 = Regex("\\((\\d+)\\)$").find(album2.album_name)
                ?.groups?.get(1)?.value?.toIntOrNull() ?: 0

            num2.compareTo(num1) // 降序
        }

        // Re-sorted on every recomposition; sortedWith is stable, so full ties keep their input
        // order.
        val sortedGalleryListFilm = galleryListFilm.sortedWith(customComparator)

        FilmAlbumScreen(
            sortedGalleryListFilm,
            stringResource(R.string.galbum_album_top_01),
            FilmMoreClick(onMoreIconClick, calculateIntValueForPostHog, isFilmItemClick),
            FilmItemClick(onFilmItemClick))
    }
}
