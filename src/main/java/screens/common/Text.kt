/*
 * Provides the app's text styles as composables that each wrap Material3 Text with a fixed font
 * size, weight and font family, and sometimes letter spacing, plus a fading scrollbar drawn from a
 * ScrollState. Callers pick a style by function and can override only what that function exposes:
 * always the modifier, often the color. Default colors are read from the custom scheme at each
 * call. CustomScrollbar gets its placement only from the caller's modifier and must read the same
 * ScrollState as the scrolled content. A preview composable renders a few of the styles.
 */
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import styling.customScheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.tooling.preview.Preview
import com.elsadex.x_half.R

/**
 * Both font values resolve to FontFamily.Default, so as they stand, styles using
 * hiraginoKakuGothicPro and styles using sFProText differ only in size, weight, spacing and color.
 */
val hiraginoKakuGothicPro = FontFamily.Default
val sFProText = FontFamily.Default

/**
 * Draws a thumb sized to the visible fraction of the content, shown while scrolling and for 100 ms
 * after. The caller's modifier is applied before the 16 dp width and full height, so callers
 * control position, for example alignment in a parent Box, but not width.
 */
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
        // Remembered across recompositions and starts false, so nothing is drawn until the first
        // scroll.
        var isScrolling by remember { mutableStateOf(false) }
        // Reading isScrollInProgress here recomposes this composable on each start and stop of a
        // scroll, which hands the LaunchedEffect a new key.
        val isDragged = scrollState.isScrollInProgress
        // Each change of the key cancels the running effect and starts a new one. If scrolling
        // resumes during the 100 ms delay, the pending hide is cancelled and isScrolling stays
        // true.
        LaunchedEffect(isDragged) {
            // Reads the live state rather than the captured key, so the branch reflects the scroll
            // state at the moment the effect starts.
            if (scrollState.isScrollInProgress) {
                isScrolling = true
            } else {
                delay(100) // Add a delay before hiding the scrollbar immediately after dragging
                isScrolling = false
            }
        }
        // The fade animates the whole canvas. While it fades out, the thumb is still drawn from
        // the current scroll position.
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
                // Treats the canvas height as the viewport, so total content is the hidden range
                // plus the viewport. Example: viewport 500 px with maxValue 1500 gives 2000. The
                // thumb is then 500 / 2000 * 500 = 125 px tall, and at value 750 its top sits at
                // 750 / 2000 * 500 = 187.5 px. With maxValue 0 the thumb fills the whole height at
                // offset 0.
                val totalScrollableHeight = scrollState.maxValue + size.height
                val scrollbarHeight = (size.height / totalScrollableHeight) * size.height
                val scrollbarOffset = (scrollState.value / totalScrollableHeight) * size.height

                // The thumb is 8 dp wide and flush with the right edge of the 16 dp box, leaving
                // the left 8 dp empty.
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

/**
 * At 19 sp bold this is the largest header. Unlike Header2 to Header4, it sets no letter spacing.
 */
@Composable
fun Header1(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.getCustomScheme().colorText_1,
) {
    Text(
        text = text,
        fontFamily = hiraginoKakuGothicPro,
        fontSize = 19.sp,
        fontWeight = FontWeight.Bold,
        modifier = modifier,
        color = color,
    )
}

// MARK: - Header2
/**
 * @param textAlign - 텍스트를 어디에 정렬시킬 것인지 결정합니다.
 *                  - default TextAlign.Start
 */
@Composable
fun Header2(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.getCustomScheme().colorText_1,
    textAlign: TextAlign = TextAlign.Start
) {
    // The -0.24 sp letter spacing tightens the glyphs, matching Header2Eng, Header3 and Header4.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = hiraginoKakuGothicPro,
        letterSpacing = -0.24.sp,
        textAlign = textAlign
    )
}

/**
 * The color is fixed to colorText_1 with no override. It is 17 sp and uses the sFProText value
 * instead of the Header2 font value.
 */
@Composable
fun Header2Eng(text: String, modifier: Modifier = Modifier) {

    Text(
        text = text,
        modifier = modifier,
        color = MaterialTheme.getCustomScheme().colorText_1,
        fontSize = 17.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = sFProText,
        letterSpacing = -0.24.sp
    )
}

@Composable
fun Header3(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.getCustomScheme().colorText_1
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = hiraginoKakuGothicPro,
        letterSpacing = -0.24.sp
    )
}

/**
 * Same styling as Header3, one size smaller at 14 sp.
 */
@Composable
fun Header4(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.getCustomScheme().colorText_1
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = hiraginoKakuGothicPro,
        letterSpacing = -0.24.sp
    )
}

