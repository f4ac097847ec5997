/*
 * Shows the fwup_start_button resource string as a button label in the custom scheme's colorText1,
 * padded 6 dp above and below.
 */
package screens.menu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import screens.common.ButtonLabel
import styling.customScheme
import util.stringResource

@Composable
fun RowScope.FirmwareUpdateButtonLabel() {
    ButtonLabel(
        text = stringResource(R.string.fwup_start_button),
        maxLines = Int.MAX_VALUE,
        modifier = Modifier
            .padding(top = 6.dp, bottom = 6.dp),
        color = MaterialTheme.customScheme.colorText1,
        overflow = TextOverflow.Ellipsis,
    )
}
