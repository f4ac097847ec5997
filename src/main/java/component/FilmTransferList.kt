/*
 * Draws a film strip of transferred frames. The frames are padded to the expected count and
 * grouped six to a row, with the newest row first. FilmTransferList works out every dimension once
 * from the screen width and passes the same values down, so the pieces that PerforationLine stacks
 * add up to those totals. While the download position is -1, the rows are handed to
 * FilmTransferListContent together with per-row Animatables and a shared MutableState flag.
 * Otherwise a LazyColumn of PerforationLine rows is shown, and a LaunchedEffect keyed on the
 * position calls scrollToFocusedFilm.
 */
package component

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.elsadex.x_half.R

import styling.customScheme

import viewmodel.ERROR_BITMAP

/**
 * images holds (frame index, bitmap or null) pairs; a null bitmap draws an empty frame slot of the
 * same size.
 */
@Composable
fun FilmTransferList(
    filmCount: Int,
    downLoadingPosition: Int,
    images: List<Pair<Int, ImageBitmap?>>,
    start: () -> Unit
) {
    // Keyed on images, so padding and chunking rerun only when a different list arrives.
    val chunkedImages = remember(images) {
        // Pad with empty frames up to filmCount, then split into rows of 6 shown newest first
        val finalImages = images.toMutableList().apply {
            if (this.size < filmCount) {
                // The List builder runs before addAll, so this.size is still the original count:
                // with 3 images and filmCount 12, indices 3 through 11 are added with null
                // bitmaps.
                addAll(List(filmCount - this.size) { (this.size + it) to null })
            }
        }
        // With 12 entries, chunked gives [0..5] and [6..11], and the two reversals give rows
        // [11..6] then [5..0]. When filmCount is not a multiple of 6 the short chunk comes first,
        // e.g. 40 frames put [39, 38, 37, 36] on the top row.
        finalImages.chunked(6).reversed().map { it.reversed() }
    }

    // Re-keyed on downLoadingPosition, so any new position recomputes the flag. The loading rows
    // show only while the position is -1, and the loading rows switch to
    // the list.
    val isLoadingState = remember(downLoadingPosition) {
        mutableStateOf(downLoadingPosition == -1)
    }
    // The delegate reads the same MutableState object passed to FilmTransferListContent, so a
    // false written there recomposes this function into the LazyColumn branch.
    val isLoading by isLoadingState

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = 48.dp)
    ) {
        val density = LocalDensity.current
        // Integer division drops a partial row: filmCount 40 gives 6, while chunkedImages holds 7
        // rows.
        val rowCount = filmCount / 6

        // Remembered without keys, so the list keeps the length it had on first composition even
        // if filmCount later changes.
        val toBeEntered = remember {
            List<Animatable<Float, AnimationVector1D>>(rowCount) {
                // Each Animatable starts at minus the box width in pixels, taken from maxWidth via
                // the captured density.
                Animatable(-with(density) { maxWidth.toPx() })
            }
        }
        // All sizes scale against a 390dp wide reference screen
        val screenWidth = LocalConfiguration.current.screenWidthDp.toFloat()
        // At a 390dp screen these give height 122, imageWidth 60, imageHeight 80, splitWidth 5,
        // spacerHeight 21, textHeight 8, perforationWidth 7, perforationHeight 9 and paddingWidth
        // 2.125; six frames plus six splits span exactly 390.
        val height = 122 * screenWidth / 390
        val imageWidth = screenWidth * 2 / 13
        val imageHeight = imageWidth * 4 / 3
        val splitWidth = 5 * screenWidth / 390
        val spacerHeight = (height - imageHeight) / 2
        val textHeight = spacerHeight * 8 / 21
        val perforationWidth = 7 * screenWidth / 390
        val perforationHeight = screenWidth * 9 / 390
        // Solves imageWidth = 4 holes + 3 gaps + 8 paddings, so each hole gets paddingWidth on
        // both sides: 2.125 + 4·7 + 3·(5 + 4.25) + 2.125 = 60.
        val paddingWidth = (imageWidth - 3 * splitWidth - 4 * perforationWidth) / 8

        if (isLoading) {
            BoxWithConstraints {
                // FilmTransferListContent returns a function, which is then invoked with this
                // inner BoxWithConstraints scope as its receiver.
                FilmTransferListContent(
                    rowCount,
                    toBeEntered,
                    height,
                    imageWidth,
                    imageHeight,
                    textHeight,
                    paddingWidth,
                    perforationWidth,
                    perforationHeight,
                    splitWidth,
                    spacerHeight,
                    start,
                    density,
                    isLoadingState,
                )(this)
            }
        } else {
            val lazyListState =
                rememberLazyListState(initialFirstVisibleItemIndex = filmCount / 6)
            LazyColumn(
                state = lazyListState,
                contentPadding = PaddingValues(bottom = 48.dp),
            ) {
                // One PerforationLine per chunk, all sharing the dimensions computed above.
                items(chunkedImages) { rowImages ->
                    PerforationLine(
                        rowImages,
                        height,
                        imageWidth,
                        imageHeight,
                        textHeight,
                        paddingWidth,
                        perforationWidth,
                        perforationHeight,
                        splitWidth,
                        spacerHeight
                    )
                }
            }
            // A new downLoadingPosition cancels the running scroll coroutine and starts another;
            // height.dp matches the Row height each PerforationLine uses.
            LaunchedEffect(downLoadingPosition) {
                scrollToFocusedFilm(
                    downLoadingPosition,
                    filmCount,
                    lazyListState,
                    height.dp
                )
            }
        }
    }
}

/**
 * Draws one strip row: for each frame, a column of perforations and a column of numbers and image
 * are overlaid, each frame followed by a split gap.
 */
