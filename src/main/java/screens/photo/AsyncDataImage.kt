/*
 * Decodes a thumbnail's bytes with BitmapFactory and draws the bitmap filling the modifier's
 * bounds with crop scaling. The decode is remembered with the array as key, so recompositions with
 * the same array reuse the bitmap. A new array instance decodes again, even when its contents are
 * equal.
 */
package screens.photo

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale

/**
 * A grid thumbnail decoded from the stored thumbnail bytes, cropped to its cell. Bytes that don't
 * decode draw nothing. The position arguments name the cell in the grid.
 */
@Composable
fun AsyncDataImage(
    thumbnailImage: ByteArray,
    indexPosition: Int,
    millis: Int,
    startIndex: Int?,
    modifier: Modifier = Modifier,
) {
    val bitmap = remember(thumbnailImage) {
        BitmapFactory.decodeByteArray(thumbnailImage, 0, thumbnailImage.size)?.asImageBitmap()
    } ?: return
    Image(
        bitmap = bitmap,
        contentDescription = "",
        modifier = modifier.fillMaxSize(),
        contentScale = ContentScale.Crop,
    )
}
