/*
 * Callback for layout positioning that writes the node's bounds within its parent into shared
 * Compose state, so readers of that state recompose.
 */
package navigation.templates

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInParent

internal class BoxRectUpdater(
    private val boxRect: MutableState<Rect>,
):(LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        boxRect.value = coordinates.boundsInParent()
    }

}
