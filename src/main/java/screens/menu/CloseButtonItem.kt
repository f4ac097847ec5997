/*
 * Shows a 24dp close icon as a lazy-list item, inset 20dp from the start and 10dp from the top; a
 * tap calls the given handler. The click lambda is a CloseClick wrapper remembered per handler, so
 * recomposition reuses it unless the handler changes.
 */
package screens.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.dp
import styling.customScheme

/** Close Button. */
internal class CloseButtonItem(
    private val onCloseButtonClick: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Box(Modifier.padding(start = 20.dp, top = 10.dp)) {
            // The bitmap is loaded from the resource id in the theme's custom scheme, so the icon
            // follows the active scheme. The content description is null, so the icon has no
            // accessibility label.
            Image(
                bitmap = ImageBitmap.imageResource(MaterialTheme.customScheme.icn_close_large1),
                contentDescription = null,
                modifier =
                    Modifier.width(24.dp)
                        .height(24.dp)
                        .clickable(
                            onClick = remember(onCloseButtonClick) { CloseClick(onCloseButtonClick) },
                        ),
            )
        }
    }
}
