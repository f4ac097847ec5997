/*
 * Shows one film-album section: a header row, then either a centered placeholder icon with a
 * dimmed message when there are no albums, or a horizontally scrolling row of album tiles. A 30 dp
 * gap and a hairline divider follow in both cases. A tile tap passes the album and the FILM_ALBUM
 * list type to the caller. A remembered flag, shared by every tile, lets only one such tap through
 * while this composable stays in the composition.
 */
package screens.album

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.R

import com.elsadex.x_half.shared.viewmodel.screens.album.AlbumListType
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album

import screens.common.Body3
import screens.common.ListItemTitle

import styling.customScheme

import util.stringResource

/**
 * galleryList defaults to an empty list, so leaving it out always shows the placeholder branch;
 * onNextPage defaults to a no-op.
 */
@Composable
fun FilmAlbumScreen(
    galleryList: List<Album> = emptyList(),
    title: String,
    onNextPage: () -> Unit = {},
    onItemClick: (
        Album,
        type: AlbumListType,
    ) -> Unit,
) {
    // Only the first item click is forwarded
    var canClick by remember { mutableStateOf(true) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
    ) {
        // haveMore is true exactly when there are albums to show, so the header's look depends
        // on whether the list is empty.
        ListItemTitle(
            title = title,
            onNextPage = { onNextPage() },
            haveMore = galleryList.isNotEmpty(),
        )

        // For example, zero albums take this branch and three albums take the LazyRow branch; the
        // two branches never render together.
        if (galleryList.isEmpty()) {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart,
            ) {
                // The Box is aligned TopStart, but align(Center) on the 62 dp image overrides
                // that, centering the icon across the full width.
                Image(
                    modifier =
                        Modifier
                            .size(62.dp)
                            .align(Alignment.Center),
                    painter = painterResource(MaterialTheme.customScheme.nullFilmAlbum),
                    contentDescription = null,
                )
            }

            // Padding is applied only at the end, and the alpha of 0.6 dims the message to 60
            // percent opacity.
            Body3(
                text = stringResource(R.string.galbum_no_image_01),
                modifier =
                    Modifier
                        .padding(end = 16.dp)
                        .alpha(0.6f),
            )
        } else {
            LazyRow(
                state = rememberLazyListState(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // No key is given, so each tile's identity in the row follows its list position
                // rather than the album itself.
                items(
                    galleryList,
                ) { item ->
                    IconScreenWithDate(
                        item = item,
                        "",
                        onClick = {
                            if (canClick) {
                                onItemClick(
                                    item,
                                    AlbumListType.FILM_ALBUM,
                                )
                                // Nothing in this code sets the flag back to true, so after one
                                // forwarded tap every later tap on any tile is ignored.
                                canClick = false
                            }
                        },
                    )
                }
            }
        }

        Spacer(modifier = Modifier.fillMaxWidth().height(30.dp))

        // This 0.4 dp line takes its color from the theme's colorLine, so it follows the active
        // color scheme.
        Spacer(
            Modifier
                .fillMaxWidth()
                .height(0.4.dp)
                .background(MaterialTheme.customScheme.colorLine),
        )
    }
}
