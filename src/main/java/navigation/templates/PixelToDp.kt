package navigation.templates

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity

/** Converts a length in pixels to its value in dp at the current screen density. */
@Composable
internal fun pixelToDp(pixel: Float): Float = pixel / LocalDensity.current.density
