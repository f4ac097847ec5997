/*
 * Shows film transfer progress with a centered title, the transfer list, a gradient and a cancel
 * button. The back key and the cancel button both only open a confirmation dialog, and one
 * remembered flag controls whether it shows. Confirming calls stop, while dismissing just hides
 * the dialog. Analytics events are sent when the screen and the dialog appear and on each button
 * press.
 */
package screens.connection

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool

import component.FilmTransferList

import screens.botton.UnifyButton
import screens.common.FilmInterruptDialog
import screens.common.Header2Eng

import styling.customScheme

import util.stringResource

@Composable
fun FilmTransferScreen(
    filmCount: Int,
    downLoadingPosition: Int,
    images: List<Pair<Int, ImageBitmap?>>,
    onCurrentScreen: (String) -> Unit,
    start: () -> Unit,
    stop: () -> Unit
) {

    // The key is a constant, so this event is sent once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(true) {
        FFPostHogTool.notifyScreen(screenName = "filmAcquisition-filmTransferAnimation-01")
    }
    var openAlertDialog by remember { mutableStateOf(false) }
    // While this screen is composed, back presses are caught here, so the back key never leaves
    // the screen directly. It only opens the dialog.
    BackHandler {
        FFLog.d("FilmTransferScreen", "onBackKeyClicked")
        openAlertDialog = true
    }

    Column(
        modifier = Modifier.fillMaxSize()
            .background(MaterialTheme.customScheme.colorBg_1),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Header2Eng(
                text = stringResource(R.string.grab_film_development_title),
                modifier = Modifier.padding(15.dp)
            )
        }
        // Later children of a Box draw above earlier ones, so the gradient and the button sit over
        // the list.
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            // The list receives start and decides when to call it.
            FilmTransferList(filmCount, downLoadingPosition, images, start)
            Gradient()
            UnifyButton(
                stringResource(R.string.grab_film_development_cancel_development)
            ) {
                FFPostHogTool.notifyButton(name = "filmAcquisition-filmTransferAnimation-01-001")
                openAlertDialog = true
            }
        }
    }

    if (openAlertDialog) {
        // This effect sits inside the if, so it leaves composition when the dialog closes. Each
        // reopening runs it again and resends the event and the "118" screen code.
        LaunchedEffect(true) {
            FFPostHogTool.notifyScreen(screenName = "filmAcquisition-filmTransferInterruptDialog-01")
            onCurrentScreen("118")
        }
        val scope = rememberCoroutineScope()
        FilmInterruptDialog(
            cancel = {
                FFPostHogTool.notifyButton(name = "filmAcquisition-filmTransferInterruptDialog-01-001")
                openAlertDialog = false
            },
            interrupt = {
                FFLog.d("FilmTransferScreen", "on InterruptDialog confirmed")
                FFPostHogTool.notifyButton(name = "filmAcquisition-filmTransferInterruptDialog-01-002")
                openAlertDialog = false
                stop()
            }
        )
    }

}
