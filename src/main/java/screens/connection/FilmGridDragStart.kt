/*
 * Begins a drag selection on the film grid. It records the touch offset and finds the film under
 * it by its handle key. That film's index becomes the anchor and the initial last, min and max
 * bounds of the range. The film is then added to the selection if it is selectable and not already
 * selected.
 */
package screens.connection

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import screens.photo.listItemKeyAtPosition
import ua.hospes.lazygrid.LazyGridState
import viewmodel.FilmInfo
import viewmodel.FilmInfoState

class FilmGridDragStart(
    private val state: LazyGridState,
    private val currentOffset: MutableState<Offset>,
    private val getAllFilmInfoList: () -> List<FilmInfo>,
    private val getSelectedFilms: () -> Set<FilmInfo>,
    private val select: (Set<FilmInfo>) -> Unit,
    private val initialIndex: MutableIntState,
    private val minIndex: MutableIntState,
    private val maxIndex: MutableIntState,
    private val lastIndexLocal: MutableIntState,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        currentOffset.value = offset
        // If no grid item lies under the offset, only the offset is recorded and the index states
        // keep their earlier values.
        val key = state.listItemKeyAtPosition(offset)?.toInt() ?: return

        val filmInfo = getAllFilmInfoList().find { it.handle == key }
        val itemIndex = getAllFilmInfoList().indexOfFirst { it.handle == key }

        // If no film has this handle, indexOfFirst gives -1, so all four index states become -1
        // and nothing is selected.
        initialIndex.intValue = itemIndex
        minIndex.intValue = initialIndex.intValue
        maxIndex.intValue = initialIndex.intValue
        lastIndexLocal.intValue = initialIndex.intValue

        // Films in an error or unknown state can't be selected.
        if (filmInfo != null
            && !getSelectedFilms().contains(filmInfo)
            && filmInfo.status != FilmInfoState.ERROR
            && filmInfo.status != FilmInfoState.UNKNOWN) {
            select(getSelectedFilms() + filmInfo)
        }
    }
}