/**
 * Same 13 sp size as Subtitle1, but bold, with an overridable color and the hiraginoKakuGothicPro
 * value.
 */
@Composable
fun Subtitle1Bold(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.getCustomScheme().colorText_1
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = hiraginoKakuGothicPro,
    )
}

/**
 * The color is fixed to colorText_1, so callers needing another color must use a different style.
 */
@Composable
fun Subtitle1(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        color = MaterialTheme.getCustomScheme().colorText_1,
        fontSize = 13.sp,
        fontFamily = sFProText
    )
}

/**
 * The default color comes from colorSubtitleEng rather than colorText_1. The weight is explicitly
 * Normal.
 */
@Composable
fun Subtitle1eng(text: String, modifier: Modifier = Modifier,
                 color: Color = MaterialTheme.customScheme.colorSubtitleEng,) {
    Text(text = text,
        modifier = modifier,
        color = color,
        fontSize = 13.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = sFProText
    )
}

/**
 * Medium weight with a default of colorDarkText_1 distinguishes this from Subtitle1eng at the same
 * 13 sp.
 */
@Composable
fun Date2eng(text: String, modifier: Modifier = Modifier,
             color: Color = MaterialTheme.customScheme.colorDarkText_1) {
    Text(text = text,
        modifier = modifier,
        color = color,
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = sFProText
    )
}

/**
 * 22 sp bold with a fixed colorDarkText_1. The modifier has no default and must be passed.
 */
@Composable
fun SfProText(text: String, modifier: Modifier) {
    Text(
        text = text,
        modifier = modifier,
        color = MaterialTheme.customScheme.colorDarkText_1,
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = sFProText
    )
}


/**
 * copy(alpha) replaces colorText_2's own alpha rather than scaling it, so alpha 0.5 always gives
 * half opacity. The default of 1 gives full opacity.
 */
@Composable
fun SubtitleGrey(text: String, modifier: Modifier = Modifier, alpha: Float = 1f) {
    Text(text = text,
        modifier = modifier,
        color = MaterialTheme.customScheme.colorText_2.copy(alpha),
        fontSize = 13.sp,
        fontFamily = sFProText
    )
}

@Composable
fun Body1(text: String, modifier: Modifier = Modifier,
          canClick: Boolean = true, maxLines: Int = 1,
          color: Color = MaterialTheme.customScheme.colorText_1,
          overflow: TextOverflow = TextOverflow.Clip) {
    // When canClick is false the passed color is ignored and Color.Gray is used instead. maxLines
    // defaults to 1 with Clip overflow, so longer text is cut off without an ellipsis.
    Text(text = text,
        modifier = modifier,
        color = if (canClick) color else Color.Gray,
        fontSize = 15.sp,
        fontFamily = hiraginoKakuGothicPro,
        overflow = overflow,
        maxLines = maxLines
    )
}

/**
 * Uses the same gray-when-disabled rule as Body1, but sets no maxLines or overflow, so text wraps
 * to as many lines as it needs.
 */
@Composable
fun BodyPopWin(text: String, modifier: Modifier, canClick: Boolean = true,
               color: Color = MaterialTheme.customScheme.colorText_1) {
    Text(text = text,
        modifier = modifier,
        color = if (canClick) color else Color.Gray,
        fontSize = 15.sp,
        fontFamily = hiraginoKakuGothicPro)
}

/**
 * The color has no default and must be passed. Otherwise this matches BodyPopWin with canClick
 * true.
 */
@Composable
fun Body1_Color(text: String, modifier: Modifier, color: Color) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = 15.sp,
        fontFamily = hiraginoKakuGothicPro
    )
}

@Composable
fun Body2(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.customScheme.colorText_1
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = 14.sp,
        fontFamily = hiraginoKakuGothicPro
    )
}

/**
 * Same as Body2 except the default color is colorAlert and the weight is set to Normal. Passing a
 * color replaces the alert color.
 */
@Composable
fun Body2_red(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.customScheme.colorAlert
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = hiraginoKakuGothicPro
    )
}

@Composable
fun Body3(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.customScheme.colorText_1
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = 13.sp,
        fontFamily = hiraginoKakuGothicPro
    )
}

@Composable
fun Body4(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.customScheme.colorText_1
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = 12.sp,
        fontFamily = hiraginoKakuGothicPro
    )
}

/**
 * TextAlign.Center only has a visible effect when the Text is wider than its content, for example
 * with a fillMaxWidth modifier.
 */
