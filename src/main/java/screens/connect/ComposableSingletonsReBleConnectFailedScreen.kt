/*
 * Gathers the four composable lambdas for the reconnection-failure screen as fields of one object.
 * Callers reuse these instances instead of building new lambdas on each recomposition.
 */
package screens.connect

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

// Shared composable lambdas used by the BLE reconnection failure screen.
public object ComposableSingletonsReBleConnectFailedScreenKt {
  /**
   * Renders the screen with empty strings and a no-op help handler.
   */
  internal val previewContent: @Composable () -> Unit =
      reBleConnectFailedPreviewContent

  /**
   * The RowScope receiver lets these three run as a row's content.
   */
  internal val nextButtonContent: @Composable RowScope.() -> Unit =
      reBleConnectFailedButtonContent

  internal val backButtonContent: @Composable RowScope.() -> Unit =
      reBleConnectFailedTextButtonContent

  internal val helpButtonContent: @Composable RowScope.() -> Unit =
      reBleConnectFailedAltButtonContent
}
