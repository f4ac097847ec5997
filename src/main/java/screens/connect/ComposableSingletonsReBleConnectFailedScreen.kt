package screens.connect

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

// Shared composable lambdas used by the BLE reconnection failure screen.
public object ComposableSingletonsReBleConnectFailedScreenKt {
  /**
   * The only entry with no receiver. It renders the whole screen, while the other three fill
   * RowScope button slots.
   */
  internal val lambda_1: @Composable () -> Unit =
      reBleConnectFailedPreviewContent

  /**
   * Kept as vals so each slot gets the same lambda instance on every recomposition.
   */
  internal val lambda_2: @Composable RowScope.() -> Unit =
      reBleConnectFailedButtonContent

  internal val lambda_3: @Composable RowScope.() -> Unit =
      reBleConnectFailedTextButtonContent

  internal val lambda_4: @Composable RowScope.() -> Unit =
      reBleConnectFailedAltButtonContent
}
