/*
 * Steps the pager back one page when past the first, toggling a flag if the previous gallery's
 * file is missing, then sets the status from the current gallery's type.
 */
package screens.top

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class InitPictureAction(private val pagerState: PagerState,
                        private val allGalleries: List<Gallery>,
                        private val coroutineScope: CoroutineScope,
                        private val visibleDelegate: MutableState<Boolean>,
                        private val statusDelegate: MutableIntState,

) : () -> Unit {
    override fun invoke() {
        if (pagerState.currentPage > 0) {
            // For page 3 this checks allGalleries[2]; the flag is flipped, not set, so two misses
            // in a row restore it.
            if (!File(allGalleries[pagerState.currentPage - 1].gallery_path).exists()) {
                visibleDelegate.value = !visibleDelegate.value
            }

            coroutineScope.launch {
                pagerState.scrollToPage(
                    (pagerState.currentPage - 1).coerceAtLeast(0)
                )
            }
        }
        // The type is uppercased to match an InformationEnum constant name; valueOf throws if none
        // matches.
        statusDelegate.intValue =
            InformationEnum.valueOf(allGalleries[pagerState.currentPage].gallery_type.uppercase()).number
    }
}
