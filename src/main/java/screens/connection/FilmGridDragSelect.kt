/*
 * Handles each drag movement over the film grid. It sets an auto-scroll speed from how close the
 * pointer is to the viewport's top or bottom edge and records the pointer position. It then passes
 * the grid, the film and selection getters, the selection callback and the shared anchor, last,
 * min and max index states to selectFilms to update the selection. These index states are the same
 * kinds that FilmGridDragStart seeds and the reset handlers set back to -1.
 */
package screens.connection

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import ua.hospes.lazygrid.LazyGridState
import viewmodel.FilmInfo

class FilmGridDragSelect(
    private val state: LazyGridState,
    private val autoScrollThreshold: Float,
    private val autoScrollSpeed: MutableIntState,
    private val currentOffset: MutableState<Offset>,
    private val getAllFilmInfoList: () -> List<FilmInfo>,
    private val getSelectedFilms: () -> Set<FilmInfo>,
    private val select: (Set<FilmInfo>) -> Unit,
    private val initialIndex: MutableIntState,
    private val lastIndexLocal: MutableIntState,
    private val minIndex: MutableIntState,
    private val maxIndex: MutableIntState,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        // Example: with threshold 100 and a viewport 1000 high, y 960 gives 40 from the bottom and
        // speed (100-40)/5 = 12; y 40 gives -12. The bottom is checked first, so it wins when both
        // edges are within the threshold.
        val distanceFromBottom = state.layoutInfo.viewportSize.height - change.position.y
        val distanceFromTop = change.position.y

        // Scroll automatically while the pointer is within the threshold of the bottom or top edge.
        autoScrollSpeed.intValue =
            if (distanceFromBottom < autoScrollThreshold) {
                ((autoScrollThreshold - distanceFromBottom) / 5f).toInt()
            } else if (distanceFromTop < autoScrollThreshold) {
                (-(autoScrollThreshold - distanceFromTop) / 5f).toInt()
            } else {
                0
            }

        // Stored before selecting, because selectFilms gets this state holder as the pointer
        // rather than the raw position.
        currentOffset.value = change.position

        selectFilms(
            gridState = state,
            films = getAllFilmInfoList,
            selectedFilms = getSelectedFilms,
            onSelectionChanged = select,

            pointer = currentOffset,
            anchor = initialIndex,
            lastSelected = lastIndexLocal,
            rangeStart = minIndex,
            rangeEnd = maxIndex,
        )
    }
}
