/*
 * Provides the shared text composables for the screens. Each one wraps Material3 Text or
 * ClickableText with colours from MaterialTheme.customScheme, a fixed size and weight, and usually
 * the hiraginoKakuGothicPro font. ScrollableText draws a bordered, scrollable area, and one
 * remembered ScrollState links its Column to an optional CustomScrollbar. HyperlinkText styles the
 * first match of a substring inside a sentence and reports taps on that match. All other functions
 * are fixed-style labels that keep no state, so callers only pick text, modifier and a few
 * optional overrides.
 */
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.text.TextStyle

@Composable
fun ScrollableText(text: String?, modifier: Modifier,hasScrollbar: Boolean) {
    // The scrollbar reads the same state that drives verticalScroll, so its thumb follows the
    // Column's scroll position.
    val state = rememberScrollState()
    Box(
        modifier = Modifier
            .padding(start = 32.dp, end = 32.dp)
            .fillMaxSize()
            .height(320.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The colour is captured here, in composition, so the Canvas draw lambda, which runs in
        // the draw phase, does not read the theme itself.
        val colorLine = MaterialTheme.customScheme.colorLine
        // matchParentSize sizes the border to the Box after it is measured, so the border itself
        // adds no size to the layout.
        Canvas(modifier = Modifier.matchParentSize()) {
            // A default Stroke() has zero width, which draws a hairline outline around the whole
            // area.
            drawRect(
                color = colorLine,
                topLeft = Offset.Zero,
                size = Size(size.width, size.height),
                alpha = 1f,
                style = Stroke()
            )
        }
        // The caller's modifier is the start of this Box, the Column, the Spacer and the
        // scrollbar. Any size or padding it carries therefore applies again at each of those
        // levels.
        Box(
            modifier = modifier
                .fillMaxSize()
                .padding(vertical = 16.dp)
                .padding(start = 16.dp, end = 1.dp), // Padding from border
        ) {
            Column(
                modifier = modifier
                    .fillMaxSize()
                    .verticalScroll(state = state),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // With null text the Column holds only the Spacer, leaving an empty bordered box.
                if (text != null) {
                    Text(
                        color = MaterialTheme.customScheme.colorText_1,
                        text = text
                    )
                }
                // 14dp of padding on every side makes the Spacer 28dp tall. This leaves blank room
                // below the text, so the last line can scroll up past the bottom edge.
                Spacer(
                    modifier = modifier.padding(14.dp)
                )
            }
            // The scrollbar is drawn inside the same Box, after the Column, so it lies over the
            // text's right edge rather than beside it.
            if(hasScrollbar){
                CustomScrollbar(scrollState = state, modifier = modifier.align(Alignment.TopEnd))
            }
        }
    }
}

/**
 * Only the first match of targetText is styled and made clickable. For text "Tap here now" and
 * target "here", startIndex is 4 and endIndex is 8, so characters 4 to 7 get the underline. If the
 * target is absent, indexOf gives -1, nothing is styled and taps do nothing. The font is fixed at
 * 10sp.
 */
@Composable
fun HyperlinkText(text: String, targetText:String, modifier: Modifier, onClick: () -> Unit = {}) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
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
                        // Reached only when the tap offset falls inside the range carrying the
                        // "clickable" annotation. Taps on the rest of the sentence find no
                        // annotation and are ignored.
                        onClick() // Trigger the callback when clicked
                    }
            }
        )
    }
}

// Text composables for button labels, date labels and a film album caption. Each one
// wraps the Material Text with the app's colours, sizes and font.

@Composable
fun ButtonText2(
    text: String,
    modifier: Modifier,
    fontSize: TextUnit = 16.sp,
    maxLines: Int =1,
    textAlign: TextAlign= TextAlign.Start,
    lineHeight: TextUnit = TextUnit.Unspecified
){
    // lineHeight defaults to Unspecified, so the line height comes from the surrounding text style
    // unless a caller sets one.
    Text(
        text = text,
        modifier = modifier,
        color = MaterialTheme.customScheme.colorText_2,
        fontSize = fontSize,
        fontFamily = hiraginoKakuGothicPro,
        textAlign = textAlign, maxLines = maxLines,
        lineHeight = lineHeight
    )
}

/**
 * Same colour, size and font as ButtonText2, but the alignment and line height cannot be changed.
 */
@Composable
fun ButtonTextNotEnable(text: String, modifier: Modifier,maxLines: Int =1){
    Text(
        text = text,
        modifier = modifier,
        color = MaterialTheme.customScheme.colorText_2,
        fontSize = 16.sp,
        fontFamily = hiraginoKakuGothicPro,
        maxLines = maxLines
    )
}

