/*
 * Shows the menu_unpair_confirm_desc resource string in Body2 style with a default Modifier.
 */
package screens.menu

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.elsadex.x_half.R
import screens.common.Body2
import util.stringResource

@Composable
fun DeletePairDesc() {
    Body2(
        text = stringResource(R.string.menu_unpair_confirm_desc),
        modifier = Modifier
    )
}
