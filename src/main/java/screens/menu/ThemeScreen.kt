/*
 * Renders a theme settings screen with a header and three rows for Light, Dark and Auto, and
 * passes each choice to the caller through onThemeChange. Before drawing, it reports an abnormal
 * exception flag in ThemeState through onSystemFailRead. It also pushes the passed theme through
 * onThemeChange when it differs from state.currentTheme. Every theme change, whether from that
 * check or from a row tap, catches IOException and reports the state's current theme index through
 * onSystemFailSettings. Each click sends its analytics event before navigating or attempting the
 * change.
 */
package screens.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.model.Theme
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.theme.ThemeState
import extension.toDisplayText
import java.io.IOException
import screens.bars.HeaderEnum02
import screens.bars.Header_02
import screens.common.ItemScreen
import styling.customScheme
import util.stringResource

@Composable
fun ThemeScreen(
    state: ThemeState,
    theme: Theme,
    onNavigateUp: () -> Unit,
    onThemeChange: (Theme) -> Unit,
    onSystemFailRead: (String) -> Unit = {},
    onSystemFailSettings: (String) -> Unit = {},
) {
    // The context is read once here and used by toDisplayText to build every row's labels.
    val context = LocalContext.current
    if (state.exception == CustomException.IS_ABNORMAL) {
        // Reset the flag and report the abnormal state once
        state.exception = CustomException.NO_ANOMALY
        onSystemFailRead("1")
    }
    // This check runs during composition, so it runs again on each recomposition; while the passed
    // theme differs from state.currentTheme, onThemeChange is called with it each time.
    if (state.currentTheme != theme) {
        try {
            onThemeChange(theme)
        } catch (e: IOException) {
            // Only IOException is caught; any other exception from onThemeChange propagates out of
            // the composable.
            onSystemFailSettings(state.currentTheme.index.toString())
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.customScheme.colorSecondary),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header's click sends its analytics event first, then calls onNavigateUp.
            Header_02(
                number = HeaderEnum02.HAVE_SELECT.number,
                name = stringResource(R.string.menu_theme_title),
                onclick = {
                    FFPostHogTool.notifyButton("menu-appearanceThemeSettings-01-001")
                    onNavigateUp()
                },
            )
            Column(
                modifier = Modifier.padding(start = 32.dp, end = 32.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each row gets its own theme's label plus the label of state.currentTheme, so all
                // three rows share the same second argument; for example, with Dark active, every
                // row receives the Dark label as its second value.
                ItemScreen(
                    toDisplayText(Theme.Light, context),
                    toDisplayText(state.currentTheme, context),
                    isShow = true
                ) {
                    FFPostHogTool.notifyButton("menu-appearanceThemeSettings-01-002")
                    try {
                        onThemeChange(Theme.Light)
                    } catch (e: IOException) {
                        onSystemFailSettings(state.currentTheme.index.toString())
                    }
                }
                ItemScreen(
                    toDisplayText(Theme.Dark, context),
                    toDisplayText(state.currentTheme, context),
                    isShow = true
                ) {
                    FFPostHogTool.notifyButton("menu-appearanceThemeSettings-01-003")
                    try {
                        onThemeChange(Theme.Dark)
                    } catch (e: IOException) {
                        onSystemFailSettings(state.currentTheme.index.toString())
                    }
                }
                // Unlike the Light and Dark rows, the Auto row passes isShow = false.
                ItemScreen(
                    toDisplayText(Theme.Auto, context),
                    toDisplayText(state.currentTheme, context),
                    isShow = false
                ) {
                    FFPostHogTool.notifyButton("menu-appearanceThemeSettings-01-004")
                    try {
                        onThemeChange(Theme.Auto)
                    } catch (e: IOException) {
                        onSystemFailSettings(state.currentTheme.index.toString())
                    }
                }
            }
        }
    }
}
