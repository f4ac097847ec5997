package screens.connection

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.model.BitmapInfo
import screens.common.CustomCheckbox

/**
 * One camera image tile with its selection checkbox, movie and downloaded badges and click handling.
 */
@Composable
fun ImageItem(
    itemInfo: BitmapInfo,
    imageItemHeight: Double,
    getImage: (BitmapInfo) -> Unit,
    loadImage: suspend (BitmapInfo) -> Unit,
    downloadThumbnail: suspend (BitmapInfo) -> Unit,
    onCheckedChange: (Boolean) -> Unit,
    onItemClicked: (BitmapInfo) -> Unit
) {
    // The 4 dp padding spaces neighbouring tiles; the image itself takes the full inner width.
    Box(
        modifier = Modifier
            .padding(4.dp),
        contentAlignment = Alignment.TopStart
    ) {

        // The trailing lambda is drawn over the image, so the checkbox and badges align against
        // the image bounds; clicks on the image open the item while the checkbox handles selection
        // separately.
        AsyncImage(
            itemInfo = itemInfo,
            modifier = Modifier
                .height(imageItemHeight.dp)
                .fillMaxWidth()
                .align(Alignment.Center)
                .clickable {
                    onItemClicked(itemInfo)
                },
            getImage = getImage,
            loadImage = loadImage,
            downloadThumbnail = downloadThumbnail
        ) {
            // Checked state comes straight from itemInfo.isSelected, so the box only changes when
            // the caller updates the item through onCheckedChange.
            CustomCheckbox(
                checked = itemInfo.isSelected,
                onCheckedChange = { onCheckedChange(it) },
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(horizontal = 8.dp, vertical = 8.dp)
            )
            // Format 2 marks a movie
            if (itemInfo.formatThumbnail == 2)
                // Decorative only, so contentDescription is null; the same holds for the download
                // badge.
                Image(
                    painter = painterResource(R.drawable.icn_movie),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(horizontal = 4.dp, vertical = 4.dp)
                        .size(24.dp)
                )
            // Independent of the movie check: a downloaded movie shows both badges, in opposite
            // corners so they never overlap.
            if (itemInfo.isDownloaded)
                Image(
                    painter = painterResource(R.drawable.icn_download),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(horizontal = 4.dp, vertical = 4.dp)
                        .size(24.dp)
                )
        }
    }
}
