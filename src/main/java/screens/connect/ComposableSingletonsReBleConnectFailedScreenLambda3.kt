/*
 * Fills a row-scoped slot with a ButtonLabel whose text comes from a string resource and whose
 * color comes from the theme's custom scheme.
 */
package screens.connect

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.elsadex.x_half.R

import screens.common.ButtonLabel

import styling.customScheme

import util.stringResource

/**
 * The empty Modifier adds nothing at this call site, and the color is colorText_2.
 */
internal val reBleConnectFailedTextButtonContent: @Composable RowScope.() -> Unit = {
  ButtonLabel(text = stringResource(R.string.A10_09AL_006_xhalf), modifier = Modifier, color =
      MaterialTheme.customScheme.colorText_2)
}
