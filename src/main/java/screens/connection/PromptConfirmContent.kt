/*
 * Returns a composable RowScope lambda that shows the given confirm label with ButtonText and the
 * empty Modifier.
 */
package screens.connection

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import screens.common.ButtonText

private fun promptConfirmContent(confirm: String): @Composable() RowScope.() -> Unit {
    return {
        ButtonText(confirm, Modifier)
    }
}
