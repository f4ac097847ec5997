/*
 * Supports drag-to-select on a film grid and lays out the pairing screen. Small wrapper functions
 * read and write the Compose state holders for the pointer offset, the anchor index, the last
 * handled index and the widest range reached. As the pointer moves, selectFilms maps the pointer
 * offset to a film index, rebuilds the selection from the anchor to that index and hands the
 * result to a callback. PairingFilmContent places a selection top bar above content supplied by
 * the caller.
 */
package screens.connection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import kotlin.math.max
import kotlin.math.min
import screens.bars.Header_Sub
import screens.bars.HeaderSubEnum
import screens.bars.TopBarItemSelected
import screens.photo.listItemKeyAtPosition
import screens.photo.toIntRect
import styling.customScheme
import ua.hospes.lazygrid.LazyGridState
import viewmodel.FilmInfo
import viewmodel.FilmInfoState

/**
 * Each setter below replaces the held value, and each getter returns it unchanged.
 */
fun setRangeEnd(state: MutableIntState, value: Int) { state.intValue = value }
private fun setPairingFilmFlagA(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun setPairingFilmFlagB(state: MutableState<Boolean>, value: Boolean) { state.value = value }

fun setPointerOffset(state: MutableState<Offset>, value: Offset) { state.value = value }
fun setFilmListSelection(state: MutableState<Set<FilmInfo>>, value: Set<FilmInfo>)
{ state.value = value }
fun setFilmListFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }
fun initAnchorIndex(state: MutableIntState, value: Int) { state.intValue = value }
fun setAnchorIndex(state: MutableIntState, value: Int) { state.intValue = value }
fun setLastIndex(state: MutableIntState, value: Int) { state.intValue = value }
fun setRangeStart(state: MutableIntState, value: Int) { state.intValue = value }
fun pointerOffset(state: MutableState<Offset>): Offset = state.value
fun anchorIndex(state: MutableIntState): Int = state.intValue
fun lastIndexOf(state: MutableIntState): Int = state.intValue
fun rangeStartOf(state: MutableIntState): Int = state.intValue
fun rangeEndOf(state: MutableIntState): Int = state.intValue

/** Index in films of the film whose grid item lies under offset, or -1 if none does. */
fun findItemIdx(offset: Offset, state: LazyGridState, films: List<FilmInfo>): Int =
    listItemKeyAtPosition(state, offset)?.let { key -> films.indexOfFirst { it.handle == key } } ?: -1

/**
 * Recomputes the selection for the current pointer position. It returns without calling
 * onSelectionChanged when no anchor is set (-1), when the pointer maps to no film, or when the
 * index equals the one handled last, so repeated moves over the same item do nothing.
 */
