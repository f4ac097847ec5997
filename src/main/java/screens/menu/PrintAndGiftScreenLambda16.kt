/*
 * Stateless singleton whose composable shows the ec_web_view_upload_error_cancel string resource
 * as Body2 text.
 */
package screens.menu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.elsadex.x_half.R
import screens.common.Body2
import util.stringResource

/* renamed from: screens.menu.ComposableSingletons$PrintAndGiftScreenKt$lambda-7$1 */
internal object PrintAndGiftScreenLambda16 {
    

    /**
     * Row-scoped; renders the same resource with the same call as PrintAndGiftScreenLambda3, so
     * editing that resource changes both.
     */
    @Composable
    public fun RowScope.invoke() {
        Body2(stringResource(R.string.ec_web_view_upload_error_cancel), Modifier);
        
    }
}
