/*
 * Stateless singleton whose composable shows the ec_web_view_back_title string resource as a
 * Headline.
 */
package screens.menu

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.elsadex.x_half.R
import screens.common.Headline
import util.stringResource

/* renamed from: screens.menu.ComposableSingletons$PrintAndGiftScreenKt$lambda-3$1 */
internal object PrintAndGiftScreenLambda12 {
    

    /**
     * Has no RowScope receiver, so any composable caller can invoke it.
     */
    @Composable
    public fun invoke() {
        Headline(stringResource(R.string.ec_web_view_back_title), Modifier);
        
    }
}