fun selectFilms(
    gridState: LazyGridState,
    films: () -> List<FilmInfo>,
    selectedFilms: () -> Set<FilmInfo>,
    onSelectionChanged: (Set<FilmInfo>) -> Unit,
    pointer: MutableState<Offset>,
    anchor: MutableIntState,
    lastSelected: MutableIntState,
    rangeStart: MutableIntState,
    rangeEnd: MutableIntState
) {
    val pointerItemKey = listItemKeyAtPosition(gridState, pointerOffset(pointer))
    val films = films.invoke()
    val pointerItemIndex =
        if (pointerItemKey == null) {
            // Pointer is not over an item: take the last visible item that lies before it
            val visibleEntry = gridState.layoutInfo.visibleItemsInfo
                .asReversed()
                .firstOrNull { entry ->
                    entry.toIntRect().right < pointerOffset(pointer).x
                            && pointerOffset(pointer).y <= entry.toIntRect().bottom
                            && entry.toIntRect().top <= pointerOffset(pointer).y
                            || entry.toIntRect().bottom < pointerOffset(pointer).y
                }
            // A key that is not an Int leaves itemKey null, which leads to the first-visible-item
            // branch.
            val itemKey = visibleEntry?.key as? Int
            val index = films.indexOfFirst { it.handle == itemKey }
            if (itemKey == null) {
                // No visible item lies before the pointer, for example when it is above the first
                // row. The film just before the first visible one is used, or the first visible
                // one itself when it is at index 0.
                films.getOrNull(gridState.firstVisibleItemIndex - 1)?.handle
                    ?: films.getOrNull(gridState.firstVisibleItemIndex)
                        ?.handle
            } else {
                // If the anchor is at or after the preceding item, the drag runs backwards, so the
                // next item (index + 1) is used, or the anchor itself if the two coincide.
                // Otherwise the preceding item is the end. Example: with the anchor at 6 and the
                // pointer in a gap after item 3, item 4 is used.
                if (anchorIndex(anchor) >= index) {
                    if (anchorIndex(anchor) == index) {
                        films[anchorIndex(anchor)].handle
                    } else {
                        films[index + 1]
                            .handle
                    }
                } else {
                    itemKey
                }
            }
        } else {
            pointerItemKey
        }.let { index -> films.indexOfFirst { film -> film.handle == index } }
    if (anchorIndex(anchor) != -1 && pointerItemIndex != -1 && lastIndexOf(lastSelected) != pointerItemIndex) {
        val start = min(anchorIndex(anchor), pointerItemIndex)
        val end = max(anchorIndex(anchor), pointerItemIndex)
        // rangeStart and rangeEnd only widen, keeping the farthest extent reached, which lets
        // items be dropped when the pointer moves back. Example: anchor 5, an earlier drag to 9
        // (range 5..9), pointer now at 7. Items 5..7 are added, subList(5, 5) removes nothing, and
        // items 8 and 9 are removed. Films with status ERROR or UNKNOWN are never added, and the
        // removal also drops items that were selected before the drag began.
        val rangeInit = min(start, rangeStartOf(rangeStart))
        val rangeTerm = max(end, rangeEndOf(rangeEnd))
        setRangeStart(rangeStart, rangeInit)
        setRangeEnd(rangeEnd, rangeTerm)
        // Add the current range and drop items of the widest range that fall outside it
        onSelectionChanged(
            selectedFilms.invoke() + films.subList(
                start, end + 1
            ).filter { !(it.status == FilmInfoState.ERROR || it.status == FilmInfoState.UNKNOWN) } - films.subList(
                rangeStartOf(rangeStart),
                start
            ) - films.subList(
                end + 1,
                rangeEndOf(rangeEnd) + 1
            )
        )
        // This is recorded only after a change, so a later call with the same index returns early.
        setLastIndex(lastSelected, pointerItemIndex)
    }
}

/**
 * Builds the screen frame: a top bar with the selected count and the back action, plus a filter
 * header that passes through the select-all and cancel-all callbacks. The header shows loading
 * while canSelect is false.
 */
@Composable
fun PairingFilmContent(
    selectedCount: Int,
    onBackClicked: () -> Unit,
    canSelect: Boolean,
    selectAll: () -> Unit,
    noSelectAll: () -> Unit,
    content: @Composable BoxScope.() -> Unit,
) {

    Scaffold(
        topBar = {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TopBarItemSelected(
                    onclick = onBackClicked,
                    clickNum = selectedCount,
                )
                Header_Sub(
                    number = HeaderSubEnum.HAVE_FILTER.number,
                    isLoading = !canSelect,
                    onClickSelectAll = selectAll,
                    onClickCancelAll = noSelectAll
                )
            }
        },
        containerColor = MaterialTheme.customScheme.colorBg_1,
        content = { paddingValues ->
            Box(
                modifier = Modifier
                    .consumeWindowInsets(paddingValues)
                    .padding(top = 50.dp)
                    .fillMaxSize(),
                contentAlignment = Alignment.TopStart,
            ) {
                // The caller's content runs in BoxScope, laid out 50 dp below the top after the
                // Scaffold's insets are consumed.
                content.invoke(this)
            }
        }
    )
}
