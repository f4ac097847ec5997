/*
 * Renders one page of a lazy list: a 390dp square area holding a full-width image, then a padded
 * column with a subtitle, a header and two body texts. The class is itself the item content
 * because it implements a composable function of LazyItemScope, so an instance can be handed
 * straight to a lazy list. The image click goes through an ImageClick wrapper that is remembered
 * per handler, so recomposition reuses the same callback object until the handler changes.
 */
package screens.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import screens.common.Body1
import screens.common.Header1
import screens.common.Subtitle1Bold
import styling.customScheme

/** Page item with an image (clickable only when a handler is given) followed by its texts. */
internal class CameraPageItem(
    private val onImageClick: (() -> Unit)?,
    private val imagePainter: Painter,
    private val subTitle: String,
    private val header: String,
    private val body: String,
    private val bodyVice: String,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Padding comes before size, so the 18dp sits outside the 390dp square and the box
            // takes 408dp of height in total.
            Box(
                modifier = Modifier.padding(bottom = 18.dp).size(390.dp),
                contentAlignment = Alignment.Center,
            ) {
                // ContentScale.FillWidth scales the image to the full width and keeps its aspect
                // ratio. Clicks are enabled only when the handler is non-null, and ImageClick also
                // calls the handler only when it is non-null.
                Image(
                    painter = imagePainter,
                    contentDescription = null,
                    modifier =
                        Modifier.fillMaxWidth().clickable(
                            enabled = onImageClick != null,
                            onClick = remember(onImageClick) { ImageClick(onImageClick) },
                        ),
                    contentScale = ContentScale.FillWidth,
                )
            }
            // Together with the box's 18dp bottom padding, this leaves 68dp between the image area
            // and the subtitle.
            Spacer(Modifier.height(50.dp))
            Box(contentAlignment = Alignment.TopStart) {
                Column(
                    modifier =
                        Modifier.padding(
                            start = 32.dp,
                            end = 32.dp,
                        ).fillMaxWidth().align(Alignment.BottomCenter),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Subtitle1Bold(
                        text = subTitle,
                        modifier = Modifier,
                        color = MaterialTheme.customScheme.colorText_2,
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    Header1(text = header, modifier = Modifier, color = MaterialTheme.customScheme.colorGray6)
                    Spacer(modifier = Modifier.height(10.dp))
                    // Setting maxLines to Int.MAX_VALUE lets the body wrap without being cut off.
                    // The second body text below follows directly, with no spacer between them.
                    Body1(
                        text = body,
                        modifier = Modifier,
                        maxLines = Int.MAX_VALUE,
                        color = MaterialTheme.customScheme.colorGray6,
                    )
                    Body1(
                        text = bodyVice,
                        modifier = Modifier,
                        maxLines = Int.MAX_VALUE,
                        color = MaterialTheme.customScheme.colorGray6,
                    )
                    // Trailing 20dp gap below the last text, inside the horizontally padded
                    // column.
                    Spacer(Modifier.height(20.dp))
                }
            }
        }
    }
}
