/*
 * Shows the ads_print_10 resource string as a button label with no padding, color or line settings
 * of its own, so ButtonLabel's defaults apply.
 */
package screens.menu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.elsadex.x_half.R
import screens.common.ButtonLabel
import util.stringResource

@Composable
fun RowScope.PAndGButtonLabel() {
    ButtonLabel(
        text = stringResource(R.string.ads_print_10),
        modifier = Modifier,
    )
}
