package screens.common

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import styling.getCustomScheme

// MARK: - Header2
/**
 * @param textAlign - 텍스트를 어디에 정렬시킬 것인지 결정합니다.
 *                  - default TextAlign.Start
 */
@Composable
fun Header2(
    mText: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.getCustomScheme().colorText_1,
    textAlign: TextAlign = TextAlign.Start
) {
    // Default color is read from MaterialTheme.getCustomScheme() when Header2 is called, so it
    // follows the current theme unless the caller passes one. Size 16sp, bold, letter spacing
    // -0.24sp.
    Text(
        text = mText,
        modifier = modifier,
        color = color,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = hiraginoKakuGothicPro,
        letterSpacing = -0.24.sp,
        textAlign = textAlign
    )
}

@Composable
fun Header2Eng(mText: String, modifier: Modifier = Modifier) {

    // Unlike Header2, color is fixed to colorText_1 and uses sFProText at 17sp; callers cannot
    // override color or alignment.
    Text(
        text = mText,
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
    mText: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.getCustomScheme().colorText_1
) {
    // Same style as Header2 but at 15sp and without a textAlign parameter, so alignment stays at
    // the Text default.
    Text(
        text = mText,
        modifier = modifier,
        color = color,
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = hiraginoKakuGothicPro,
        letterSpacing = -0.24.sp
    )
}

@Composable
fun Header4(
    mText: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.getCustomScheme().colorText_1
) {
    Text(
        text = mText,
        modifier = modifier,
        color = color,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = hiraginoKakuGothicPro,
        letterSpacing = -0.24.sp
    )
}

@Composable
fun Subtitle1Bold(
    mText: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.getCustomScheme().colorText_1
) {
    // Sets no letterSpacing, so the Text default applies, unlike the -0.24sp headers.
    Text(
        text = mText,
        modifier = modifier,
        color = color,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = hiraginoKakuGothicPro,
    )
}

@Composable
fun Subtitle1(mText: String, modifier: Modifier = Modifier) {
    // Normal weight at 13sp in sFProText; color is fixed to colorText_1.
    Text(
        text = mText,
        modifier = modifier,
        color = MaterialTheme.getCustomScheme().colorText_1,
        fontSize = 13.sp,
        fontFamily = sFProText
    )
}
