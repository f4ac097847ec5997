/*
 * Stateless singleton whose composable shows the ec_web_view_back_ok string resource as Body2
 * text.
 */
package screens.menu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.elsadex.x_half.R
import screens.common.Body2
import util.stringResource

/* renamed from: screens.menu.ComposableSingletons$PrintAndGiftScreenKt$lambda-1$1 */
internal object PrintAndGiftScreenLambda1 {
    

    /**
     * Its RowScope receiver restricts calls to row-scoped content slots.
     */
    @Composable
    public fun RowScope.invoke() {
        Body2(stringResource(R.string.ec_web_view_back_ok), Modifier);
        
    }
}
