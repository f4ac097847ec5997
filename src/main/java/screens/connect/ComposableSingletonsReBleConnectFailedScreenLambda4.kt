/*
 * Fills a row-scoped slot with a plain Material3 Text instead of the shared button text
 * components, so its size, weight, alignment and color are all set here.
 */
package screens.connect

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.elsadex.x_half.R

import styling.customScheme

import util.stringResource

/**
 * TextAlign.Center centers lines within the Text's own bounds, and the modifier sets no width, so
 * the centering shows only when the text wraps.
 */
internal val reBleConnectFailedAltButtonContent: @Composable RowScope.() -> Unit = {
  Text(text = stringResource(R.string.A10_09AV_004_xhalf),
    modifier = Modifier, color = MaterialTheme.customScheme.colorText_1, fontSize = 17.sp,
    fontWeight = FontWeight.Medium,
    textAlign = TextAlign.Center)
}
