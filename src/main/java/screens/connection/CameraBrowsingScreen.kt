package screens.connection

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.model.BitmapInfo
import screens.common.RotatingCircle
import styling.getCustomScheme

// Shows a bitmap, an error image or a spinner for an item's image.
@Composable
fun BoxScope.AsyncImage(
    isThumbnail: Boolean = true,
    itemInfo: BitmapInfo,
    getImage: (key: String) -> ByteArray?,
    loadImage: suspend (key: String) -> ByteArray?,
    downloadThumbnail: suspend (itemInfo: BitmapInfo) -> ByteArray?,
    modifier: Modifier,
    content: @Composable (BoxScope.(Boolean) -> Unit) = {}
) {
    // Keyed on isDetermined(), so the state resets to the new value whenever that result changes
    // between recompositions.
    var showImage by remember(itemInfo.isDetermined()) {
        mutableStateOf(itemInfo.isDetermined())
    }
    var gotImage by remember {
        mutableStateOf(false)
    }
    var showIndicator by remember {
        mutableStateOf(false)
    }
    DisposableEffect(itemInfo) {
        // Runs later through itemInfo.onLoaded, not inside composition; it flips the item to
        // showing and keeps gotImage true once it has been set.
        val callback: suspend () -> Unit = {
            showImage = true
            gotImage = gotImage || itemInfo.isReady()
            showIndicator = itemInfo.isLoading()
            if (itemInfo.isLoading()) {
                // While still loading, the handler is replaced so the next onLoaded call only
                // marks the image as available.
                itemInfo.onLoaded = {
                    gotImage = true
                }
            }
        }
        // A determined item needs no callback; showImage already starts true for it.
        if (!itemInfo.isDetermined()) {
            itemInfo.onLoaded = callback
        }
        // Marks the item as on screen for as long as this effect lives; onDispose clears it when
        // the item leaves composition or itemInfo changes.
        itemInfo.showing = true
        onDispose {
            itemInfo.showing = false
        }
    }
    if (showImage) {
        // Thumbnails use the plain key, full images the key with a "C_" prefix, so both can be
        // cached side by side.
        val cacheKey = if (isThumbnail) {
            itemInfo.key
        } else {
            "C_${itemInfo.key}"
        }
        if (gotImage) {
            // Cached per cacheKey; if the cache entry changes later this keeps the earlier result
            // until the key changes.
            val bytes = remember(cacheKey) {
                getImage(cacheKey)
            }
            if (bytes == null) {
                Image(
                    painter = painterResource(R.drawable.error_image),
                    contentDescription = null,
                    modifier = modifier.background(
                        color = MaterialTheme.getCustomScheme().colorGray_1
                    ),
                    contentScale = ContentScale.FillWidth
                )
            } else {
                // Keyed on nothing, so the bitmap is decoded once per composition slot; a new
                // bytes value for another cacheKey does not re-decode here.
                val image2show = remember {
                    BitmapFactory.decodeByteArray(
                        bytes, 0, bytes.size
                    )?.asImageBitmap()
                }
                image2show?.let {
                    Image(
                        bitmap = it,
                        contentDescription = null,
                        modifier = modifier,
                        contentScale = ContentScale.Fit,
                    )
                } ?: Image(
                    painter = painterResource(R.drawable.error_image),
                    contentDescription = null,
                    modifier = modifier.background(
                        color = MaterialTheme.getCustomScheme().colorGray_1
                    ),
                    contentScale = ContentScale.FillWidth
                )
            }
        } else {
            // Gray placeholder shown while the lookup below runs.
            Box(
                modifier = modifier.background(
                    color = MaterialTheme.getCustomScheme().colorGray_1
                )
            )
            // Tries the cache, then local storage, then the camera, stopping at the first non-null
            // result; if all return null, gotImage stays false and the placeholder remains.
            LaunchedEffect(itemInfo) {
                // check cache
                if (getImage(cacheKey) != null) {
                    gotImage = true
                    return@LaunchedEffect
                }
                // check file in local storage
                if (loadImage(cacheKey) != null) {
                    gotImage = true
                    return@LaunchedEffect
                }
                // download from the camera
                if (downloadThumbnail(itemInfo) != null) {
                    gotImage = true
                }
            }
        }
        // true when orientation is 1 or 3.
        content((itemInfo.orientation == 1 || itemInfo.orientation == 3))
    } else {
        if (itemInfo.isError()) {
            Image(
                painter = painterResource(R.drawable.error_image),
                contentDescription = null,
                modifier = modifier.background(
                    color = MaterialTheme.getCustomScheme().colorGray_1
                ),
                contentScale = ContentScale.FillWidth
            )
        } else {
            Box(
                contentAlignment = Alignment.Center,
                modifier = modifier.background(
                    color = MaterialTheme.getCustomScheme().colorGray_1
                )
            ) {
                if (showIndicator) {
                    RotatingCircle()
                } else {
                    // Reached when not showing and not loading but gotImage was set, which draws
                    // the error image inside the gray box.
                    if (gotImage) {
                        Image(
                            painter = painterResource(R.drawable.error_image),
                            contentDescription = null,
                            modifier = modifier,
                            contentScale = ContentScale.FillWidth
                        )
                    }
                }
            }
        }
    }
}
