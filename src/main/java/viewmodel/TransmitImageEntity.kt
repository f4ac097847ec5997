package viewmodel

import androidx.compose.ui.graphics.ImageBitmap

/**
 * One picture of the film being transferred: its position in the film and its negative, null until
 * it has arrived.
 */
data class TransmitImageEntity(val index: Int, val image: ImageBitmap?)
