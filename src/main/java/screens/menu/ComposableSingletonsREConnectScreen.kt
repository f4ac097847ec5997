/*
 * Holds the reconnect screen's composable content as top-level lambda values that are created once
 * rather than on each call. One lambda forwards a close callback to REConnectScreen, and two
 * others render orange button labels from string resources.
 */
package screens.menu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.R

import screens.common.ButtonLabel

import styling.customScheme

import util.stringResource

/**
 * Takes the close callback as its only parameter and passes it unchanged to REConnectScreen.
 */
internal val reConnectLambda1: @Composable (() -> Unit) -> Unit = { onClose: () -> Unit ->
    REConnectScreen(onClose)
}

/**
 * Renders the no-camera label with 8dp padding on every side.
 */
private val reConnectLambda2: @Composable () -> Unit = {
    val s = stringResource(R.string.reconnect_label_no_camera)
    ButtonLabel(
        text = s,
        modifier = Modifier.padding(8.dp),
        color = MaterialTheme.customScheme.orangeA0680B40V80T100
    )
}

/**
 * The RowScope receiver lets this lambda fill a slot that expects row content.
 */
internal val reConnectLambda3: @Composable RowScope.() -> Unit = {
    val s = stringResource(R.string.reconnect_label_manual_reconnect)
    ButtonLabel(
        text = s,
        modifier = Modifier.padding(8.dp),
        color = MaterialTheme.customScheme.orangeA0680B40V80T100
    )
}
