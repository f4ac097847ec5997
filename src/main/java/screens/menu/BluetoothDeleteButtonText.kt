/*
 * Renders a localized resource string as button text inside a row, with 6 dp padding on every side
 * and at most two lines.
 */
package screens.menu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import screens.common.ButtonText
import util.stringResource

@Composable
fun RowScope.BluetoothDeleteButtonText() {
    ButtonText(
        text = stringResource(R.string.A10_09AP_005_xhalf),
        modifier = Modifier
            .padding(6.dp),
        maxLines = 2,
    )
}
