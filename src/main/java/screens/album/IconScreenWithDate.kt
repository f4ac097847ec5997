/*
 * Draws one album tile: a film image 84 dp wide, with up to three faded text lines below it built
 * from the album's name and title. Tapping the image calls the caller's onClick; the text lines
 * only display.
 */
package screens.album

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album

import screens.common.DateFilmAlbum

import util.FilmImg

@Composable
fun IconScreenWithDate(item: Album, contentDescription: String, onClick: ()->Unit) {

    // The fixed 170 dp height leaves 68 dp below the 102 dp image row for the text lines.
    Column(
            modifier = Modifier.height(170.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,

            ) {
        Row(
                modifier = Modifier
                        .height(102.dp)
                        .width(84.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
        ) {
            // height matches the 102 dp row height so the image fills its slot.
            FilmImg(filmSet = item.film_set, contentDescription = contentDescription, height = 102, onClick = { onClick() })
        }
        Column(
                modifier = Modifier.width(84.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
        ) {
            // Date; a name containing "-" is split over two lines after its first six characters
            Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top) {
                var albumName = ""
                try {
                    // The first six characters go on the first line. For "ABCDEF-GH" this line
                    // shows "ABCDEF". A name that contains "-" but is shorter than six characters
                    // makes substring throw, and the catch leaves this line empty.
                    albumName = if (item.album_name.contains("-")) item.album_name.substring(0, 6)
                    else item.album_name
                } catch (e: Exception) {
                }
                // Each text line uses the same 84 dp width as the image, with alpha 0.6 to dim it.
                DateFilmAlbum(albumName, modifier = Modifier
                        .padding(top = 3.dp)
                        .width(84.dp)
                        .alpha(0.6f))
            }
            // This repeats the check from the first line, so a name without "-" gets only one
            // line.
            if (item.album_name.contains("-"))
                Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top) {
                    var albumName = ""
                    try {
                        // The rest of the name starts at index 6, so "ABCDEF-GH" gives "-GH" here.
                        // A name exactly six characters long gives an empty line, and a shorter
                        // one throws and is caught, also leaving it empty.
                        albumName = item.album_name.substring(6)
                    } catch (e: Exception) {
                    }
                    DateFilmAlbum(albumName, modifier = Modifier
                            .padding(top = 3.dp)
                            .width(84.dp)
                            .alpha(0.6f))
                }
            // Title
            Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
            ) {
                var aLbumTitle = ""
                try {
                    // If reading the title throws, the line keeps its empty default instead of
                    // failing the whole tile.
                    aLbumTitle = item.album_title
                } catch (e: Exception) {
                }
                // The title uses the same date style and faded look as the lines above it.
                DateFilmAlbum(aLbumTitle, modifier = Modifier
                        .padding(top = 3.dp)
                        .width(84.dp)
                        .alpha(0.6f))
            }
        }
    }
}
