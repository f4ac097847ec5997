/*
 * Stateless singleton whose composable shows the ec_web_view_upload_error_title string resource as
 * a Headline.
 */
package screens.menu

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.elsadex.x_half.R
import screens.common.Headline
import util.stringResource

/* renamed from: screens.menu.ComposableSingletons$PrintAndGiftScreenKt$lambda-8$1 */
internal object PrintAndGiftScreenLambda17 {
    

    /**
     * No RowScope receiver, so any composable caller can invoke it.
     */
    @Composable
    public fun invoke() {
        Headline(stringResource(R.string.ec_web_view_upload_error_title), Modifier);
        
    }
}
