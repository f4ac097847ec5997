/*
 * Renders a list of film chunks as lazy list rows. The class is itself a function over
 * LazyListScope, so an instance can be passed where lazy list content is expected. It emits one
 * PerforationLine per chunk and passes all ten stored sizes through unchanged.
 */
package component

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal class FilmTransferListRows(
    private val chunkedImages: List<List<FilmTransferData>>,
    private val height: Dp,
    private val imageWidth: Dp,
    private val imageHeight: Dp,
    private val textHeight: Dp,
    private val paddingWidth: Dp,
    private val perforationWidth: Dp,
    private val perforationHeight: Dp,
    private val splitWidth: Dp,
    private val spacerHeight: Dp,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // Rows are keyed by their position, since two rows may hold equal film lists and
        // LazyColumn rejects duplicate keys at runtime.
        scope.items(
            chunkedImages,
            key = null,
        ) { columns ->
            PerforationLine(
                columns,
                height = height,
                imageWidth = imageWidth,
                imageHeight = imageHeight,
                textHeight = textHeight,
                paddingWidth = paddingWidth,
                perforationWidth = perforationWidth,
                perforationHeight = perforationHeight,
                splitWidth = splitWidth,
                spacerHeight = spacerHeight,
            )
            // Each row, the last included, is followed by the same fixed 4 dp gap, so the spacing
            // between rows does not depend on the sizes passed in.
            Spacer(Modifier.height(4.dp))
        }
    }
}
