package screens.common

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import styling.customScheme

@Composable
fun ScrollableText(text: String?, modifier: Modifier,hasScrollbar: Boolean) {
    // The same scroll state drives both the Column and the scrollbar, so the thumb follows the
    // content position.
    val state = rememberScrollState()
    Box(
        modifier = Modifier
            .padding(start = 32.dp, end = 32.dp)
            .fillMaxSize()
            .height(320.dp),
        contentAlignment = Alignment.TopStart
    ) {
        val colorLine = MaterialTheme.customScheme.colorLine
        // The outline is drawn on a Canvas sized to the outer Box. That keeps it fixed while the
        // content inside scrolls.
        Canvas(modifier = Modifier.matchParentSize()) {
            drawRect(
                color = colorLine,
                topLeft = Offset.Zero,
                size = Size(size.width, size.height),
                alpha = 1f,
                style = Stroke()
            )
        }
        // The 1.dp end padding places the scrollbar almost against the right border, while the
        // text keeps a 16.dp start inset.
        Box(
            modifier = modifier
                .fillMaxSize()
                .padding(vertical = 16.dp)
                .padding(start = 16.dp, end = 1.dp), // Padding from border
        ) {
            // The caller's modifier is applied again here, on the inner Box, the Spacer and the
            // scrollbar. Any size or padding it carries is repeated at each level.
            Column(
                modifier = modifier
                    .fillMaxSize()
                    .verticalScroll(state = state),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // With null text the Column holds only the Spacer, so the frame is still drawn but
                // empty.
                if (text != null) {
                    Text(
                        color = MaterialTheme.customScheme.colorText_1,
                        text = text
                    )
                }
                // This trailing space lets the last line scroll clear of the bottom padding
                // instead of stopping flush against it.
                Spacer(
                    modifier = modifier.padding(14.dp)
                )
            }
            if(hasScrollbar){
                // TopEnd alignment pins the scrollbar to the right edge over the scrolling Column.
                // It is drawn only when hasScrollbar is true.
                CustomScrollbar(scrollState = state, modifier = modifier.align(Alignment.TopEnd))
            }
        }
    }
}

@Composable
fun HyperlinkText(text: String, targetText:String, modifier: Modifier, onClick: () -> Unit = {}) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // indexOf finds only the first occurrence, so only that one span is styled and clickable.
        // On a miss it returns -1, which the guard below uses to skip both the style and the
        // annotation.
        val startIndex = text.indexOf(targetText)
        val endIndex = startIndex + targetText.length

        // Build the annotated string with a highlighted style and a clickable annotation
        val annotatedString = AnnotatedString.Builder(text).apply {
            // Style only if the target is present
            if (startIndex != -1) {
                addStyle(
                    style = SpanStyle(
                        color = MaterialTheme.customScheme.colorText_1,
                        fontWeight = FontWeight.Bold, // Optional for emphasis
                        textDecoration = TextDecoration.Underline // Underline to indicate clickable text
                    ),
                    start = startIndex,
                    end = endIndex
                )
                // Add annotation to identify the clickable region
                addStringAnnotation(
                    tag = "clickable",        // Unique identifier for the clickable region
                    annotation = "click_here",
                    start = startIndex,
                    end = endIndex
                )
            }
        }.toAnnotatedString()
        // Create a text style with Hiragino Kaku Gothic Pro font, color, and size
        val myStyle = LocalTextStyle.current.copy(
            color = MaterialTheme.customScheme.colorText_1,      // Set the text color to your fixed color
            fontSize = 10.sp,          // Customize font size
            fontFamily = hiraginoKakuGothicPro // Apply the custom font
        )
        // Display clickable text
        ClickableText(
            text = annotatedString,
            style = myStyle,
            onClick = { offset ->
                annotatedString.getStringAnnotations(tag = "clickable", start = offset, end = offset)
                    .firstOrNull()?.let {
                        // The click fires only when the tapped offset falls inside the annotated
                        // span. Taps elsewhere in the text, or any tap when the target is missing,
                        // do nothing.
                        onClick() // Trigger the callback when clicked
                    }
            }
        )
    }
}
