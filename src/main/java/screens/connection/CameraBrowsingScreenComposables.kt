/*
 * Holds composable lambdas as properties. Two RowScope button labels look up a string resource and
 * pass it to ButtonLabel with a plain Modifier. An overlay draws nothing, and private lambdas show
 * NoImageScreen, PromptDialog and ErrorListDialog with callbacks that do nothing.
 */
package screens.connection

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.elsadex.x_half.R
import screens.common.ButtonLabel
import util.stringResource

internal val grabCancelLabel: @Composable RowScope.() -> Unit = {
    val s = stringResource(R.string.grab_ing_cancel)
    ButtonLabel(s, modifier = Modifier)
}

/**
 * The Boolean argument is ignored.
 */
internal val emptyOverlay: @Composable BoxScope.(Boolean) -> Unit = {}

private val noImageScreen: @Composable () -> Unit = {
    NoImageScreen(onShowErrorDialog = {})
}

private val promptDialog: @Composable () -> Unit = {
    PromptDialog(
        onOk = {},
        onCancel = {}
    )
}

/**
 * %04d pads the number with zeros to four digits, so n = 1 gives DSC0001.mov and n = 36 gives
 * DSC0036.mov.
 */
private val errorListDialog: @Composable () -> Unit = {
    ErrorListDialog(
        list = (1..36).map { n -> "DSC%04d.mov".format(n) },
        onDone = {}
    )
}

internal val grabCompleteLabel: @Composable RowScope.() -> Unit = {
    val s = stringResource(R.string.grab_complete_w_error_ok)
    ButtonLabel(s, modifier = Modifier)
}
