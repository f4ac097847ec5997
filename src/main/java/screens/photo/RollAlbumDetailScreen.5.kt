package screens.photo

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import screens.common.CustomCheckbox
import styling.customScheme

/**
 * Renders one gallery item at a fixed height. In selection mode a tap toggles its checkbox,
 * otherwise a tap opens the item; playVideo only applies outside selection mode.
 */
@Composable
fun ImageItemOneGrid(
    image: Gallery,
    getThumbnail: (String) -> ByteArray,
    onItemClick: (Gallery) -> Unit,
    index: Int,
    startSelect: Boolean,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onFinish: () -> Unit,
    playVideo: Boolean = false
) {
    val byteArray = getThumbnail(image.gallery_id)
    // decodeByteArray returns null for empty or undecodable bytes.
    val imageBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
    // Devices with a smallest width above 600dp are treated as tablets
    val isTablet = LocalConfiguration.current.smallestScreenWidthDp > 600
    // A width of exactly 600dp still counts as a phone and gets 217dp; 601dp gets 400dp. The same
    // height is passed to the video player.
    val maxHeight = if (isTablet) 400.dp else 217.dp

    // With no decodable thumbnail the item renders nothing at all, with no placeholder and no tap
    // target.
    imageBitmap?.let {
        Column(
            modifier = Modifier
                .padding(start = 32.dp, top = 16.dp, end = 32.dp, bottom = 16.dp)
                .background(MaterialTheme.customScheme.colorBg),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .height(maxHeight)
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // The two startSelect checks are mutually exclusive, so selection mode never shows
                // the player or opens the item.
                if (startSelect) {
                    Box(modifier = Modifier
                        .fillMaxHeight()
                        .align(Alignment.Center)) {
                        // Tapping the image inverts the current isChecked and reports it through
                        // the same callback the checkbox uses.
                        Image(
                            bitmap = imageBitmap.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxHeight()
                                .align(Alignment.Center)
                                .clickable { onCheckedChange(!isChecked) },
                            contentScale = ContentScale.Crop
                        )

                        CustomCheckbox(
                            isChecked = isChecked,
                            onCheckedChange = onCheckedChange,
                            modifier = Modifier
                                .padding(start = 16.dp, top = 10.dp)
                                .align(Alignment.TopStart)
                        )
                    }
                }

                if (!startSelect) {
                    if (playVideo) {
                        val uri = Uri.parse(image.gallery_path)
                        // The decoded thumbnail is passed along with the video URI built from
                        // gallery_path.
                        VideoPlayerRollAlbumDetail(
                            modifier = Modifier
                                .clickable {
                                    onItemClick(image)
                                }
                                .fillMaxHeight()
                                .align(Alignment.Center),
                            videoUri = uri,
                            z = true,
                            imageBitmap = imageBitmap,
                            onEnd = onFinish,
                            f = maxHeight
                        )
                    } else {
                        Image(
                            bitmap = imageBitmap.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxHeight()
                                .height(maxHeight)
                                .align(Alignment.Center)
                                .clickable { onItemClick(image) },
                            contentScale = ContentScale.Crop
                        )
                    }
                }
            }
        }
    }
}
