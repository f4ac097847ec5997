/*
 * Handles a pager page change by checking the next gallery, flipping the shared visibility flag if
 * that gallery's file is missing, starting image loading, and then setting the status number from
 * the current gallery's type.
 */
package screens.top

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PageChangedAction(
    private val pagerState: PagerState,
    private val allGalleries: List<Gallery>,
    private val coroutineScope: CoroutineScope,
    private val visibleState: MutableState<Boolean>,
    private val images: Ref.ObjectRef<Any?>,
    private val statusState: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // The lookahead runs only when a next page exists; with 3 galleries, page 2 skips it.
        if (pagerState.currentPage < allGalleries.size - 1) {
            val nextVisible = allGalleries[pagerState.currentPage + 1]
            // The next picture's file is gone: toggle visibility
            if (!File(nextVisible.gallery_path).exists()) {
                visibleState.value = !visibleState.value
            }
            // Loading is launched in the scope, so invoke returns without waiting for it.
            coroutineScope.launch {
                loadGalleryImages(pagerState, images)
            }
        }
        val current = allGalleries[pagerState.currentPage]
        statusState.intValue =
            InformationEnum.valueOf(current.gallery_type.uppercase()).number
    }
}
