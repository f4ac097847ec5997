/*
 * Resets zoom: the Offset argument is ignored, offset becomes zero, and scale becomes 1 (written
 * only if it differs).
 */
package screens.common

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class ImageZoomReset(
    private val offset: MutableState<Offset>,
    private val scale: MutableFloatState
):(Offset) -> Unit{
    override fun invoke(p1: Offset) {
        offset.value = Offset.Zero
        if (scale.value != 1f)
            scale.floatValue = 1f
    }
}
