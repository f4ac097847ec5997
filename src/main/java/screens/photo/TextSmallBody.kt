/*
 * Draws one line of 12sp text in the scheme's main text colour; text longer than one line is cut
 * off after its first line.
 */
package screens.photo

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import styling.customScheme

/** The small one-line body text of the album detail date headers. */
@Composable
fun TextSmallBody(text: String, modifier: Modifier = Modifier) {
    Text(text = text, modifier = modifier, color = MaterialTheme.customScheme.colorText_1, fontSize = 12.sp, maxLines = 1)
}
