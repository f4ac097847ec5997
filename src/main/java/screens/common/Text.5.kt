package screens.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import styling.getCustomScheme

@Composable
fun Body5(mText: String, modifier: Modifier, color: Color = getCustomScheme(MaterialTheme).colorText_1) {
    Text(
            text = mText,
            modifier = modifier,
            color = color,
            fontSize = 10.sp,
            fontFamily = hiraginoKakuGothicPro,
    )
}
@Composable
fun ButtonLabel(mText: String, maxLines: Int = 2, modifier: Modifier, color: Color = getCustomScheme(MaterialTheme).colorText_1, overflow: TextOverflow = TextOverflow.Clip) {
    Text(text = mText,
            modifier = modifier,
            color = color,
            fontSize = 15.sp,
            fontFamily = hiraginoKakuGothicPro,
            overflow = overflow,
            maxLines = maxLines)
}
@Composable
fun ButtonEng(mText: String, modifier: Modifier) {
    Text(
            text = mText,
            modifier = modifier,
            color = getCustomScheme(MaterialTheme).colorText_1,
            fontSize = 14.sp,
            fontFamily = sFProText,
    )
}

@Composable
fun ButtonText(mText: String, modifier: Modifier,
               color: Color = getCustomScheme(MaterialTheme).colorText_1,
               maxLines: Int = 1,
               textAlign : TextAlign = TextAlign.Start) {
    Text(
            text = mText,
            modifier = modifier,
            color = color,
            fontSize = 16.sp,
            fontFamily = hiraginoKakuGothicPro,
            textAlign = textAlign,
            maxLines = maxLines,
    )
}

@Composable
fun ButtonTextRed(mText: String, modifier: Modifier) {
    Text(
            text = mText,
            modifier = modifier,
            color = getCustomScheme(MaterialTheme).colorAlert,
            fontSize = 16.sp,
            fontFamily = hiraginoKakuGothicPro,
    )
}

@Composable
fun ButtonTextNormal(mText: String, modifier: Modifier, color: Color = getCustomScheme(MaterialTheme).colorText_1) {
    Text(
            text = mText,
            modifier = modifier,
            color = color,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = hiraginoKakuGothicPro,
    )
}

@Composable
fun SymbolButton(swiftUIString: String, modifier: Modifier, color: Color = MaterialTheme.colorScheme.background, imageResId: Int){
    // Renders a debug string with the symbol name, color and resource id instead of an icon;
    // modifier is never applied, so callers get no sizing or layout from it.
    Text("SymbolButton($swiftUIString, foregroundColor: ${color}, iconResId: $imageResId)")
}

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
        // The positional resource id comes after named arguments, which Kotlin allows only because
        // it falls in its own declared position.
        SymbolButton("wand.and.stars", modifier = Modifier, color = color, R.drawable.auxiliarymatrixbutton)
    }
}
