/*
 * Moves the pager one page per drag event. A positive amount goes back a page, and zero or a
 * negative amount goes forward, kept within the gallery count.
 */
package screens.top

import androidx.compose.foundation.pager.PagerState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

suspend fun ScrollPagerOnDrag(
    dragAmount: Float,
    pagerState: PagerState,
    allGalleries: List<Gallery>,
) {
    if (dragAmount > 0) {
        pagerState.scrollToPage((pagerState.currentPage - 1).coerceAtLeast(0))
    } else {
        // With 5 galleries on page 4, the target is 5 clamped to 4, so the pager stays.
        pagerState.scrollToPage((pagerState.currentPage + 1).coerceAtMost(allGalleries.size - 1))
    }
}