@Composable
fun Body4AlignCenter(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.customScheme.colorText_1
) {
    Text(
        text = text, modifier = modifier, color = color, fontSize = 12.sp,
        textAlign = TextAlign.Center,
        fontFamily = hiraginoKakuGothicPro
    )
}

/**
 * The color is fixed to colorAlert and cannot be overridden.
 */
@Composable
fun Body4_red(text: String, modifier: Modifier) {
    Text(
        text = text, modifier = modifier,
        color = MaterialTheme.customScheme.colorAlert, fontSize = 12.sp,
        fontFamily = hiraginoKakuGothicPro
    )
}

/**
 * At 10 sp this is the smallest style here.
 */
@Composable
fun Body5(text: String, modifier: Modifier, color: Color = getCustomScheme(MaterialTheme).colorText_1) {
    Text(
            text = text,
            modifier = modifier,
            color = color,
            fontSize = 10.sp,
            fontFamily = hiraginoKakuGothicPro,
    )
}
/**
 * maxLines comes before the required modifier, so a positional call must pass maxLines first or
 * else name modifier. It defaults to two lines, clipped.
 */
@Composable
fun ButtonLabel(text: String, maxLines: Int = 2, modifier: Modifier, color: Color = getCustomScheme(MaterialTheme).colorText_1, overflow: TextOverflow = TextOverflow.Clip) {
    Text(text = text,
            modifier = modifier,
            color = color,
            fontSize = 15.sp,
            fontFamily = hiraginoKakuGothicPro,
            overflow = overflow,
            maxLines = maxLines)
}
/**
 * The color is fixed to colorText_1, at 14 sp with the sFProText value.
 */
@Composable
fun ButtonEng(text: String, modifier: Modifier) {
    Text(
            text = text,
            modifier = modifier,
            color = getCustomScheme(MaterialTheme).colorText_1,
            fontSize = 14.sp,
            fontFamily = sFProText,
    )
}

/**
 * Example: minLines = 3 with the default maxLines of 1 reserves three lines and allows three,
 * since the coerced maxLines becomes 3. With maxLines = 5 and minLines = 2, both values are kept.
 */
@Composable
fun ButtonText(text: String, modifier: Modifier,
               color: Color = getCustomScheme(MaterialTheme).colorText_1,
               maxLines: Int = 1,
               textAlign : TextAlign = TextAlign.Start,
               minLines: Int = 1) {
    Text(
            text = text,
            modifier = modifier,
            color = color,
            fontSize = 16.sp,
            fontFamily = hiraginoKakuGothicPro,
            textAlign = textAlign,
            // callers that ask for a few lines' height (minLines) without maxLines get as many lines
            maxLines = maxLines.coerceAtLeast(minLines),
            minLines = minLines,
    )
}

/**
 * The same 16 sp as ButtonText, but with a fixed colorAlert and no line limits, so long text
 * wraps.
 */
@Composable
fun ButtonTextRed(text: String, modifier: Modifier) {
    Text(
            text = text,
            modifier = modifier,
            color = getCustomScheme(MaterialTheme).colorAlert,
            fontSize = 16.sp,
            fontFamily = hiraginoKakuGothicPro,
    )
}

/**
 * Like ButtonTextRed with an overridable color defaulting to colorText_1 and an explicit Normal
 * weight.
 */
@Composable
fun ButtonTextNormal(text: String, modifier: Modifier, color: Color = getCustomScheme(MaterialTheme).colorText_1) {
    Text(
            text = text,
            modifier = modifier,
            color = color,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = hiraginoKakuGothicPro,
    )
}

@Composable
fun SymbolButton(swiftUIString: String, modifier: Modifier, color: Color = MaterialTheme.colorScheme.background, imageResId: Int){
    Text("SymbolButton($swiftUIString, foregroundColor: ${color}, iconResId: $imageResId)")
}

/**
 * Annotated for the tooling preview. It stacks sample strings centered in a full-size column,
 * reading colorText_1 once and passing it to the styles that accept a color.
 */
@Composable
@Preview
fun PreviewFontText() {
   val color = getCustomScheme(MaterialTheme).colorText_1
    Column(
      horizontalAlignment = Alignment.CenterHorizontally,
      verticalArrangement = Arrangement.Center,
      modifier = Modifier.fillMaxSize()
    ) {
        ButtonTextRed("吉", Modifier)
        ButtonText("吉", Modifier, color)
        ButtonEng("30 LINCOLNSHIRE", Modifier)
        Body5("Oxford, Central OxfordshireOxford", Modifier, color)
        SymbolButton("wand.and.stars", modifier = Modifier, color = color, R.drawable.auxiliarymatrixbutton)
    }
}
