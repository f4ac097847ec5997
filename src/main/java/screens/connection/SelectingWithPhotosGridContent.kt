/*
 * Builds the photo grid's content as a function object that a LazyGridScope content slot can take
 * directly. Each call first copies the grid's scroll-in-progress flag into isScrolling. It then
 * emits one ImageItem per value in reversedRange, passing on the selection callbacks, the
 * available cell layouts and the pinch-zoom state's current cells. In select mode it also adds a
 * trailing spacer.
 */
package screens.connection

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dokar.pinchzoomgrid.PinchZoomGridScope
import com.dokar.pinchzoomgrid.PinchZoomGridState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

internal class SelectingWithPhotosGridContent(
    private val thisPinchZoomGridLayout: PinchZoomGridScope,
    private val reversedRange: List<Int>,
    private val isSelect: Boolean,
    private val indexList: List<Int>,
    private val getThumbnail: (Int) -> ByteArray,
    private val images: List<Gallery>,
    private val contains: (Gallery) -> Boolean,
    private val select: (Gallery) -> Unit,
    private val noSelect: (Gallery) -> Unit,
    private val onListItemClick: (Gallery) -> Unit,
    private val cellsList: List<GridCells>,
    private val state: PinchZoomGridState,
) : (LazyGridScope) -> Unit {
    /**
     * The scroll flag is read only when this content is invoked, so isScrolling holds the value
     * from the latest grid rebuild rather than following every scroll frame.
     */
    override fun invoke(gridScope: LazyGridScope) {
        // Publish whether the grid is currently scrolling
        isScrolling = thisPinchZoomGridLayout.gridState.isScrollInProgress

        // Each value in reversedRange becomes the index of one ImageItem. No key is given, so
        // Compose keys these items by position, and reordering reversedRange changes which item
        // keeps which state.
        gridScope.items(reversedRange) { item ->
            ImageItem(
                indexList = indexList,
                getThumbnail = getThumbnail,
                images = images,
                isSelect = isSelect,
                contains = contains,
                select = select,
                noSelect = noSelect,
                onListItemClick = onListItemClick,
                index = item,
                cellsList = cellsList,
                currentCell = state.currentCells,
                pinchGridScope = thisPinchZoomGridLayout,
            )
        }
        if (isSelect) {
            // Only in select mode is a 100 dp spacer added after the last image, which adds
            // scrollable room below the final row.
            gridScope.item { Spacer(modifier = Modifier.height(100.dp)) }
        }
    }
}
