/*
 * Passes each reported IntSize unchanged to the onImageSizeChanged callback it was given.
 */
package screens.common

import androidx.compose.ui.unit.IntSize

internal class ImageSizeNoneReporter(
    private val onImageSizeChanged: (IntSize) -> Unit
) : (IntSize) -> Unit {
    override fun invoke(p1: IntSize) {
        onImageSizeChanged(p1)
    }
}
