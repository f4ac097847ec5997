package screens.connection

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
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
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dokar.pinchzoomgrid.PinchZoomGridScope
import com.elsadex.x_half.R
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import styling.customScheme

// Lays out one cell of the film grid: a size-dependent frame, an index label,
// a thumbnail or placeholder and the selection date section.
@Composable
fun ImageItem(
    indexList: List<Int>, getThumbnail: (Int) -> ByteArray,
    images: List<Gallery>, isSelect: Boolean,
    contains: (Gallery) -> Boolean, select: (Gallery) -> Unit,
    noSelect: (Gallery) -> Unit,
    onListItemClick: (img: Gallery) -> Unit, index: Int,
    cellsList: List<GridCells>, currentCell: GridCells, pinchGridScope: PinchZoomGridScope
) {


    // Sprocket-hole size follows the grid density; cellsList must hold at least four entries or
    // the indexing below throws. A cell setting not among the first four keeps the 8 by 8 default.
    var modifier = Modifier.width(8.dp).height(8.dp)
    if (currentCell == cellsList[0]) {
        modifier = Modifier.width(7.dp).height(10.dp)
    } else if (currentCell == cellsList[1]) {
        modifier = Modifier.width(11.dp).height(12.dp).padding(start = 2.dp)
    } else if (currentCell == cellsList[2]) {
        modifier = Modifier.width(16.dp).height(20.dp)
    } else if (currentCell == cellsList[3]) {
        modifier = Modifier.width(20.dp).height(24.dp)
    }


    val count = index+1
    // dateState is remembered per cell and only ever set to true, never reset to false.
    var dateState by remember { mutableStateOf(false) }

    // Two grid cells share one frame number: count 1 and 2 give "1", count 3 and 4 give "2". The
    // even cell of each pair sets dateState, which hides the top number and shows the arrow below.
    val numberText = when(count % 2) {
        0 -> {
            dateState = true
            (count / 2).toString()
        }
        1 -> (count / 2 + 1).toString()
        else -> ""
    }


    // Keying the item by index lets the pinch-zoom grid track this cell across column changes.
    Column(
        modifier = with(pinchGridScope) { Modifier.pinchItem(key = index) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(
            Modifier
                .fillMaxWidth()
                .height(4.dp)
                .background(MaterialTheme.customScheme.colorSecondary)
        )
        Column (
            modifier = Modifier.height(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = if (dateState) "" else numberText,
                modifier = Modifier,
                color = MaterialTheme.customScheme.colorFilmText,
                fontSize = 7.2.sp,
                fontWeight = FontWeight(500),
                lineHeight = 8.44.sp
            )
        }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The narrowest grid setting draws 4 holes per row, every other setting draws 24.
            for(i in 0 until (if(currentCell == cellsList[0]) 4 else 24)) {
                Column(
                    modifier = modifier
                        .background(
                            MaterialTheme.customScheme.white,
                            RoundedCornerShape(
                                if(currentCell == cellsList[0]) 1.dp
                                else if(currentCell == cellsList[1]) 1.dp
                                else if(currentCell == cellsList[2]) 3.dp
                                else if(currentCell == cellsList[3]) 4.dp
                                else 1.dp)
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) { }
                Spacer(Modifier.width(10.dp))
            }
        }
        // Fixed spacers keep the hole rows, thumbnail and labels aligned like a film strip.
        Spacer(Modifier.height(5.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Only positions listed in indexList have a photo; their photo is found by looking up
            // the position in indexList and reading images at that offset, so the two lists must
            // stay parallel.
            if(index in indexList) {
                Box(
                    modifier = Modifier.weight(1f).aspectRatio(3f/4f),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The thumbnail bytes are fetched once per composition of this cell and kept
                    // by remember; a later change to images or indexList for the same slot does
                    // not reload them.
                    val bytes = remember { getThumbnail(images[indexList.indexOf(index)].gallery_id) }

                    // Runs whenever isScrolling changes in value between compositions; since
                    // isScrolling is a plain variable, not Compose state, changing it does not
                    // itself trigger recomposition.
                    LaunchedEffect(isScrolling) {
                        if(isScrolling) {
                            imageEnabled = true
                        }
                    }

                    // decodeByteArray returns null when the bytes are not a decodable image, so
                    // bmp may be null.
                    val bmp: Bitmap? = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    // Outside selection mode a null bitmap simply shows nothing, and a press opens
                    // the photo through onListItemClick.
                    if(!isSelect) {
                        bmp?.let {
                            Image(
                                bitmap = bmp.asImageBitmap(),
                                contentDescription = "Image",
                                modifier = Modifier.fillMaxSize().padding(start = 6.dp)
                                    .pointerInput(Unit) {
                                        // The loop reacts to every first touch-down, not to a
                                        // completed tap, so the callback runs as soon as a finger
                                        // lands.
                                        awaitPointerEventScope {
                                            while (true) {
                                                awaitFirstDown()
                                                onListItemClick(images[indexList.indexOf(index)])
                                            }
                                        }
                                    },
                                contentScale = ContentScale.Crop,
                            )
                        }
                    } else {
                        // In selection mode the bitmap is force-unwrapped, so undecodable
                        // thumbnail bytes throw here instead of being skipped.
                        Image(
                            bitmap = bmp!!.asImageBitmap(),
                            contentDescription = "Image",
                            modifier = Modifier.fillMaxSize().padding(start = 6.dp).pointerInput(Unit) {
                                awaitPointerEventScope {
                                    while (true) {
                                        awaitFirstDown()
                                        // Tapping toggles the image's selection
                                        val image = images[indexList.indexOf(index)]
                                        if (contains(image)) noSelect(image) else select(image)
                                    }
                                }
                            },
                            contentScale = ContentScale.Crop,
                        )
                    }

                    // In selection mode the date section reflects and edits the same selection set
                    // as tapping the image.
                    if(isSelect) {
                        DateSection(
                            contains(images[indexList.indexOf(index)]),
                            onDateCheckedChange = { state ->
                                if (state) {
                                    select(images[indexList.indexOf(index)])
                                } else {
                                    noSelect(images[indexList.indexOf(index)])
                                }
                            }
                        )
                    }
                }
            } else {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = if((count / 6) == 0 || count == 6) if(currentCell == cellsList[1]) 6.dp else 0.dp else 6.dp)
                        .aspectRatio(3f / 4f)
                        .background(MaterialTheme.customScheme.colorFilmSpacer)
                )
            }
        }

        Spacer(Modifier.height(4.dp))
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            for(i in 0 until (if(currentCell == cellsList[0]) 4 else 24)) {
                Column(
                    modifier = modifier.background(MaterialTheme.customScheme.white,RoundedCornerShape(
                        if(currentCell == cellsList[0]) 1.dp
                        else if(currentCell == cellsList[1]) 1.dp
                        else if(currentCell == cellsList[2]) 3.dp
                        else if(currentCell == cellsList[3]) 4.dp
                        else 1.dp)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) { }
                Spacer(Modifier.width(10.dp))
            }

        }
        Column (
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row (
                modifier = Modifier.height(8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = numberText,
                    modifier = Modifier,
                    color = MaterialTheme.customScheme.colorFilmText,
                    fontSize = 7.2.sp,
                    fontWeight = FontWeight(500),
                    lineHeight = 8.44.sp,
                )
                if(dateState) {
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Spacer(Modifier.height(3.dp))
                        Image(
                            painter = painterResource(id = R.drawable.image_film_frame_a_arrow),
                            contentDescription = null,
                            modifier = Modifier.height(4.dp),
                            contentScale = ContentScale.FillHeight
                        )
                        Spacer(Modifier.height(2.dp))
                    }
                }
            }

        }
    }
}

/**
 * Plain top-level variables shared by every cell; Compose does not observe their changes.
 */
var isScrolling: Boolean = false
var imageEnabled = true
