/*
 * Shows a film's photos in a pinch-zoomable grid and, once, animates it down towards the newest
 * selected photo. Touches, the caller's flags and the zoom level steer that scroll through shared
 * states: isAlreadyScroll, isUserScroll and isScrolling. The auto-scroll runs only until
 * isAlreadyScroll is set, and a touch only counts as user scrolling after that. The float
 * Animatable index carries the scroll position between the auto-scroll, the restore on entry and
 * the user's own scrolling.
 */
package screens.connection

import android.net.Uri
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import com.dokar.pinchzoomgrid.PinchZoomGridLayout
import com.dokar.pinchzoomgrid.rememberPinchZoomGridState
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.launch

// Photo grid of a film that can be pinch-zoomed between 6, 4, 2 and 1 columns.
@Composable
fun SelectingWithPhotos(
    indexList: MutableList<Int>,
    getThumbnail: (Int) -> Uri,
    filmCount:Int,
    images: MutableList<Uri>,
    isSelect:Boolean,
    contains: (Uri) -> Boolean,
    select: (Int) -> Unit,
    noSelect: (Int) -> Unit,
    onListItemClick: (Int) -> Unit,
    isFirstScroll:Boolean,
    firstScrollOver:()->Unit,
    isBack:Boolean,
    onBackClick:()->Unit,
    shouldScroll:Boolean,
    changeShouldScroll:()->Unit,
){
    // The four fixed column counts are the zoom levels; the list of labels is dropped.
    val (cellsList,_)= remember {
        listOf(
            GridCells.Fixed(6),GridCells.Fixed(4),GridCells.Fixed(2),GridCells.Fixed(1)
        ) to listOf("6","4","2","1")
    }
    // Starts at the first zoom level, six columns, with the grid at item 0.
    val state= rememberPinchZoomGridState(cellsList, 0, rememberLazyGridState(0))
    val isAlreadyScroll= remember {
        mutableStateOf(false)
    }
    // Newest photo first: for filmCount 4 this gives 3, 2, 1, 0.
    val filmIndex= (0..<filmCount).reversed().toList()
    // Holds the largest selected index, or 0 when nothing is selected; it is rebuilt on every
    // recomposition.
    val defaultIndex= Ref.IntRef().apply { if (indexList.isNotEmpty()) element= indexList.max() }
    val gridEnabled= remember {
        mutableStateOf(true)
    }
    val isUserScroll= remember{
        mutableStateOf(false)
    }
    val scope= rememberCoroutineScope()
    PinchZoomGridLayout(
        state = state,
    ){
        // Remembered inside the layout, so it keeps its value across zoom changes.
        val index=remember{Animatable(gridState.firstVisibleItemIndex.toFloat())}
        val isScrolling= remember{
            mutableStateOf(false)
        }
        // When the caller asks, jumps to the top, clears the request and then reports it through
        // onBackClick.
        LaunchedEffect(shouldScroll){
            if (shouldScroll){
                scope.launch {
                    gridState.scrollToItem(0)
                    changeShouldScroll()
                    onBackClick()
                }
            }
        }
        // Whenever the column count changes, scrolls again to the current first visible item so
        // the view keeps its place.
        LaunchedEffect(Unit) {
            snapshotFlow { gridCells }
                .collect {
                    gridState.scrollToItem(gridState.firstVisibleItemIndex)
                }
        }
        LaunchedEffect(Unit,isSelect) {
            // Emits true only while not selecting, not touched, not yet auto-scrolled and not
            // already animating.
            snapshotFlow {
                isSelect==false && isUserScroll.value==false && isAlreadyScroll.value==false && isScrolling.value==false
            }
                .collect() {
                    if (it) {
                        isScrolling.value = true
                        // step towards the newest selected photo
                        while (indexList.isNotEmpty() && index.value.toInt() in 0..<filmCount && abs(index.value - (filmCount - 1 - defaultIndex.element)) >= 2) {
                            index.animateTo(index.value + 1)
                            // Scrolls the grid only when the counter has passed the first visible
                            // item.
                            if (index.value > gridState.firstVisibleItemIndex) gridState.animateScrollToItem(index.value.toInt())
                        }
                        isScrolling.value = false
                        // Set after the loop so this flow never starts the animation again.
                        isAlreadyScroll.value = true
                        firstScrollOver()
                    }
                }
        }
        LazyVerticalGrid(
            columns = gridCells,
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    awaitEachGesture {
                        // With requireUnconsumed false, the press is seen even when the grid has
                        // already taken it for scrolling.
                        awaitFirstDown(requireUnconsumed = false)
                        // Touches during the auto-scroll are not counted as user scrolling.
                        if (isAlreadyScroll.value) {
                            isUserScroll.value = true
                            gridEnabled.value = true
                        }
                    }
                },
            state = gridState,
            userScrollEnabled = gridEnabled.value,
            content = {
                itemsIndexed(
                    items = if (isSelect==false) filmIndex else indexList,

                    ){index,item->
                    FilmView(
                        getThumbnail(item),
                        isMax = false,
                        index = item,
                        backToPreScreen = {},
                        isOnSelectMode = isSelect,
                        isContain = contains(images[item]),
                        addToList = select,
                        removeFromList = noSelect,
                        index+1,
                        onClick = onListItemClick
                    )
                }
            }
        )
        LaunchedEffect(Unit){
            if (isFirstScroll==false) {
                if (images.size!=indexList.size){
                    // When not every image is listed as selected, restores the saved index with a
                    // one-pixel offset.
                    gridState.scrollToItem(index.value.toInt(),1)
                } else {
                    // Otherwise converts the saved index to its reversed position, never below 0.
                    gridState.scrollToItem((filmCount - 1 - index.value.toInt()).coerceAtLeast(0))
                }
            }
            snapshotFlow { gridState.firstVisibleItemIndex }
                .collect(){
                    // Keeps the saved index in step with the user's scrolling.
                    if (isUserScroll.value) index.snapTo(it.toFloat())
                }
        }
    }
}
