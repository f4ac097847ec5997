/*
 * Renders the share settings menu: a header with a back action above two rows that choose between
 * edit mode and share mode. The showShareScreen parameter decides which row shows as current, and
 * the state is brought in line with it during composition. Each tap first logs a tracking event
 * through FFPostHogTool and then calls the matching callback.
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
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.sharesetting.ShareSettingState
import screens.bars.HeaderEnum02
import screens.bars.Header_02
import screens.common.ItemScreen
import styling.getCustomScheme
import util.stringResource

@Suppress("COMPOSE_APPLIER_CALL_MISMATCH")
@Composable
fun ShareSettingScreen(
    state: ShareSettingState,
    showShareScreen: Boolean,
    onNavigateUp: () -> Unit,
    onShowShareScreenChange: (Boolean) -> Unit,
) {
    // Runs on every composition. When the state flag differs from the parameter, the callback
    // receives the parameter value. For example, state false and parameter true gives
    // onShowShareScreenChange(true), so the parameter wins over the state.
    if (state.showShareScreen != showShareScreen) onShowShareScreenChange(showShareScreen)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.getCustomScheme().colorSecondary),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The tap event is logged before onNavigateUp, so the tracking call still happens when
            // the screen is left.
            Header_02(
                HeaderEnum02.HAVE_SELECT.number, stringResource(R.string.menu_share_title), onclick = {
                    //埋点追踪tap
                    FFPostHogTool.notifyButton("menu-shareSettings-01-001")
                    onNavigateUp()
                })
            // Only the option rows get the 32dp side padding; the header above stays full width.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .padding(start = 32.dp, end = 32.dp)
            ) {
                // Both rows get the same second argument, the label of the current mode: the edit
                // label when showShareScreen is true and the share label otherwise. Choosing this
                // row sends true.
                ItemScreen(
                    stringResource(R.string.menu_share_edit),
                    if (showShareScreen) stringResource(R.string.menu_share_edit)
                    else stringResource(R.string.menu_share_share),
                    true,
                    onClick = {
                        //埋点追踪tap
                        FFPostHogTool.notifyButton("menu-shareSettings-01-002")
                        onShowShareScreenChange(true)
                    })

                // Choosing this row sends false, which switches the current mode back to share.
                ItemScreen(
                    stringResource(R.string.menu_share_share),
                    if (showShareScreen) stringResource(R.string.menu_share_edit)
                    else stringResource(R.string.menu_share_share),
                    false,
                    onClick = {
                        //埋点追踪tap
                        FFPostHogTool.notifyButton("menu-shareSettings-01-003")
                        onShowShareScreenChange(false)
                    })
            }
        }

    }
}
