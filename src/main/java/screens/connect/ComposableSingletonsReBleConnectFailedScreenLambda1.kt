/*
 * Preview content: the screen with both strings empty and a help click that does nothing.
 */
package screens.connect

import androidx.compose.runtime.Composable

internal val reBleConnectFailedPreviewContent: @Composable () -> Unit = {
  ReBleConnectFailedScreen(
    connectingDeviceName = "",
    requiredConnectedCurrentIndex = "",
    onHelpClick = ReBleConnectFailedPreviewHelpClick)
}
