package screens.connection

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.delay
import ua.hospes.lazygrid.GridCells
import ua.hospes.lazygrid.LazyGridState
import ua.hospes.lazygrid.LazyVerticalGrid
import ua.hospes.lazygrid.items

@Composable
fun FilmGrid(
    filmInfoList: List<FilmInfo>,

    state: LazyGridState,
    getAllFilmInfoList: () -> List<FilmInfo>,

    selectedFilms: Set<FilmInfo>,
    getSelectedFilms: () -> Set<FilmInfo>,
    select: (FilmInfo) -> Unit,
    onSelectedChanged: (FilmInfo, Boolean) -> Unit,
) {
    // Read once for the remembered column count; a later width change keeps the first count.
    val screenWidth = LocalConfiguration.current.screenWidthDp
    // Adds columns while more than 360dp of the screen width would stay free
    val gridColumns = remember {
        // At least two columns always; on a 1000dp screen 3 columns take 468dp leaving 532 free, 4
        // take 644 leaving 356, so the grid gets 4.
        var columns = 2
        var takenWidth = columns * 116 + (columns - 1) * 60
        while (screenWidth - takenWidth > 360) {
            columns++
            takenWidth = columns * 116 + (columns - 1) * 60
        }
        columns
    }
    // Each column takes 116dp of card plus 60dp of spacing, e.g. 3 columns give a 528dp grid.
    val gridWidth = remember(gridColumns) { gridColumns * (116 + 60) }

    val density = LocalDensity.current
    val scroll: MutableIntState = remember { mutableIntStateOf(0) }
    val autoScrollThreshold = remember(density) { with(density) { 200.dp.toPx() } }
    val defaultIndex = -1
    // initialIndex, lastIndexByInner, minIndex and maxIndex use -1 as "no drag in progress";
    // onDragEnd and onDragCancel put all four back to -1.
    val initialIndex: MutableIntState = remember { mutableIntStateOf(-1) }
    val lastIndexByInner: MutableIntState = remember { mutableIntStateOf(-1) }
    // minIndex and maxIndex bound the range the current drag has toggled; lastIndexByInner is the
    // item under the finger at the previous drag event.
    val minIndex: MutableIntState = remember { mutableIntStateOf(-1) }
    val maxIndex: MutableIntState = remember { mutableIntStateOf(-1) }
    val currentOffset = remember { mutableStateOf(Offset(0f, 0f)) }
    val scrollTrigger = scroll.intValue != 0
    // Keyed on whether scrolling is active, not on the step, so flipping between -50 and 50 keeps
    // the same loop running; the loop ends once a drag end or cancel sets scroll back to 0.
    LaunchedEffect(scrollTrigger) {
        while (scroll.intValue != 0) {
            state.scrollBy(scroll.intValue.toFloat())
            delay(100)
            // Scrolling moves items under a still finger, so the selection is recomputed from the
            // last pointer offset after every step; without this, items scrolled under the finger
            // would be skipped until the finger moved.
            if (initialIndex.intValue != -1 && maxIndex.intValue != -1) {
                selectFilms(
                    state = state,
                    currentOffset = currentOffset,
                    initialIndex = initialIndex,
                    lastIndexLocal = lastIndexByInner,
                    minIndex = minIndex,
                    maxIndex = maxIndex,
                    getAllFilmInfoList = getAllFilmInfoList,
                    getSelectedFilms = getSelectedFilms,
                    select = select,
                )
            }
        }
    }
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(gridColumns),
            contentPadding = PaddingValues(bottom = 100.dp),
            modifier = Modifier
                .padding(start = 20.dp, top = 40.dp, end = 20.dp)
                .width(gridWidth.dp)
                .pointerInput(Unit) {
                    // Selection starts only after a long press, so ordinary drags still scroll the
                    // grid and taps still reach each card's own click handling.
                    detectDragGesturesAfterLongPress(
                        onDragStart = { offset ->
                            currentOffset.value = offset
                            initialIndex.value = findItemIdx(
                                offset,
                                state,
                                getAllFilmInfoList(),
                            )
                            if (initialIndex.value != -1) {
                                // findItemIdx returned an index into the full list, so the item is
                                // looked up there and not in filmInfoList.
                                val item = getAllFilmInfoList()[initialIndex.value]
                                val oldSelected = getSelectedFilms().contains(item)
                                val currentSelected = !oldSelected
                                minIndex.value = initialIndex.value
                                maxIndex.value = initialIndex.value
                                lastIndexByInner.value = initialIndex.value
                                // select is called for every item that changes state, so it is
                                // expected to flip the item's current selection.
                                select(item)
                            }
                        },
                        onDrag = { change, _ ->
                            currentOffset.value = change.position
                            if (initialIndex.value != -1) {
                                // Reset on every drag event so auto-scroll stops as soon as the
                                // finger leaves both edge bands.
                                scroll.value = 0
                                // Within 200dp of the top edge the grid scrolls up 50px every
                                // 100ms; the bottom check runs second, so on a viewport shorter
                                // than 400dp the bottom band wins where both match.
                                if (change.position.y < autoScrollThreshold) {
                                    scroll.intValue = -50
                                }
                                if (change.position.y > state.layoutInfo.viewportSize.height - autoScrollThreshold) {
                                    scroll.intValue = 50
                                }

                                val currentItem =
                                    findItemIdx(currentOffset.value, state, getAllFilmInfoList())
                                // A pointer over padding or the gap between cards gives -1; the
                                // ranges then stay as they are until the finger is over an item
                                // again.
                                if (currentItem != -1) {
                                    val min: Int = min(currentItem, lastIndexByInner.value)
                                    val max: Int = max(currentItem, lastIndexByInner.value)
                                    // Moving forward past the earlier low bound flips the items
                                    // between the old and new minimum back, shrinking the range
                                    // from the start.
                                    if (currentItem > lastIndexByInner.value && minIndex.value < min) {
                                        (min..<minIndex.value).forEach { index ->
                                            val item = getAllFilmInfoList()[index]
                                            val currentSelected = !getSelectedFilms().contains(item)
                                            select(item)
                                        }
                                        minIndex.value = min
                                    } else if (
                                        currentItem < lastIndexByInner.value &&
                                        maxIndex.value > max &&
                                        minIndex.value > min
                                    ) {
                                        (maxIndex.value downTo max + 1).forEach { index ->
                                            val item = getAllFilmInfoList()[index]
                                            val currentSelected = !getSelectedFilms().contains(item)
                                            select(item)
                                        }
                                        maxIndex.value = max
                                        // Only raises minIndex, so the range never grows on this
                                        // branch.
                                        if (minIndex.value < min) minIndex.value = min
                                    }
                                    val from: Int;
                                    val till: Int
                                    val addToSelected: Boolean
                                    // Runs only when the new span differs from the stored range at
                                    // both ends.
                                    if (min != minIndex.value && max != maxIndex.value) {
                                        if (max <= maxIndex.value && min >= minIndex.value) {
                                            getAllFilmInfoList()[lastIndexByInner.value]
                                        } else {
                                            if (min < minIndex.value) {
                                                minIndex.value = min
                                            }
                                            if (max > maxIndex.value) {
                                                maxIndex.value = max
                                            }
                                            getAllFilmInfoList()[initialIndex.value]
                                        }
                                        // The item the finger just left is flipped before the
                                        // range between is walked.
                                        val oldLastIndex = lastIndexByInner.value
                                        val oldSelected = getSelectedFilms()
                                            .contains(getAllFilmInfoList()[oldLastIndex])
                                        val currentSelected = !oldSelected
                                        select(getAllFilmInfoList()[oldLastIndex])
                                        val stop: Int
                                        // Dragging forward from the start item flips from just
                                        // after min to currentItem - 1, or back down to minIndex
                                        // when that lies beyond; backward drags mirror this around
                                        // max.
                                        if (currentItem > initialIndex.value) {
                                            from = min + 1
                                            if (minIndex.value > from) {
                                                stop = from
                                                till = minIndex.value
                                                addToSelected = false
                                            } else {
                                                // Starts past maxIndex so items already inside the
                                                // range are not flipped twice.
                                                stop = max(maxIndex.value + 1, from)
                                                till = currentItem - 1
                                                addToSelected = true
                                            }
                                        } else {
                                            from = max - 1
                                            if (maxIndex.value < from) {
                                                stop = maxIndex.value + 1
                                                till = from
                                                addToSelected = true
                                            } else {
                                                stop = currentItem
                                                till = min(
                                                    minIndex.value - 1,
                                                    from
                                                )
                                                addToSelected = false
                                            }
                                        }
                                        (stop..till).forEach { index ->
                                            val item = getAllFilmInfoList()[index]
                                            val currentSelected = (
                                                    getSelectedFilms().contains(item) ==
                                                            addToSelected
                                                    )
                                            select(item)
                                        }
                                        if (currentItem > initialIndex.value) {
                                            minIndex.value = min
                                        } else {
                                            maxIndex.value = max
                                        }
                                    }
                                    // Recorded even when no range changed, so the next event
                                    // measures movement from here.
                                    lastIndexByInner.value = currentItem
                                }
                            }
                        },
                        onDragEnd = {
                            initialIndex.value = defaultIndex
                            lastIndexByInner.value = defaultIndex
                            minIndex.value = defaultIndex
                            maxIndex.value = defaultIndex
                            scroll.value = 0
                        },
                        onDragCancel = {
                            if (initialIndex.value != -1) {
                                initialIndex.value = defaultIndex
                                lastIndexByInner.value = defaultIndex
                                minIndex.value = defaultIndex
                                maxIndex.value = defaultIndex
                            }
                            scroll.value = 0
                        }
                    )
                },
            state = state,
        ) {
            // The key drops the text before the first space and appends the year; a title with no
            // space gives indexOf -1, which substring rejects, and two films whose keys match
            // break the grid's key uniqueness.
            items(
                filmInfoList,
                key = { it.title.substring(it.title.indexOf(' ')) + ' ' + it.year },
            ) { filmInfo ->
                PosterCard(
                    modifier = Modifier,
                    filmInfo = filmInfo,
                    selected = selectedFilms.contains(filmInfo),
                    onSelectedChanged = onSelectedChanged,
                    isSelectionViaClick = true,
                )
            }
        }
    }
}
