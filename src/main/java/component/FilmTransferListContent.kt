/*
 * Builds a vertically scrolling stack of film perforation rows and plays an intro in which each
 * row slides in sideways while the list scrolls to reveal it. The composable reads each row's
 * horizontal shift from offsetList. A one-time effect drives those same animatables to zero in row
 * order, then clears isLoading and calls start.
 */
package component

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import com.elsadex.x_half.shared.utils.FFLog
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Holds the row geometry passed through to PerforationLine. offsetList needs at least lineCount
 * entries, since row i reads offsetList[i].
 */
class FilmTransferListContent(
    private val lineCount: Int,
    private val offsetList: List<Animatable<Float, AnimationVector1D>>,
    private val height: Float,
    private val imageWidth: Float,
    private val imageHeight: Float,
    private val textHeight: Float,
    private val paddingWidth: Float,
    private val perforationWidth: Float,
    private val perforationHeight: Float,
    private val splitWidth: Float,
    private val spacerHeight: Float,
    private val start: () -> Unit,
    private val density: Density,
    private val isLoading: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(columnScopeInstances: BoxWithConstraintsScope) {
        // Shared by the Column's verticalScroll and the launched effect, so the effect can move
        // the visible window.
        val scrollState = rememberScrollState()
        Column(
            modifier = Modifier
                .padding(bottom = 48.dp)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            for (i in 0 until lineCount) {
                Box(
                    modifier = Modifier.offset {
                        // The value is read inside the offset lambda, so animating it re-places
                        // the row without recomposing it.
                        IntOffset(offsetList[i].value.toInt(), 0)
                    },
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Each row gets six slots with no bitmap, numbered downward; with
                        // lineCount 3 the first row holds 17..12 and the last holds 5..0.
                        val imageList: MutableList<Pair<Int, ImageBitmap?>> = mutableListOf()
                        for (j in 0 until 6) {
                            imageList.add(
                                Pair((lineCount - i) * 6 - j - 1, null)
                            )
                        }
                        PerforationLine(
                            images = imageList,
                            height = height,
                            imageWidth = imageWidth,
                            imageHeight = imageHeight,
                            textHeight = textHeight,
                            paddingWidth = paddingWidth,
                            perforationWidth = perforationWidth,
                            perforationHeight = perforationHeight,
                            splitWidth = splitWidth,
                            spacerHeight = spacerHeight
                        )
                        // The scroll target below adds 4 to height to match this gap, so the two
                        // must change together.
                        Spacer(modifier = Modifier.height(4.dp))
                    }
                }
            }
        }

        // Keyed on a constant, so the intro runs once per entry into composition.
        LaunchedEffect(true) {
            FFLog.d(
                "FilmTransferList",
                "maxWidth = ${columnScopeInstances.maxWidth}, maxHeight = ${columnScopeInstances.maxHeight}, " +
                        "scrollState.maxValue = ${scrollState.maxValue}, viewportSize ${scrollState.viewportSize}"
            )
            // Lines are scrolled to and slid into place one after another
            offsetList.forEachIndexed { index, animatable ->
                awaitAll(
                    async {
                        // The target is the bottom edge of this row minus the viewport height,
                        // which brings the row to the bottom of the view. For example, with height
                        // 100, density 2 and index 1, 208dp is 416px, and subtracting an 800px
                        // viewport gives -384.
                        scrollState.animateScrollTo(
                            with(density) {
                                (((index + 1) * ((height + 4).dp)).toPx()).toInt()
                            } - scrollState.viewportSize
                        )
                    },
                    async {
                        // Brings the row to its resting position. awaitAll holds the next row
                        // until both this and the scroll finish, so rows arrive one at a time.
                        animatable.animateTo(0f)
                    }
                )
            }
            // Runs only after every row has settled.
            isLoading.value = false
            start.invoke()
        }
    }
}
