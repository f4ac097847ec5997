/*
 * Shows a localized resource string as a button label in the custom scheme's colorText2, with a
 * bare Modifier and no padding.
 */
package screens.menu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.elsadex.x_half.R
import screens.common.ButtonLabel
import styling.customScheme
import util.stringResource

@Composable
fun RowScope.BluetoothDeleteTextButtonLabel() {
    // No padding is added here, unlike the ButtonText composables in this package, so the label's
    // spacing comes from ButtonLabel and the surrounding row.
    ButtonLabel(
        text = stringResource(R.string.A10_09AP_006_xhalf),
        modifier = Modifier,
        color = MaterialTheme.customScheme.colorText2,
    )
}
