/*
 * Builds the cell renderer for a lazy photo grid, where each cell shows one Gallery thumbnail and
 * a check overlay when selected. topShowCollageItem returns a composable lambda that takes a grid
 * index. The click handler comes from selectImageAction, which receives the shared selection,
 * image and dialog states. The thumbnail comes from getThumbnail, and a gray placeholder shows
 * until it returns a bitmap.
 */
package screens.top

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.R
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

import kotlinx.coroutines.CoroutineScope

import styling.customScheme

/**
 * The index i must be valid for gridImages, and also for selectedStates whenever that list is
 * non-empty.
 */
fun topShowCollageItem(
    gridImages: List<Gallery>,
    aspectRatio: Float,
    coroutineScope: CoroutineScope,
    topImages: SnapshotStateList<Gallery?>,
    selectedStates: SnapshotStateList<Boolean>,
    selectedImageIndex: MutableIntState,
    isChangeImage: MutableState<Boolean>,
    mirrorImage: MutableState<List<Boolean>>,
    isShowNotExistDialog: MutableState<Boolean>,
    getThumbnail: (Gallery) -> ImageBitmap?,
): @Composable (LazyGridItemScope.(i: Int) -> Unit) = @Composable { i ->
    val gallery = gridImages[i]
    // The click handler is built for this index and gallery, so each cell reports its own position
    // to the shared selection state.
    val imgModifier = Modifier
        .aspectRatio(aspectRatio)
        .padding(4.dp)
        .clickable(onClick = selectImageAction(
            coroutineScope,
            topImages,
            gallery,
            selectedStates,
            i,
            selectedImageIndex,
            isChangeImage,
            mirrorImage,
            isShowNotExistDialog
        ))

    Box(
        modifier = imgModifier,
        contentAlignment = Alignment.Center
    ) {
        // Thumbnail is loaded asynchronously and reloaded when the gallery id changes
        val bitmap by produceState<ImageBitmap?>(null, gallery.gallery_id) {
            // The state starts at null and restarts whenever gallery_id changes, so a cell reused
            // for another photo never keeps the old bitmap; a null result leaves the placeholder.
            value = getThumbnail(gallery)
        }
        // Image returns Unit, so the elvis branch runs only when bitmap is null.
        bitmap?.let {
            Image(
                bitmap = it,
                modifier = Modifier
                    .fillMaxSize(),
                contentDescription = null,
                contentScale = ContentScale.Crop
            )
        } ?: Spacer(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.customScheme.colorGray_2)
        )

        // The emptiness check lets the grid draw before any selection flags exist.
        if (selectedStates.isNotEmpty() && selectedStates[i]) {
            // A 60% black layer dims the thumbnail so the white check stands out.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.customScheme.black.copy(alpha = 0.6f)),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    bitmap = ImageBitmap.imageResource(R.drawable.icn_check_large_white),
                    modifier = Modifier
                        .size(14.5.dp),
                    contentDescription = null
                )
            }
        }
    }
}