@Composable
fun PerforationLine(
    images: List<Pair<Int, ImageBitmap?>>,
    height: Float,
    imageWidth: Float,
    imageHeight: Float,
    textHeight: Float,
    paddingWidth: Float,
    perforationWidth: Float,
    perforationHeight: Float,
    splitWidth: Float,
    spacerHeight: Float,
) {
    val density = LocalDensity.current
    BoxWithConstraints(
        modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center
    ) {
        // End arrangement pushes a short row flush right; six frames plus splits fill the width
        // exactly.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(height.dp)
                .background(color = MaterialTheme.customScheme.colorFilmBackground),
            horizontalArrangement = Arrangement.End, // Arrange elements in a row
            verticalAlignment = Alignment.Top
        ) {
            // Frames arrive highest index first, so indices ascend from left to right.
            for ((index, imageBitmap) in images) {
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(imageWidth.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Vertical padding of textHeight keeps the two hole rows inside the band: 8 +
                    // 9 + 88 + 9 + 8 = 122 at the reference width.
                    Column(modifier = Modifier.padding(horizontal = 0.dp, vertical = textHeight.dp)) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = paddingWidth.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Each hole is followed by a gap of split plus two paddings; after the
                            // fourth hole only the leftover paddingWidth of the box remains for
                            // that spacer.
                            repeat(4) {
                                Box(
                                    modifier = Modifier
                                        .width(perforationWidth.dp)
                                        .height(perforationHeight.dp)
                                        .clip(RoundedCornerShape(2.dp))
                                        .background(MaterialTheme.customScheme.colorFilmPerforation)
                                )
                                Spacer(
                                    modifier = Modifier.width((splitWidth + 2 * paddingWidth).dp)
                                )
                            }
                        }
                        // Leaves the full height between the two hole rows, minus both paddings
                        // and both hole heights.
                        Spacer(
                            modifier = Modifier.height((height - 2 * textHeight - 2 * perforationHeight).dp)
                        )
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = paddingWidth.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            repeat(4) {
                                Box(
                                    modifier = Modifier
                                        .width(perforationWidth.dp)
                                        .height(perforationHeight.dp)
                                        .clip(RoundedCornerShape(2.dp))
                                        .background(MaterialTheme.customScheme.colorFilmPerforation)
                                )
                                Spacer(modifier = Modifier.width((splitWidth + 2 * paddingWidth).dp))
                            }
                        }
                    }
                    // Two consecutive indices share one printed number via index / 2 + 1: indices
                    // 4 and 5 both show 3.
                    val odd = index % 2
                    // This Column is a second child of the same Box, so it is drawn over the
                    // perforation Column; spacerHeight + imageHeight + spacerHeight equals height.
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Box(
                            modifier = Modifier
                                .height(spacerHeight.dp),
                            contentAlignment = Alignment.TopCenter
                        ) {
                            // Only even indices get a number in the top band, at 7/8 of textHeight
                            // (7sp at the reference width).
                            if (odd == 0) {
                                Text(
                                    text = (index / 2 + 1).toString(),
                                    color = MaterialTheme.customScheme.colorFilmText,
                                    fontSize = (textHeight * 7 / 8).sp,
                                    lineHeight = textHeight.sp,
                                )
                            }
                        }
                        if (imageBitmap != null) {
                            // ERROR_BITMAP marks a frame to be shown as the broken-film icon on a
                            // blank box of frame size instead of as an image.
                            if (imageBitmap == ERROR_BITMAP) {
                                Box(
                                    modifier = Modifier
                                        .width(imageWidth.dp)
                                        .height(imageHeight.dp)
                                        .background(MaterialTheme.customScheme.colorBlank),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Image(
                                        painter = painterResource(R.drawable.icn_broken_film),
                                        modifier = Modifier.size(50.dp),
                                        contentDescription = null
                                    )
                                }
                            } else {
                                // Crop fills the fixed frame box regardless of the bitmap's aspect
                                // ratio.
                                Image(
                                    bitmap = imageBitmap,
                                    modifier = Modifier
                                        .width(imageWidth.dp)
                                        .height(imageHeight.dp),
                                    contentDescription = null,
                                    contentScale = ContentScale.Crop
                                )
                            }
                        } else {
                            // Keeps the frame slot at full size, so rows with missing frames line
                            // up with complete ones.
                            Box(
                                modifier = Modifier
                                    .width(imageWidth.dp)
                                    .height(imageHeight.dp),
                            )
                        }
                        Box(
                            modifier = Modifier
                                .height(spacerHeight.dp),
                            contentAlignment = Alignment.BottomCenter
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // Odd indices print a smaller number (3/4 of textHeight) followed
                                // by an arrow image; even indices repeat the top label.
                                if (odd == 1) {
                                    Text(
                                        text = (index / 2 + 1).toString(),
                                        color = MaterialTheme.customScheme.colorFilmText,
                                        fontSize = (textHeight * 3 / 4).sp,
                                        lineHeight = (textHeight * 3 / 4).sp,
                                    )
                                    Image(
                                        painter = painterResource(R.drawable.image_film_frame_a_arrow),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .height((textHeight / 2 * density.fontScale).dp),
                                        contentScale = ContentScale.FillHeight
                                    )
                                } else {
                                    Text(
                                        text = (index / 2 + 1).toString(),
                                        color = MaterialTheme.customScheme.colorFilmText,
                                        fontSize = (textHeight * 7 / 8).sp,
                                        lineHeight = textHeight.sp,
                                    )
                                }
                            }
                        }
                    }
                }
                // A split follows every frame, including the last, so the right edge of the row
                // also ends in a gap.
                Spacer(modifier = Modifier.width(splitWidth.dp))
            }
        }
    }
}
