/*
 * Stateless singleton whose composable shows the galbum_select_ec_10 string resource through
 * ButtonLabel.
 */
package screens.menu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.elsadex.x_half.R
import screens.common.ButtonLabel
import util.stringResource

/* renamed from: screens.menu.ComposableSingletons$PrintAndGiftScreenKt$lambda-18$1 */
internal object PrintAndGiftScreenLambda10 {
    

    /**
     * Needs a RowScope receiver; the plain Modifier adds no layout or drawing changes.
     */
    @Composable
    public fun RowScope.invoke() {
        ButtonLabel(stringResource(R.string.galbum_select_ec_10), modifier = Modifier);
        
    }
}
