package screens.common

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import styling.customScheme

@Composable
fun Subtitle1eng(mText: String, modifier: Modifier = Modifier,
                 color: Color = MaterialTheme.customScheme.colorSubtitleEng,) {
    Text(text = mText,
        modifier = modifier,
        color = color,
        fontSize = 13.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = sFProText
    )
}

@Composable
fun Date2eng(mText: String, modifier: Modifier = Modifier,
             color: Color = MaterialTheme.customScheme.colorDarkText_1) {
    Text(text = mText,
        modifier = modifier,
        color = color,
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = sFProText
    )
}

/**
 * The modifier has no default here, so every caller must pass one.
 */
@Composable
fun SfProText(mText: String, modifier: Modifier) {
    Text(
        text = mText,
        modifier = modifier,
        color = MaterialTheme.customScheme.colorDarkText_1,
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = sFProText
    )
}


@Composable
fun SubtitleGrey(mText: String, modifier: Modifier = Modifier, alpha: Float = 1f) {
    // The alpha is applied on top of colorText_2 through copy. The default of 1f keeps the scheme
    // color as it is.
    Text(text = mText,
        modifier = modifier,
        color = MaterialTheme.customScheme.colorText_2.copy(alpha),
        fontSize = 13.sp,
        fontFamily = sFProText
    )
}

@Composable
fun Body1(mText: String, modifier: Modifier = Modifier,
          canClick: Boolean = true, maxLine: Int = 1,
          color: Color = MaterialTheme.customScheme.colorText_1,
          overflow: TextOverflow = TextOverflow.Clip) {
    // When canClick is false the passed color is ignored and Color.Gray is used instead. maxLine
    // defaults to 1 with Clip overflow, so longer text is cut off without an ellipsis.
    Text(text = mText,
        modifier = modifier,
        color = if (canClick) color else Color.Gray,
        fontSize = 15.sp,
        fontFamily = hiraginoKakuGothicPro,
        overflow = overflow,
        maxLines = maxLine
    )
}

@Composable
fun BodyPopWin(mText: String, modifier: Modifier, canClick: Boolean = true,
               color: Color = MaterialTheme.customScheme.colorText_1) {
    // Unlike Body1, maxLines and overflow are left at the Text defaults, so the text wraps over as
    // many lines as it needs. A false canClick still swaps the color for Color.Gray.
    Text(text = mText,
        modifier = modifier,
        color = if (canClick) color else Color.Gray,
        fontSize = 15.sp,
        fontFamily = hiraginoKakuGothicPro)
}
