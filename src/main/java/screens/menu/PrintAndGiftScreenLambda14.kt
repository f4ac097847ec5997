/*
 * Stateless singleton whose composable shows the galbum_select_conversion_02 string resource
 * through ButtonLabel.
 */
package screens.menu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.elsadex.x_half.R
import screens.common.ButtonLabel
import util.stringResource

/* renamed from: screens.menu.ComposableSingletons$PrintAndGiftScreenKt$lambda-5$1 */
internal object PrintAndGiftScreenLambda14 {
    

    /**
     * Requires a RowScope receiver; the plain Modifier leaves layout and drawing unchanged.
     */
    @Composable
    public fun RowScope.invoke() {
        ButtonLabel(stringResource(R.string.galbum_select_conversion_02), modifier = Modifier);
        
    }
}
