package screens.connection

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.shared.model.BitmapInfo
import screens.common.CustomCheckbox
import screens.common.Date1
import styling.customScheme
import ua.hospes.lazygrid.LazyGridScope

// Adds a sticky date header with a select-all checkbox, followed by the grid items for that date.
fun LazyGridScope.dateSection(date: String,
                              itemHeight: Double,
                              images: List<BitmapInfo>,
                              onDateCheckedChange: (Boolean) -> Unit,
                              isDateItemAllSelect: Boolean,
                              onItemSelect: (Int, Boolean) -> Unit,
                              onItemClicked: (BitmapInfo) -> Unit,
                              getImage: (BitmapInfo) -> ImageBitmap?,
                              loadImage: suspend (BitmapInfo) -> Unit,
                              downloadThumbnail: suspend (BitmapInfo) -> Unit) {
    // Both the spacer and the row are painted with the background colour so scrolled items don't
    // show through the pinned header.
    stickyHeader {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(
                        20.dp
                    )
                    .background(MaterialTheme.customScheme.colorBg_1)
            )


            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .background(MaterialTheme.customScheme.colorBg_1),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // The checkbox only reflects isDateItemAllSelect; the caller decides which items
                // to select or clear when it changes.
                CustomCheckbox(isDateItemAllSelect,
                    onCheckedChange = { onDateCheckedChange(it) },
                    Modifier.padding(top = 8.dp))
                // The raw date string is formatted here, so callers pass the unformatted value
                // used for grouping.
                Date1(formatDate(date), modifier = Modifier.padding(8.dp))
            }
        }
    }


    // An empty list adds only the header, so a date with no images still shows its title and
    // checkbox.
    if (images.isNotEmpty()) {

        // Stable keys are only used once every image has a handle.
        if (images.any { it.handle == 0 }) {
            // With no key, items are identified by position only, so inserting or removing an
            // image shifts remembered state onto neighbouring items.
            items(images.size) { index ->
                ImageItem(
                    images[index],
                    itemHeight,
                    getImage,
                    loadImage,
                    downloadThumbnail,
                    onCheckedChange = { isChecked ->
                        onItemSelect(index, isChecked)
                    },
                    onItemClicked = onItemClicked
                )
            }
        } else {
            // The key is hashCode() plus index, so two images with equal hash codes at different
            // positions still get distinct keys; keys must be unique within the grid or the lazy
            // grid rejects them.
            items(images.size, key = { index -> images[index].hashCode() + index }) { index ->
                ImageItem(
                    images[index],
                    itemHeight,
                    getImage,
                    loadImage,
                    downloadThumbnail,
                    onCheckedChange = { isChecked ->
                        onItemSelect(index, isChecked)
                    },
                    onItemClicked = onItemClicked
                )
            }
        }
    }

}
