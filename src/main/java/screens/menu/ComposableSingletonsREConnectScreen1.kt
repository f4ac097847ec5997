/*
 * Supplies a row-scoped button label that shows the C10_07A_003_xhalf string through ButtonLabel.
 */
package screens.menu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.elsadex.x_half.R
import screens.common.ButtonLabel
import styling.getCustomScheme
import util.stringResource

/**
 * The colour comes from colorText_2 in the theme's custom scheme instead of ButtonLabel's own
 * default.
 */
internal val lambda1: @Composable RowScope.() -> Unit = {
    ButtonLabel(
        stringResource(R.string.C10_07A_003_xhalf),
        modifier = Modifier,
        color = MaterialTheme.getCustomScheme().colorText_2,
    )
}
