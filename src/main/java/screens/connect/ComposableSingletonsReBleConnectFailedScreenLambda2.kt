/*
 * Fills a row-scoped slot with a single ButtonText whose text comes from a string resource.
 */
package screens.connect

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.R

import screens.common.ButtonText

import util.stringResource

/**
 * The 6 dp padding applies on all four sides, and maxLines = 2 limits the label to two lines.
 */
internal val reBleConnectFailedButtonContent: @Composable RowScope.() -> Unit = {
  ButtonText(
    text = stringResource(R.string.A10_09AL_005_xhalf),
    modifier = Modifier.padding(6.dp),
    maxLines = 2)
}
