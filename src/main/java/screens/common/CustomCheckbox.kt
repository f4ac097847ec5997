/*
 * Draws a checkbox as a 20 dp image whose drawable comes from the custom scheme, picking the
 * checked or blank resource from the current state. A tap reports the inverted state to the caller
 * only when clicking is allowed, and the minimum interactive size modifier is applied after the
 * click handler.
 */
package screens.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import styling.getCustomScheme

val LocalMinimumInteractiveComponentEnforcement: ProvidableCompositionLocal<Boolean> =
    staticCompositionLocalOf { true }

internal val MinimumInteractiveComponentSize = DpSize(40.dp, 40.dp)

/**
 * Appends the shared MinimumInteractiveModifier after whatever the chain already holds, keeping
 * earlier modifiers first.
 */
fun Modifier.minimumInteractiveComponentSize(): Modifier {
    return then(MinimumInteractiveModifier)
}

@Composable
fun CustomCheckbox(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    canClick: Boolean = true
) {
    val checkBoxId: Int = if (checked) {
        getCustomScheme(MaterialTheme).checked_box
    } else {
        getCustomScheme(MaterialTheme).blank_check_box
    }
    Image(
        painter = painterResource(checkBoxId),
        contentDescription = null,
        modifier = modifier
            .size(20.dp)
            .clickable {
                if (canClick) {
                    // Reports the opposite state, so checked=true sends false; the image only
                    // changes once the caller passes the new checked value back, and a null
                    // callback makes the tap do nothing.
                    onCheckedChange?.invoke(!checked)
                }
            }.minimumInteractiveComponentSize()
    )
}
