/*
 * Returns a composable RowScope lambda that shows the option label with ButtonText2 and passes
 * Int.MAX_VALUE, the largest Int, as maxLines.
 */
package screens.connection

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import screens.common.ButtonText2

private fun promptOptionContent(option: String): @Composable() RowScope.() -> Unit {
    return {
        ButtonText2(option, Modifier, maxLines = Int.MAX_VALUE)
    }
}
