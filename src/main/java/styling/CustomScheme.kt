/*
 * Exposes the theme's two custom schemes as MaterialTheme extension properties. Each getter reads
 * its composition local, so it returns whatever AppTheme provided above the caller.
 */
package styling

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/**
 * The custom scheme AppTheme provides for the current Light/Dark choice, read as
 * MaterialTheme.customScheme.colorBg_1 and the like.
 */
val MaterialTheme.customScheme: CustomColorScheme
    @Composable
    @ReadOnlyComposable
    get() = LocalCustomScheme.current

/** The radio button drawables for the current Light/Dark choice. */
val MaterialTheme.customScheme2: CustomScheme2
    @Composable
    @ReadOnlyComposable
    get() = LocalCustomScheme2.current
