package screens.connection

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.model.BitmapInfo
import com.elsadex.x_half.shared.model.BitmapInfoSet
import java.util.Locale
import screens.common.RotatingCircle
import styling.getCustomScheme
import util.getSystemLanguageCode
import util.stringResource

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
    var showImage by remember(itemInfo.isDetermined) {
        mutableStateOf(itemInfo.isDetermined)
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
        val callback: (Boolean) -> Unit = { loaded ->
            showImage = true
            gotImage = gotImage || (loaded && !itemInfo.isError)
            showIndicator = !loaded
            if (!loaded) {
                // While still loading, the handler is replaced so the next onLoaded call only
                // marks the image as available.
                itemInfo.onLoaded = {
                    gotImage = true
                }
            }
        }
        // A determined item needs no callback; showImage already starts true for it.
        if (!itemInfo.isDetermined) {
            itemInfo.onLoaded = callback
        }
        // Marks the item as on screen for as long as this effect lives; onDispose clears it when
        // the item leaves composition or itemInfo changes.
        itemInfo.isShowing = true
        onDispose {
            itemInfo.isShowing = false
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
        if (itemInfo.isError) {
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

/** ////////////////////////////////////////////////////////////////////////
 *
 *  formatDate(dateStr: String):
 *
 *      formats a yyyyMMdd date with the localized month strings
 *      (Thai uses the Buddhist era year); other lengths are returned as is
 */
@Composable
fun formatDate(dateStr: String): String {
    var formattedDate = dateStr
    // Comparing only the language code means any Thai locale, not just th-TH, gets the Buddhist
    // era year.
    val isThai =  getSystemLanguageCode(LocalContext.current) == Locale("th", "TH").language
    // Only an eight-character yyyyMMdd string is parsed; any other length is returned unchanged. A
    // non-digit in those eight characters makes toInt throw.
    if (dateStr.length == 8) {
        val day = dateStr.substring(6).toInt()
        val month = dateStr.substring(4, 6).toInt()
        val year = dateStr.substring(0, 4).toInt()
        // The first of a month gets its own string set, separate from days 2 to 31.
        if (day == 1) {
            val monthString = when (month) {
                1 -> stringResource(R.string.grab_thumbnail_date_1_jan)
                2 -> stringResource(R.string.grab_thumbnail_date_1_feb)
                3 -> stringResource(R.string.grab_thumbnail_date_1_mar)
                4 -> stringResource(R.string.grab_thumbnail_date_1_apr)
                5 -> stringResource(R.string.grab_thumbnail_date_1_may)
                6 -> stringResource(R.string.grab_thumbnail_date_1_jun)
                7 -> stringResource(R.string.grab_thumbnail_date_1_jul)
                8 -> stringResource(R.string.grab_thumbnail_date_1_aug)
                9 -> stringResource(R.string.grab_thumbnail_date_1_sep)
                10 -> stringResource(R.string.grab_thumbnail_date_1_oct)
                11 -> stringResource(R.string.grab_thumbnail_date_1_nov)
                12 -> stringResource(R.string.grab_thumbnail_date_1_dec)
                else -> month.toString()
            }
            // Thai shows the Buddhist era year, which is the Gregorian year plus 543, so 20240101
            // formats with 2567; the month string takes only the year.
            formattedDate = if (isThai) String.format(monthString, year + 543) else String.format(monthString, year)
        }
        else {
            val monthString = when (month) {
                1 -> stringResource(R.string.grab_thumbnail_date_2_31_jan)
                2 -> stringResource(R.string.grab_thumbnail_date_2_31_feb)
                3 -> stringResource(R.string.grab_thumbnail_date_2_31_mar)
                4 -> stringResource(R.string.grab_thumbnail_date_2_31_apr)
                5 -> stringResource(R.string.grab_thumbnail_date_2_31_may)
                6 -> stringResource(R.string.grab_thumbnail_date_2_31_jun)
                7 -> stringResource(R.string.grab_thumbnail_date_2_31_jul)
                8 -> stringResource(R.string.grab_thumbnail_date_2_31_aug)
                9 -> stringResource(R.string.grab_thumbnail_date_2_31_sep)
                10 -> stringResource(R.string.grab_thumbnail_date_2_31_oct)
                11 -> stringResource(R.string.grab_thumbnail_date_2_31_nov)
                12 -> stringResource(R.string.grab_thumbnail_date_2_31_dec)
                else -> month.toString()
            }
            // Here the format string takes the day first and then the year, so every localized
            // day-2-to-31 string must keep that argument order.
            formattedDate = if (isThai) String.format(monthString, day, year + 543) else String.format(monthString, day, year)
        }
    }
    return formattedDate
}

@Composable
fun BoxScope.Gradient() { // Bottom Gradient Bar

    // The gradient runs over the first 150 pixels from the top of the box. Below that the second
    // color is held.
    val gradient =
        Brush.verticalGradient(
            colors = listOf(MaterialTheme.getCustomScheme().colorBottomGradient_1,
                MaterialTheme.getCustomScheme().colorBottomGradient_2),
            startY = 0f, endY = 150f
        )
    Box(modifier = Modifier  // bottom Gradient Bar
        .fillMaxWidth()
        .background(gradient)
        .padding(bottom = 48.dp)
        .height(80.dp)
        .align(
            Alignment.BottomCenter
        )
    )
}

/**
 * Resets both item and set selection. Items are unflagged before the state is emptied, because the
 * flags live on the objects and would stay set otherwise.
 */
fun clearSelects(bitmapInfoSets: List<BitmapInfoSet>, selectedState: MutableState<Set<BitmapInfo>>, selectedSetsState: MutableState<List<BitmapInfoSet>>) {
    // clear selections
    for (tempSelected in selectedState.value) {
        tempSelected.isSelected = false
    }
    // Every set passed in is unflagged, not just those in selectedSetsState.
    for (tempBitmapInfoSet in bitmapInfoSets) {
        tempBitmapInfoSet.isSelected = false
    }
    // The state is reassigned rather than changed in place, so observers see a new value and
    // recompose.
    selectedState.value = emptySet()
    selectedSetsState.value = emptyList()
}
