package screens.photo

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import screens.common.CustomCheckbox
import styling.customScheme
import util.FilmAlbumImg

// Lays out one film album row: its thumbnails, its background image, its optional
// checkbox and its title.
@Composable
fun FilmAlbumItemRow(
    id: String,
    onChoose: Boolean,
    photos: List<Gallery>,
    getThumbnail: (Gallery) -> Any?,
    filmSet: Int,
    backgroundImageId: Int,
    text: String,
    onPhotosClick: (String) -> Unit,
    onCheckedChange: (Boolean) -> Unit,
    isChecked: Boolean,
) {
    val configuration = LocalConfiguration.current
    // A smallest width above 600dp counts as a tablet. On a tablet the image block is centred and
    // scaled with Fit, while phones left-align it and crop.
    val isTablet = configuration.smallestScreenWidthDp > 600


    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .clickable {
                // In choose mode a tap flips the checkbox state. Otherwise it opens the album with
                // this id.
                if (onChoose) {
                    onCheckedChange(!isChecked)
                } else {
                    onPhotosClick(id)
                }
            }
            .padding(start = 20.dp)
            .fillMaxWidth(),
    ) {
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .background(MaterialTheme.customScheme.colorBg_1)
                .wrapContentHeight()
                .then(if (isTablet) Modifier.align(alignment = Alignment.CenterHorizontally) else Modifier)
        ) {
                // The image is inset 40dp from the start and clipped, so a cropped image cannot
                // draw outside its 92dp-high area.
                Image(
                    painter = painterResource(id = backgroundImageId),
                    contentDescription = null,
                    alignment = if (isTablet) Alignment.Center else Alignment.CenterStart,
                    contentScale = if (isTablet) ContentScale.Fit else ContentScale.Crop,
                    modifier = Modifier
                        .height(92.dp)
                        .fillMaxHeight()
                        .padding(
                            start = 40.dp
                        )
                        .clipToBounds()
                        .align(Alignment.CenterStart),
                )

            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement =  Arrangement.Start,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 55.dp),
            ) {
                // Albums with more than five photos show only the first five list entries,
                // re-sorted so the highest gallery_film_index comes first. The sort runs after the
                // take, so these are not always the five highest indices overall.
                if (photos.size > 5) {
                    photos.take(5)
                        .sortedByDescending { it.gallery_film_index }
                        .forEachIndexed { index, photo ->
                            PhotoItem(photo, getThumbnail)
                            // A return to the label only ends the current lambda call, so this
                            // does not stop the loop. The take(5) above is what limits the row to
                            // five items.
                            if (index == 4) return@forEachIndexed
                        }
                }else{
                    // Pad with empty slots so the row always shows five items
                    for(i in 1..5 - photos.size){
                        // Empty slots come before the photos, so the real thumbnails sit at the
                        // end of the row. For example, two photos give three blank slots followed
                        // by two thumbnails. With exactly five photos the range is empty and no
                        // blank slot is drawn.
                        PhotoItemBlack()
                    }
                    photos
                        .sortedByDescending { it.gallery_film_index }
                        .forEach{ photo ->
                            PhotoItem(photo, getThumbnail)
                        }
                }
            }
            // This image is drawn after the background and the thumbnail row, so it paints over
            // them. Its own onClick repeats the row's click branching, so a tap on it toggles the
            // checkbox or opens the album just like a tap on the rest of the row.
            FilmAlbumImg(filmSet, height = 122, modifier = Modifier.align(Alignment.CenterStart),
                contentScale = ContentScale.FillHeight,
                onClick = {
                    if (onChoose) {
                        onCheckedChange(!isChecked)
                    } else {
                        onPhotosClick(id)
                    }
                })
        }
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
            modifier = if (isTablet) Modifier
                .align(alignment = Alignment.Start)
                .offset(x = 114.dp) else Modifier
        ) {
            // The checkbox is only shown in choose mode. Outside choose mode the title starts at
            // its own padding.
            if (onChoose) {
                CustomCheckbox(
                    isChecked,
                    onCheckedChange,
                    modifier = Modifier.padding(start = 2.dp, top = 6.dp)
                )
            }

            // The title stays on a single line and is cut with an ellipsis. The 24dp end padding
            // keeps it away from the right edge.
            Text(
                color = MaterialTheme.customScheme.colorText_2,
                text = text,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Start,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                modifier = Modifier.padding(start = 8.dp, top = 5.dp, end = 24.dp)
            )
        }
    }
}
