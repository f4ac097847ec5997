/*
 * Implements the display scope by passing Content calls to a replaceable composable lambda kept in
 * Compose state.
 */
package screens.menu.countrysetting

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

internal class FWheelPickerDisplayScopeImpl(override val state: FWheelPickerState) : FWheelPickerDisplayScope {
        /**
         * Held in mutableStateOf so assigning a new lambda recomposes readers of Content; the
         * empty default draws nothing.
         */
        var content by mutableStateOf<@Composable (FWheelPickerDisplayScope.(index: Int) -> Unit)>(
            {}
        )

        @Composable
        override fun Content(index: Int) = content(index)
    }
