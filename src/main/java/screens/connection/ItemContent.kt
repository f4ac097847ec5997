/*
 * Draws one grid cell for a BitmapInfo and picks its look by comparing the cell's index with the
 * download counter. Cells before the counter show their image, or an error picture if isError is
 * set. The cell at the counter shows a spinner, and later cells stay empty at the same height.
 */
package screens.connection

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.R
import com.elsadex.x_half.shared.model.BitmapInfo

import screens.common.RotatingCircle

import styling.customScheme

import ua.hospes.lazygrid.LazyGridItemScope

import unnamed.ConnectViewModel

internal class ItemContent(val items: List<Any>, val screenWidthDp: Int, val columnCount: Int, val downloadingNumber: MutableIntState, val itemHeight: Double, val viewModel: ConnectViewModel) {
    @Composable
    operator fun invoke(_this: LazyGridItemScope, index: Int) {
        // The cast throws if the list holds anything other than a BitmapInfo.
        val imageInfo = items[index] as BitmapInfo
        // Padding is 2% of a column's share of 90% of the screen width: for 400 dp and 3 columns,
        // 400 × 0.9 / 3 × 0.02 = 2.4 dp.
        Box(modifier = Modifier.padding((screenWidthDp * 0.9 / columnCount * 0.02).dp).background(if (index < readDownloadingNumber(downloadingNumber)) MaterialTheme.customScheme.colorBg_1 else MaterialTheme.customScheme.colorImageBackground), contentAlignment = Alignment.Center) {
            if (index < readDownloadingNumber(downloadingNumber)) {
                if (imageInfo.isError) Image(painter = painterResource(R.drawable.error_image), contentDescription = null, modifier = Modifier.height(itemHeight.dp).fillMaxWidth(), contentScale = ContentScale.FillWidth)
                else AsyncImage(itemInfo = imageInfo, getImage = ImageGetter(viewModel), loadImage = ImageLoader(viewModel), downloadThumbnail = ThumbnailDownloader(viewModel), modifier = Modifier.height(itemHeight.dp).fillMaxWidth())
            } else Box(modifier = Modifier.height(itemHeight.dp).fillMaxWidth(), contentAlignment = Alignment.Center) {
                // With a counter of 2, cells 0 and 1 are handled above, cell 2 shows the spinner,
                // and cells 3 onward stay blank.
                if (index == readDownloadingNumber(downloadingNumber)) RotatingCircle()
            }
        }
    }
}
