/*
 * Builds three confirmation dialogs for stopping capture or resetting the app. InterruptDialog and
 * FilmInterruptDialog only pick string resources and pass them, with the caller's callbacks, to
 * ConfirmationDialog. InitializeDialog lays out its own card inside a Compose Dialog. There,
 * cancel runs on every way the dialog ends (cancel button, OK button, back press, outside tap), so
 * the caller can react to closing in one place.
 */
package screens.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool

import styling.customScheme

import util.stringResource

/**
 * 撮影中断ダイアログ
 */
@Composable
fun InterruptDialog(
    isMulti: Boolean,
    cancel: () -> Unit,
    interrupt: () -> Unit,
) {
    // isMulti only switches between the multi and one string sets; both branches wire cancel and
    // interrupt to the same slots.
    if (isMulti) {
        // interrupt is passed as the confirm action, so the stop button runs the caller's
        // interrupt callback.
        ConfirmationDialog(
            title = stringResource(id = R.string.grab_stop_confirmation_multi_title),
            content = stringResource(id = R.string.grab_stop_confirmation_multi_desc),
            cancelText = stringResource(R.string.grab_stop_confirmation_multi_cancel),
            confirmText = stringResource(R.string.grab_stop_confirmation_multi_stop),
            cancel = cancel,
            confirm = interrupt,
            true)
    } else {
        ConfirmationDialog(
            title = stringResource(id = R.string.grab_stop_confirmation_one_title),
            content = stringResource(id = R.string.grab_stop_confirmation_one_desc),
            cancelText = stringResource(R.string.grab_stop_confirmation_one_cancel),
            confirmText = stringResource(R.string.grab_stop_confirmation_one_stop),
            cancel = cancel,
            confirm = interrupt,
            true)
    }
}

/**
 * Same shape as InterruptDialog but with a single fixed string set for cancelling film
 * development.
 */
@Composable
fun FilmInterruptDialog(
    cancel: () -> Unit,
    interrupt: () -> Unit,
) {
    ConfirmationDialog(
        title = stringResource(id = R.string.grab_film_development_cancel_title),
        content = stringResource(id = R.string.grab_film_development_cancel_desc),
        cancelText = stringResource(R.string.grab_film_development_cancel_cancel),
        confirmText = stringResource(R.string.grab_film_development_cancel_ok),
        cancel = cancel,
        confirm = interrupt,
        true)
}
/**
 * Asks before initializing the app and records which button was pressed before running the
 * callbacks.
 */
@Composable
fun InitializeDialog(
    cancel: () -> Unit,
    initialize: () -> Unit,
) {
    // usePlatformDefaultWidth is false, so the card width comes from fillMaxWidth minus the 30dp
    // side padding below rather than the platform dialog width. Back press and outside taps call
    // cancel directly, so no notifyButton event is sent for them.
    Dialog(
        onDismissRequest = cancel,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // Padding comes before clip and background, so the 30dp margin stays outside the white
            // rounded card instead of being painted white.
            Column(
                modifier = Modifier
                    .padding(horizontal = 30.dp)
                    .clip(shape = RoundedCornerShape(16.dp))
                    .background(MaterialTheme.customScheme.white),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // タイトル
                Box(
                    modifier = Modifier.padding(start = 20.dp, top = 20.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Headline(
                        text = stringResource(R.string.menu_app_initialize_confirmation_title),
                        modifier = Modifier,
                        color = Color(0xFF363636)
                    )
                }
                // 説明
                Box(
                    modifier = Modifier.padding(start = 20.dp, top = 10.dp, end = 10.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The colour is the title's 0x363636 grey with alpha 0x99 (about 60%), which
                    // makes the description lighter than the title.
                    Subtitle1eng(
                        text = stringResource(R.string.menu_app_initialize_confirmation_desc),
                        modifier = Modifier,
                        color = Color(0x99363636)
                    )
                }
                // Cancel/OK
                Row(
                    modifier = Modifier.padding(top = 30.dp),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The weighted spacer takes the row's leftover width, which pushes both
                    // buttons to the end edge.
                    Spacer(modifier = Modifier.weight(1f))
                    Box(
                        modifier = Modifier
                            .padding(end = 20.dp)
                            .clickable {
                                // Each button sends its own event id before acting: 001 for
                                // cancel, 002 for OK.
                                FFPostHogTool.notifyButton("menu-initializeConfimDialog-01-001")
                                cancel()
                            },
                        contentAlignment = Alignment.TopStart
                    ) {
                        Body2(
                            text = stringResource(R.string.menu_app_initialize_confirmation_cancel),
                            modifier = Modifier,
                            color = Color(0xFF363636)
                        )
                    }
                    Box(
                        modifier = Modifier
                            .padding(end = 20.dp)
                            .clickable {
                                // The OK event is logged before initialize runs, so it is recorded
                                // even if initialize throws.
                                FFPostHogTool.notifyButton("menu-initializeConfimDialog-01-002")
                                initialize()
                                // cancel runs after initialize so the same callback that handles
                                // dismissal also closes the dialog once initialization has been
                                // started.
                                cancel()
                            },
                        contentAlignment = Alignment.TopStart
                    ) {
                        Body2_red(
                            text = stringResource(R.string.menu_app_initialize_confirmation_ok),
                            modifier = Modifier
                        )
                    }
                }
                // Bottom gap under the buttons, matching the 30dp gap above them.
                Spacer(modifier = Modifier.height(30.dp))
            }
        }
    }
}
