/*
 * Wraps Material3 Text in fixed presets so screens show consistent text. Each composable passes
 * its string and modifier through and fixes the size, weight, color and font family. Colors are
 * read from MaterialTheme.customScheme during composition, so they follow whatever scheme the
 * surrounding theme provides. The two font families are built once at top level and shared by the
 * composables below.
 */
package screens.common

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.platform.Font
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import styling.customScheme

/**
 * Loads seven bundled font resources once. It is public, so other files can reuse it, unlike
 * sFProText.
 */
val hiraginoKakuGothicPro = FontFamily(
    Font(resource = "font/Roboto-Black.ttf"),
    Font(resource = "font/Roboto-Bold.ttf"),
    Font(resource = "font/Roboto-Italic.ttf"),
    Font(resource = "font/Roboto-Light.ttf"),
    Font(resource = "font/Roboto-Medium.ttf"),
    Font(resource = "font/Roboto-Regular.ttf"),
    Font(resource = "font/Roboto-Thin.ttf"),
)

/**
 * Private, so within this file only HeaderLandingPage uses these four resources.
 */
private val sFProText = FontFamily(
    Font(resource = "font/SF-Pro-Text-Light.otf"),
    Font(resource = "font/SF-Pro-Text-Regular.otf"),
    Font(resource = "font/SF-Pro-Text-Medium.otf"),
    Font(resource = "font/SF-Pro-Text-Bold.otf"),
)

/**
 * canClick only changes the color: true gives colorText_1 and false gives colorText_20. Nothing
 * here attaches a click handler.
 */
@Composable
fun HeaderTop(mText: String, modifier: Modifier = Modifier, canClick: Boolean = true) {
    Text(
        mText, modifier = modifier,
        color = if (canClick) MaterialTheme.customScheme.colorText_1 else MaterialTheme.customScheme.colorText_20,
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = hiraginoKakuGothicPro
    )
}

@Composable
fun BLEText(mText: String, modifier: Modifier) {
    Text(
        mText, modifier = modifier,
        color = MaterialTheme.customScheme.colorGray_3,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = hiraginoKakuGothicPro
    )
}

@Composable
fun robotoText(mText: String, modifier: Modifier) {
    Text(
        mText, modifier = modifier,
        color = MaterialTheme.customScheme.colorGray6,
        fontSize = 38.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = hiraginoKakuGothicPro,
        letterSpacing = (-0.24).sp
    )
}


@Composable
fun Header5(mText: String, modifier: Modifier) {
    Text(
        mText, modifier = modifier,
        color = MaterialTheme.customScheme.colorLine,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = hiraginoKakuGothicPro,
        letterSpacing = (-0.24).sp
    )
}

/**
 * The default color is read from the theme at the call site, which works because the function is
 * composable. Pass color to override it.
 */
@Composable
fun Headline(mText: String, modifier: Modifier = Modifier, color : Color = MaterialTheme.customScheme.colorLine) {
    Text(
        mText, modifier = modifier,
        color = color,
        fontSize = 24.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = hiraginoKakuGothicPro,
        letterSpacing = (-0.24).sp
    )
}

/**
 * Passing TextStyle() replaces the ambient text style, so no custom font family or theme
 * typography applies. Long titles are cut to one line ending in an ellipsis.
 */
@Composable
fun HeadFilmTitle(mText: String, modifier: Modifier, color: Color, fontWeight: FontWeight) {
    Text(
        mText, modifier = modifier,
        color = color,
        fontSize = 16.sp,
        fontWeight = fontWeight,
        overflow = TextOverflow.Ellipsis, maxLines = 1, style = TextStyle()
    )
}

/**
 * The -0.24 sp letter spacing tightens the glyphs, the same as robotoText, Header5 and Headline.
 */
@Composable
fun HeaderLandingPage(mText: String, modifier: Modifier) {
    Text(
        mText, modifier = modifier,
        color = MaterialTheme.customScheme.white,
        fontSize = 17.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = sFProText,
        letterSpacing = (-0.24).sp
    )
}
