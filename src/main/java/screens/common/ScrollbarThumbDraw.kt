/*
 * Draws a gray vertical scrollbar thumb, 8dp wide, along the right edge of the area it is drawn
 * into. Its height shrinks as the scrollable content grows, and its offset follows the current
 * scroll position of the given ScrollState.
 */
package screens.common

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

class ScrollbarThumbDraw(
    private val scrollState: ScrollState,
) : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        val proportion =
            scrollState.value / scrollState.maxValue.toFloat()
        val scrollbarVisibleRatio =
            canvas.size.height /
                    (canvas.size.height + scrollState.maxValue)
        // For example, height 400 and maxValue 400 give a ratio of 0.5 and a 200px thumb; at value
        // 200, y = 0.5 × 200 = 100.
        val thumbHeight =
            scrollbarVisibleRatio * canvas.size.height
        // The travel is the height minus the thumb, so the thumb's bottom meets the edge at full
        // scroll.
        val y =
            proportion * (canvas.size.height - thumbHeight)
        val scrollbarWidth = 8.dp

        canvas.drawRect(
            color = Color.Gray,
            topLeft = Offset(
                canvas.size.width - canvas.run { scrollbarWidth.toPx() },
                y
            ),
            size = Size(
                canvas.run { scrollbarWidth.toPx() },
                thumbHeight
            )
        )
    }
}
