/*
 * Scrolls a lazy list so the row holding the film being downloaded comes into view.
 */
package component

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.unit.Dp
import com.elsadex.x_half.shared.utils.FFLog

internal suspend fun scrollToFocusedFilm(
    downLoadingPosition: Int,
    filmCount: Int,
    listState: LazyListState,
    height: Dp,
) {
    FFLog.d("FilmTransferList", "focusPosition $downLoadingPosition/$filmCount")

    // Rows hold six films each and are listed newest first
    val scrollToIndex = (filmCount / 6) - (downLoadingPosition + 1) / 6
    // The offset is negative and scales with the numeric height value; for example, a height of
    // 100.dp gives -350.
    val scrollToPx = (-height.value * 3.5).toInt()
    listState.animateScrollToItem(scrollToIndex, scrollToPx)
}
