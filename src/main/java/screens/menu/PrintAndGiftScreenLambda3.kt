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

/* renamed from: screens.menu.ComposableSingletons$PrintAndGiftScreenKt$lambda-11$1 */
internal object PrintAndGiftScreenLambda3 {
    

    /**
     * Row-scoped; shows the same Body2 text as PrintAndGiftScreenLambda16, so editing that
     * resource changes both.
     */
    @Composable
    public fun RowScope.invoke() {
        Body2(stringResource(R.string.ec_web_view_upload_error_cancel), Modifier);
        
    }
}
