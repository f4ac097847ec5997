package screens.photo

import android.graphics.BitmapFactory
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.R
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import screens.common.CustomCheckbox

/**
 * Draws one gallery tile with an optional selection checkbox and a movie badge, all stacked in one
 * Box.
 */
@Composable
fun TwoInOneImageItemSelect(
    isSelect: Boolean,
    image: Gallery,
    getThumbnail: (String) -> ByteArray,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onListItemClick: (Gallery) -> Unit,
) {
    Box {
        // The thumbnail is fetched and decoded again on every recomposition of this item.
        val thumbnailBytes = getThumbnail(image.gallery_id)
        // An empty byte array draws no image, but the checkbox and badge below are still shown.
        if (thumbnailBytes.isNotEmpty()) {
            val bitmap = BitmapFactory.decodeByteArray(thumbnailBytes, 0, thumbnailBytes.size)
            val imageBitmap = bitmap!!.asImageBitmap()
            // In selection mode a tap toggles the checkbox instead of opening the item
            val itemModifier = if (!isSelect) {
                Modifier
                    .fillMaxSize()
                    .clickable { onListItemClick(image) }
            } else {
                Modifier
                    .fillMaxSize()
                    .clickable { onCheckedChange(!isChecked) }
            }
            Image(
                bitmap = imageBitmap,
                contentDescription = null,
                modifier = itemModifier,
                contentScale = ContentScale.FillWidth,
            )
        }

        // The checkbox fades in and out as selection mode turns on and off; it stays wired to
        // onCheckedChange, so tapping it or the image gives the same toggle.
        AnimatedVisibility(
            visible = isSelect
        ) {
            CustomCheckbox(
                isChecked = isChecked,
                onCheckedChange = onCheckedChange,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(8.dp),
            )
        }
        // Non-JPEG items are movies and get a movie badge
        if (image.gallery_format != "image/jpeg") {
            Image(
                painter = painterResource(R.drawable.icn_movie),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 4.dp)
            )
        }

        // On devices whose smallest width is over 600dp, this spacer overlays the tile and makes
        // the Box at least 44dp tall even when no image is drawn.
        if (LocalConfiguration.current.smallestScreenWidthDp > 600) {
            Spacer(Modifier.fillMaxWidth().height(44.dp))
        }
    }
}
