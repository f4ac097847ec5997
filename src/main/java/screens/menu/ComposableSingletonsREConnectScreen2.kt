/*
 * Provides a composable that shows PromptDialog, passing an empty lambda as its only argument.
 */
package screens.menu

import androidx.compose.runtime.Composable

internal val lambda2: @Composable () -> Unit = {
    PromptDialog({})
}
