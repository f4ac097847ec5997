package screens.common

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import styling.customScheme

/**
 * Unlike the other variants, modifier and color have no defaults, so every caller must pass both;
 * size is 15sp, one step above Body2.
 */
@Composable
fun Body1_Color(mText: String, modifier: Modifier, color: Color) {
    Text(
        text = mText,
        modifier = modifier,
        color = color,
        fontSize = 15.sp,
        fontFamily = hiraginoKakuGothicPro
    )
}

/**
 * Default color is read from the theme at composition, so a theme change recolors callers that
 * omit color.
 */
@Composable
fun Body2(
    mText: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.customScheme.colorText_1
) {
    Text(
        text = mText,
        modifier = modifier,
        color = color,
        fontSize = 14.sp,
        fontFamily = hiraginoKakuGothicPro
    )
}

/**
 * Same 14sp as Body2 but defaults to the alert color and pins FontWeight.Normal, so an inherited
 * bolder style cannot apply here.
 */
@Composable
fun Body2_red(
    mText: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.customScheme.colorAlert
) {
    Text(
        text = mText,
        modifier = modifier,
        color = color,
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = hiraginoKakuGothicPro
    )
}

@Composable
fun Body3(
    mText: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.customScheme.colorText_1
) {
    Text(
        text = mText,
        modifier = modifier,
        color = color,
        fontSize = 13.sp,
        fontFamily = hiraginoKakuGothicPro
    )
}

@Composable
fun Body4(
    mText: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.customScheme.colorText_1
) {
    Text(
        text = mText,
        modifier = modifier,
        color = color,
        fontSize = 12.sp,
        fontFamily = hiraginoKakuGothicPro
    )
}

/**
 * Center alignment only shows when the modifier gives the text more width than its content.
 */
@Composable
fun Body4AlignCenter(
    mText: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.customScheme.colorText_1
) {
    Text(
        text = mText, modifier = modifier, color = color, fontSize = 12.sp,
        textAlign = TextAlign.Center,
        fontFamily = hiraginoKakuGothicPro
    )
}

/**
 * The alert color is fixed here and cannot be overridden, and modifier has no default.
 */
@Composable
fun Body4_red(mText: String, modifier: Modifier) {
    Text(
        text = mText, modifier = modifier,
        color = MaterialTheme.customScheme.colorAlert, fontSize = 12.sp,
        fontFamily = hiraginoKakuGothicPro
    )
}
