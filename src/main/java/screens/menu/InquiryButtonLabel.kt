/*
 * Shows the menu_contact_02 resource string as a button label within a row, padded 10 dp above and
 * below.
 */
package screens.menu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import screens.common.ButtonLabel
import util.stringResource

@Composable
fun RowScope.InquiryButtonLabel() {
    // No color is passed, so ButtonLabel's default color applies.
    ButtonLabel(
        text = stringResource(R.string.menu_contact_02),
        modifier = Modifier
            .padding(top = 10.dp, bottom = 10.dp)
    )
}
