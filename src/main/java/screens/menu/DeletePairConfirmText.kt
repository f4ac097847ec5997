/*
 * Shows the menu_unpair_confirm_delete resource string in the red Body2 style within a row.
 */
package screens.menu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.elsadex.x_half.R
import screens.common.Body2_red
import util.stringResource

@Composable
fun RowScope.DeletePairConfirmText() {
    Body2_red(
        text = stringResource(R.string.menu_unpair_confirm_delete),
        modifier = Modifier
    )
}
