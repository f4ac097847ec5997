/*
 * Picks dark or light from the chosen theme and provides the matching pair of custom schemes. It
 * also builds the Material colour scheme from the same custom colours, so Material components and
 * custom-scheme readers agree. The content always runs inside both.
 */
package styling

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import com.elsadex.x_half.shared.model.Theme

/**
 * Wraps the app's content in a MaterialTheme and provides the light or dark custom scheme that
 * MaterialTheme.customScheme reads. Light and Dark are fixed; Auto follows the system setting.
 */
@Composable
fun AppTheme(theme: Theme, content: @Composable () -> Unit) {
    // Auto reads the system dark setting during composition, so the whole theme follows that
    // setting when it changes.
    val dark = when (theme) {
        Theme.Light -> false
        Theme.Dark -> true
        Theme.Auto -> isSystemInDarkTheme()
    }
    val scheme = if (dark) DarkCustomScheme else LightCustomScheme
    // Both custom scheme locals switch together on the same dark flag.
    CompositionLocalProvider(
        LocalCustomScheme provides scheme,
        LocalCustomScheme2 provides if (dark) DarkCustomScheme2 else LightCustomScheme2
    ) {
        MaterialTheme(
            colorScheme = if (dark) {
                // Primary, background, surface, their on-colours and error all come from the
                // custom scheme; other Material roles keep the library defaults.
                darkColorScheme(
                    primary = scheme.colorPrimary,
                    background = scheme.colorBg_1,
                    surface = scheme.colorBg_1,
                    onBackground = scheme.colorText_1,
                    onSurface = scheme.colorText_1,
                    error = scheme.colorAlert
                )
            } else {
                // The light branch maps the same five roles as the dark one, so only the source
                // scheme differs between them.
                lightColorScheme(
                    primary = scheme.colorPrimary,
                    background = scheme.colorBg_1,
                    surface = scheme.colorBg_1,
                    onBackground = scheme.colorText_1,
                    onSurface = scheme.colorText_1,
                    error = scheme.colorAlert
                )
            },
            content = content
        )
    }
}
