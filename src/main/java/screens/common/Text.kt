package screens.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import styling.getCustomScheme

/**
 * Both families fall back to the platform default font, so text using them renders in the default
 * typeface.
 */
val hiraginoKakuGothicPro = FontFamily.Default
val sFProText = FontFamily.Default

@Composable
fun CustomScrollbar(
    scrollState: ScrollState,
    modifier: Modifier
) {
    Box(
        modifier = modifier
            .width(16.dp)
            .fillMaxHeight(),
        contentAlignment = Alignment.TopStart
    ) {
        var isScrolling by remember { mutableStateOf(false) }
        val isDragged = scrollState.isScrollInProgress
        // Keyed on the in-progress flag, so a new scroll cancels a pending hide; the bar shows at
        // once and only hides after scrolling has stayed stopped for 100 ms.
        LaunchedEffect(isDragged) {
            if (scrollState.isScrollInProgress) {
                isScrolling = true
            } else {
                delay(100) // Add a delay before hiding the scrollbar immediately after dragging
                isScrolling = false
            }
        }
        AnimatedVisibility(
            isScrolling,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Canvas(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxSize()
                    .align(alignment = Alignment.TopEnd)
            ){
                // The content is treated as maxValue plus one viewport tall. Example: viewport
                // 500px, maxValue 1500 gives a total of 2000, so the thumb is 125px tall and at
                // value 1000 its top sits at 250px.
                val totalScrollableHeight = scrollState.maxValue + size.height
                val scrollbarHeight = (size.height / totalScrollableHeight) * size.height
                // The value is divided by the total rather than by maxValue, so at the end of the
                // scroll the thumb's bottom lands exactly on the track's bottom.
                val scrollbarOffset = (scrollState.value / totalScrollableHeight) * size.height

                drawRoundRect(
                    color = Color.Gray.copy(alpha = 0.7f),
                    size = Size(
                        width = 8.dp.toPx(),
                        height = scrollbarHeight
                    ),
                    topLeft = Offset(
                        x = size.width - 8.dp.toPx(),
                        y = scrollbarOffset
                    ),
                    cornerRadius = CornerRadius(
                        x = 10.dp.toPx(),
                        y = 10.dp.toPx()
                    )
                )
            }
        }
    }
}

@Composable
fun Header1(
    mText: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.getCustomScheme().colorText_1,
) {
    Text(
        text = mText,
        fontFamily = hiraginoKakuGothicPro,
        fontSize = 19.sp,
        fontWeight = FontWeight.Bold,
        modifier = modifier,
        color = color,
    )
}
