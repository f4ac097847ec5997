/*
 * Draws an indeterminate circular progress indicator centred in a Box whose size, padding and
 * placement all come from the modifier the caller passes in.
 */
package screens.album

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * The loading cell at the end of an album row: a spinner centred in the cell.
 */
@Composable
fun LottieLoadingBox(modifier: Modifier = Modifier) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}
