/*
 * Stateless singleton whose composable shows the ec_web_view_back_desc string resource as Body2
 * text.
 */
package screens.menu

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import com.elsadex.x_half.R
import screens.common.Body2
import util.stringResource

/* renamed from: screens.menu.ComposableSingletons$PrintAndGiftScreenKt$lambda-4$1 */
internal object PrintAndGiftScreenLambda13 {
    

    @Composable
    public fun invoke() {
        // alpha(0.6f) draws the text at 60 percent opacity, dimming it.
        Body2(stringResource(R.string.ec_web_view_back_desc), Modifier.alpha(0.6f));
        
    }
}
