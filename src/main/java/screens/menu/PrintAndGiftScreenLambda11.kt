/*
 * Stateless singleton whose composable shows the ec_web_view_back_cancel string resource as Body2
 * text.
 */
package screens.menu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.elsadex.x_half.R
import screens.common.Body2
import util.stringResource

/* renamed from: screens.menu.ComposableSingletons$PrintAndGiftScreenKt$lambda-2$1 */
internal object PrintAndGiftScreenLambda11 {
    

    /**
     * Requires a RowScope receiver, so it composes only inside row-scoped content.
     */
    @Composable
    public fun RowScope.invoke() {
        Body2(stringResource(R.string.ec_web_view_back_cancel), Modifier);
        
    }
}
