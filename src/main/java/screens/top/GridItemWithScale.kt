package screens.top

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import styling.customScheme

/**
 * One tile of the 2-in-1 picker grid, described by altText: the picture at imagePath, decoded
 * scaled down to tile size, in a tile of fixedAspectRatio; a tap calls onClick, and
 * selectedStates[index] lays the check mark over it.
 */
@Composable
fun GridItemWithScale(
    imagePath: String,
    altText: String,
    fixedAspectRatio: Float,
    onClick: () -> Unit,
    selectedStates: SnapshotStateList<Boolean>,
    index: Int,
) {
    val bitmap by produceState<ImageBitmap?>(null, imagePath) {
        value = withContext(Dispatchers.IO) {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(imagePath, options)
            var sample = 1
            while (options.outWidth / (sample * 2) >= TILE_MAX || options.outHeight / (sample * 2) >= TILE_MAX) sample *= 2
            BitmapFactory.decodeFile(imagePath, BitmapFactory.Options().apply { inSampleSize = sample })?.asImageBitmap()
        }
    }
    Box(
        modifier = Modifier
            .aspectRatio(fixedAspectRatio)
            .padding(4.dp)
            .clickable(onClick = onClick)
            .semantics { contentDescription = altText },
        contentAlignment = Alignment.Center
    ) {
        bitmap?.let {
            Image(
                bitmap = it,
                modifier = Modifier.fillMaxSize(),
                contentDescription = null,
                contentScale = ContentScale.Crop
            )
        } ?: Spacer(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.customScheme.colorGray_2)
        )
        if (selectedStates.isNotEmpty() && selectedStates[index]) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.customScheme.black.copy(alpha = 0.6f)),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    bitmap = ImageBitmap.imageResource(R.drawable.icn_check_large_white),
                    modifier = Modifier.size(14.5.dp),
                    contentDescription = null
                )
            }
        }
    }
}

private const val TILE_MAX = 320
