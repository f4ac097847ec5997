/*
 * Stateless singleton whose composable shows the ec_web_view_upload_error_desc string resource as
 * Body2 text.
 */
package screens.menu

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import com.elsadex.x_half.R
import screens.common.Body2
import util.stringResource

/* renamed from: screens.menu.ComposableSingletons$PrintAndGiftScreenKt$lambda-9$1 */
internal object PrintAndGiftScreenLambda18 {
    

    @Composable
    public fun invoke() {
        // alpha(0.6f) renders this text at 60 percent opacity.
        Body2(stringResource(R.string.ec_web_view_upload_error_desc), Modifier.alpha(0.6f));
        
    }
}
