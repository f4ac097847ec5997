/*
 * Supplies a RowScope label lambda that shows one string resource through the shared ButtonLabel,
 * with its own padding and text colour.
 */
package screens.connection

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import screens.common.ButtonLabel
import styling.customScheme
import util.stringResource

/**
 * Padding of 6 dp above and below adds 12 dp of height, and the text colour comes from colorText_1
 * of MaterialTheme.customScheme.
 */
internal val wlanOkLabel: @Composable RowScope.() -> Unit = {
    val s = stringResource(R.string.error_wifi_vpn_android_ok)
    ButtonLabel(
        s,
        modifier = Modifier.padding(top = 6.dp, bottom = 6.dp),
        color = MaterialTheme.customScheme.colorText_1
    )
}
