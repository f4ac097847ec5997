package screens.common

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import styling.customScheme

// Text composables for button labels, date labels and a film album caption. Each one
// wraps the Material Text with the app's colours, sizes and font.

@Composable
fun ButtonText2(
    mText: String,
    modifier: Modifier,
    fontSize: TextUnit = 16.sp,
    maxLines: Int =1,
    textAlign: TextAlign= TextAlign.Start
){
    // maxLines defaults to 1, so labels stay on one line unless a caller raises it.
    Text(
        text = mText,
        modifier = modifier,
        color = MaterialTheme.customScheme.colorText_2,
        fontSize = fontSize,
        fontFamily = hiraginoKakuGothicPro,
        textAlign = textAlign, maxLines = maxLines
    )
}

/**
 * Same colour, size and font as ButtonText2 with its defaults, but without fontSize or textAlign
 * parameters.
 */
@Composable
fun ButtonTextNotEnable(mText: String, modifier: Modifier,maxLines: Int =1){
    Text(
        text = mText,
        modifier = modifier,
        color = MaterialTheme.customScheme.colorText_2,
        fontSize = 16.sp,
        fontFamily = hiraginoKakuGothicPro,
        maxLines = maxLines
    )
}

/**
 * The selected state is set apart by colorText_1 and Bold. There is no maxLines cap, so long
 * labels wrap.
 */
@Composable
fun ButtonTextSelect(mText: String, modifier: Modifier){
    Text(
        text = mText, modifier = modifier,
        color =MaterialTheme.customScheme.colorText_1,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = hiraginoKakuGothicPro,
    )
}

@Composable
fun Date1(mText: String, modifier: Modifier){
    Text(
        text = mText, modifier = modifier,
        color =MaterialTheme.customScheme.colorText_1,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = hiraginoKakuGothicPro,
    )
}

/**
 * The color default is read from MaterialTheme when the call happens, so it needs a theme that
 * provides customScheme; callers can pass a colour to override it.
 */
@Composable
fun DateEng1(mText: String, modifier: Modifier, color: Color = MaterialTheme.customScheme.colorText_2){
    Text(
        text = mText, modifier = modifier,
        color = color,
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = hiraginoKakuGothicPro,
    )
}

@Composable
fun DateFilmAlbum(mText: String, modifier: Modifier,maxLines: Int =1){
    // Only this caption sets overflow to Ellipsis, so text past maxLines ends in "…"; the other
    // labels here keep Text's default clipping. lineHeight 18.sp over a 13.sp font gives about 5sp
    // extra leading per line.
    Text(
        text = mText, modifier = modifier,
        color =MaterialTheme.customScheme.colorText_1,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = hiraginoKakuGothicPro,
        textAlign = TextAlign.Center, lineHeight = 18.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines
    )
}