/**
 * No maxLines is set, so the bold label can wrap over several lines.
 */
@Composable
fun ButtonTextSelect(text: String, modifier: Modifier){
    Text(
        text = text, modifier = modifier,
        color =MaterialTheme.customScheme.colorText_1,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = hiraginoKakuGothicPro,
    )
}

/**
 * Bold 14sp in colorText_1, the main text colour used by the other selected or emphasised labels.
 */
@Composable
fun Date1(text: String, modifier: Modifier){
    Text(
        text = text, modifier = modifier,
        color =MaterialTheme.customScheme.colorText_1,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = hiraginoKakuGothicPro,
    )
}

/**
 * The default colour is read from the theme each time the function is called without a colour, so
 * it follows the current customScheme.
 */
@Composable
fun DateEng1(text: String, modifier: Modifier, color: Color = MaterialTheme.customScheme.colorText_2){
    Text(
        text = text, modifier = modifier,
        color = color,
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = hiraginoKakuGothicPro,
    )
}

/**
 * Text is centred with an 18sp line height. Anything beyond maxLines, one line by default, is cut
 * off with an ellipsis.
 */
@Composable
fun DateFilmAlbum(text: String, modifier: Modifier,maxLines: Int =1){
    Text(
        text = text, modifier = modifier,
        color =MaterialTheme.customScheme.colorText_1,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = hiraginoKakuGothicPro,
        textAlign = TextAlign.Center, lineHeight = 18.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines
    )
}

/**
 * canClick only switches the color between colorText_1 and colorText_2; clicks are handled by
 * whatever modifier the caller passes.
 */
@Composable
fun HeaderTop(text: String, modifier: Modifier = Modifier, canClick: Boolean = true) {
    Text(
        text, modifier = modifier,
        color = if (canClick) MaterialTheme.customScheme.colorText_1 else MaterialTheme.customScheme.colorText_2,
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = hiraginoKakuGothicPro
    )
}

/**
 * The only label here drawn in colorGray_3.
 */
@Composable
fun BLEText(text: String, modifier: Modifier) {
    Text(
        text, modifier = modifier,
        color = MaterialTheme.customScheme.colorGray_3,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = hiraginoKakuGothicPro
    )
}

/**
 * Draws with hiraginoKakuGothicPro, at 38sp bold with -0.24sp letter spacing and colorGray6.
 */
@Composable
fun robotoText(text: String, modifier: Modifier) {
    Text(
        text, modifier = modifier,
        color = MaterialTheme.customScheme.colorGray6,
        fontSize = 38.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = hiraginoKakuGothicPro,
        letterSpacing = (-0.24).sp
    )
}


/**
 * Uses colorLine, the same colour as the ScrollableText border, rather than a text colour.
 */
@Composable
fun Header5(text: String, modifier: Modifier) {
    Text(
        text, modifier = modifier,
        color = MaterialTheme.customScheme.colorLine,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = hiraginoKakuGothicPro,
        letterSpacing = (-0.24).sp
    )
}

/**
 * Only the colour can be overridden. It defaults to colorLine, and the font stays at 24sp normal
 * weight.
 */
@Composable
fun Headline(text: String, modifier: Modifier = Modifier, color : Color = MaterialTheme.customScheme.colorLine) {
    Text(
        text, modifier = modifier,
        color = color,
        fontSize = 24.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = hiraginoKakuGothicPro,
        letterSpacing = (-0.24).sp
    )
}

/**
 * Passing style = TextStyle() replaces the inherited LocalTextStyle, and no fontFamily is given.
 * The title therefore uses the platform default font instead of the app fonts, and is cut to one
 * line with an ellipsis.
 */
@Composable
fun HeadFilmTitle(text: String, modifier: Modifier, color: Color, fontWeight: FontWeight) {
    Text(
        text, modifier = modifier,
        color = color,
        fontSize = 16.sp,
        fontWeight = fontWeight,
        overflow = TextOverflow.Ellipsis, maxLines = 1, style = TextStyle()
    )
}

/**
 * The only label here that uses sFProText, drawn in white at 17sp bold.
 */
@Composable
fun HeaderLandingPage(text: String, modifier: Modifier) {
    Text(
        text, modifier = modifier,
        color = MaterialTheme.customScheme.white,
        fontSize = 17.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = sFProText,
        letterSpacing = (-0.24).sp
    )
}
