/*
 * Drives the pairing-mode film transfer from caller-supplied state. PairingFilmTransmitScreen
 * starts the transfer from Init and draws one sub-screen per stage: PairingFilmTransmitAScreen for
 * Preparing, FilmTransferScreen for Transmitting, and Loading for Finalize. Error sources stop
 * whichever stage is active, through that stage's own cancel or interrupt lambda. These sources
 * are camera reason codes, a WLAN or VPN connection failure, and popup dialogs. Finished and Idle
 * both call onBack, but only while the connection error dialog is not showing. The preparing
 * sub-screen keeps its dialog flags in local remembered state and runs its close lambda only after
 * the user confirms the interrupt dialog.
 */
package screens.connection

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.R
import com.elsadex.x_half.shared.model.InternalReasonCode
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.connection.ConnectState
import com.elsadex.x_half.shared.viewmodel.screens.connection.WlanConnectResult

import kotlinx.coroutines.launch

import screens.botton.UnifyButton
import screens.common.ErrorDialog
import screens.common.FilmInterruptDialog
import screens.common.Header1
import screens.common.Header2
import screens.common.WhiteErrorDialog

import styling.getCustomScheme

import util.stringResource

import viewmodel.FilmInfo
import viewmodel.FilmInfoState
import viewmodel.FilmTransmitUiState
import viewmodel.PopupUiState

/**
 * Preparing-stage view: a film image, a title, progress text and a cancel button. Each text
 * switches between single and multi wording when totalCount is exactly 1. The back key and the
 * cancel button only open the interrupt dialog; close runs only from that dialog's confirm action.
 */
@Composable
fun PairingFilmTransmitAScreen(
    filmStatus: FilmInfoState,
    filmSet: Int,
    currentPosition: Int,
    totalCount: Int,
    close: suspend () -> Unit,
) {
    // Keyed on a constant, so the screen event is sent once each time this composable enters
    // composition, not on every recomposition.
    LaunchedEffect(true) {
        FFPostHogTool.notifyScreen("filmAcquisition-filmTransfer-01")
    }
    var isCanceled by remember { mutableStateOf(false) }
    var showDialog by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // The dialog-only effect lives inside this branch, so it is created fresh each
    // time the dialog opens and dropped when it closes.
    if (showDialog) {
        // Because this effect sits inside the showDialog branch, the dialog screen event is sent
        // again each time the dialog reopens.
        LaunchedEffect(true) {
            FFPostHogTool.notifyScreen("filmAcquisition-filmTransferInterruptDialog-01")
        }
        // The first lambda only closes the dialog and leaves the transfer running. The second
        // marks the screen canceled, launches close and closes the dialog.
        FilmInterruptDialog(
            {
                FFPostHogTool.notifyButton("filmAcquisition-filmTransferInterruptDialog-01-001")
                showDialog = false
            },
            {
                FFPostHogTool.notifyButton("filmAcquisition-filmTransferInterruptDialog-01-002")
                isCanceled = true
                // close is a suspend function, so it runs in a scope tied to this screen.
                // showDialog is cleared right after launching; closing the dialog does not
                // cancel that scope.
                scope.launch {
                    close()
                }
                showDialog = false
            }
        )
    }

    // Intercepts the system back press, so back never leaves this screen directly; it only asks
    // for confirmation through the interrupt dialog.
    BackHandler {
        FFLog.d("PairingFilmTransmitScreen", "onBackKeyClicked")
        showDialog = true
    }

    Column(
        modifier = Modifier.background(MaterialTheme.getCustomScheme().colorBg_1),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Prompt
        Column(
            modifier = Modifier
                .padding(top = 20.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Prompt
            Header2(
                text = if (totalCount == 1) {
                    stringResource(R.string.grab_film_one_title)
                } else {
                    stringResource(R.string.grab_film_multi_title)
                },
                modifier = Modifier
            )
        }

        // Content
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Film
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(400.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The 1:2:1 weights give the image the middle half of the row. For example, on a
                // 400dp row each spacer takes 100dp and the image slot takes 200dp.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 150.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Spacer(modifier = Modifier.weight(1f))

                    // Keyed on both inputs, so getImageByStatus runs again only when the film
                    // status or film set changes.
                    val imageRes = remember(filmStatus, filmSet) { getImageByStatus(filmStatus, filmSet) }
                    val painter = painterResource(imageRes)
                    Image(
                        painter = painter,
                        contentDescription = null,
                        modifier = Modifier
                            .size(100.dp)
                            .weight(2f)
                            .clip(RoundedCornerShape(10.dp))
                    )

                    Spacer(modifier = Modifier.weight(1f))
                }
            }

            // Progress text
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Spacer(modifier = Modifier.weight(1f))

                // Uses the same 1:2:1 split as the image row, so the progress text is centred
                // under the image slot.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(2f)
                        .padding(top = 5.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    Header1(
                        text = if (totalCount == 1) {
                            stringResource(R.string.grab_film_one_progress)
                        } else {
                            // currentPosition is zero-based here. With position 0 of 3, the format
                            // receives 1 and 3, so the first film reads as the first of three.
                            String.format(stringResource(R.string.grab_film_multi_progress), currentPosition + 1, totalCount)
                        },
                        modifier = Modifier
                    )
                }

                Spacer(modifier = Modifier.weight(1f))
            }

            // Cancel button
            UnifyButton(
                text = if (totalCount == 1) {
                    stringResource(R.string.grab_film_one_cancel)
                } else {
                    stringResource(R.string.grab_film_multi_cancel)
                },
                onClick = {
                    FFPostHogTool.notifyButton("filmAcquisition-filmTransfer-01-001")
                    showDialog = true
                }
            )
        }
    }
}

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/////////////////////////////////////// 【Pairing 模式】, Film Transfer Operation ///////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

@Composable
fun PairingFilmTransmitScreen(
    connectState: ConnectState,
    popupUiState: PopupUiState,
    reasonCode: InternalReasonCode,
    state: FilmTransmitUiState,
    films: List<FilmInfo>,
    onCurrentScreen: (String) -> Unit,
    onBack: () -> Unit,
    onBackHome: () -> Unit,
    startTransmit: (List<FilmInfo>) -> Unit,
) {
    // Local flag for the camera-busy dialog. The reason-code effect sets it and only that dialog's
    // confirm button clears it.
    var showOperationErrorDialog by remember { mutableStateOf(false) }

    // Restarts only when reasonCode changes, so the same code arriving twice in a row does not act
    // twice. No-media and card-error codes stop the active stage. Preparing is canceled, while
    // Transmitting and Finalize are interrupted. Any other state is left as is.
    LaunchedEffect(reasonCode) {
        if (reasonCode == InternalReasonCode.REASON_CAMERA_STATE_NO_MEDIA || reasonCode == InternalReasonCode.REASON_CAMERA_STATE_CARD_ERROR) {
            when (state) {
                is FilmTransmitUiState.Preparing -> {
                    state.cancel()
                }

                is FilmTransmitUiState.Transmitting -> {
                    state.interrupt()
                }
                is FilmTransmitUiState.Finalize -> {
                    state.interrupt()
                }
                else -> {
                }
            }
        }
        // A skipped request only raises the busy dialog; the transfer keeps its current state.
        if (reasonCode == InternalReasonCode.REASON_CAMERA_STATE_REQUEST_SKIPPED) {
            showOperationErrorDialog = true
        }
    }

    if (showOperationErrorDialog) {
        LaunchedEffect(true) {
            FFPostHogTool.notifyScreen("imageOrFilmAcquisition-cameraTemporaryError-dialog-01")
        }
        // The three strings are read before the call, so the dialog receives plain text values.
        val title = stringResource(R.string.grab_wifi_busy_error_title)
        val desc = stringResource(R.string.grab_wifi_busy_error_desc)
        val ok = stringResource(R.string.grab_wifi_busy_error_ok)
        WhiteErrorDialog(
            title = title,
            desc = desc,
            confirm = ok,
        ) {
            FFPostHogTool.notifyButton("imageOrFilmAcquisition-cameraTemporaryError-dialog-01-001")
            showOperationErrorDialog = false
        }
    }

    // produceState starts at false and recomputes only when wlanConnectResult changes. It turns
    // true for WLAN_CONNECT_ERROR or REASON_SOCKET_VPN_FAILED, so the dialog appears once the
    // producer has run.
    val isWlanConnectErrorDialogShow by produceState(false, connectState.wlanConnectResult) {
        value = connectState.wlanConnectResult == WlanConnectResult.WLAN_CONNECT_ERROR
                || connectState.wlanConnectResult == WlanConnectResult.REASON_SOCKET_VPN_FAILED
    }

    if (isWlanConnectErrorDialogShow) {
        // WLAN连接错误 或 VPN失败时显示dialog
        LaunchedEffect(true) {
            FFPostHogTool.notifyScreen("imageOrFilmAcquisition-ConnectError-dialog-01")
        }
        // Keyed on the result, so the active stage is stopped once per change of wlanConnectResult
        // while the dialog is up. The check repeats the produceState condition.
        LaunchedEffect(connectState.wlanConnectResult) {
            FFLog.d("PairingFilmTransmitScreen", "statusWLANConnect:" + connectState.wlanConnectResult)
            if (connectState.wlanConnectResult == WlanConnectResult.WLAN_CONNECT_ERROR
                || connectState.wlanConnectResult == WlanConnectResult.REASON_SOCKET_VPN_FAILED
            ) {
                when (state) {
                    is FilmTransmitUiState.Preparing -> {
                        state.cancel()
                    }

                    is FilmTransmitUiState.Transmitting -> {
                        state.interrupt()
                    }
                    is FilmTransmitUiState.Finalize -> {
                        state.interrupt()
                    }
                    else -> {
                    }
                }
            }
        }

        val title = stringResource(R.string.grab_disconnected_error_title)
        val desc = stringResource(R.string.grab_disconnected_error_desc)
        // This dialog is given no confirm text. Its only action leaves for the home screen rather
        // than calling onBack.
        WhiteErrorDialog(
            title = title,
            desc = desc,
        ) {
            FFPostHogTool.notifyButton("imageOrFilmAcquisition-ConnectError-dialog-01_001")
            onBackHome()
        }
    } else {
        // Finished and Idle both leave the screen, and the call runs in an effect keyed on the
        // state, so onBack runs once per entry into that state. This
        // branch is skipped while the connection error dialog is up, so the user sees the dialog
        // first.
        if (state == FilmTransmitUiState.Finished) {
            // Keyed on the state object, so a repeated recomposition in Finished does not call
            // onBack again.
            LaunchedEffect(state) {
                FFLog.d("PairingFilmTransmitScreen", "state == FilmTransmitState.Finished, onBack")
                onBack()
            }
        } else if (state == FilmTransmitUiState.Idle) {
            LaunchedEffect(state) {
                FFLog.d("PairingFilmTransmitScreen", "state == FilmTransmitState.Idle, onBack")
                onBack()
            }
        }

        // Popup dialogs are only drawn when there is no connection error dialog, so at most one of
        // these two kinds shows at a time.
        when (popupUiState) {
            is PopupUiState.NoSpaceErrorDialog -> {
                // 存量不足
                LaunchedEffect(true) {
                    FFPostHogTool.notifyScreen("imageOrFilmAcquisition-lackOfStorage-dialog-01")
                }
                // Confirming first calls the popup's onConfirm and then stops the active stage
                // with the same cancel-or-interrupt choice used for camera errors.
                ErrorDialog(
                    title = stringResource(R.string.grab_insufficient_storage_error_title),
                    desc = stringResource(R.string.grab_insufficient_storage_error_desc),
                    confirm = stringResource(R.string.grab_insufficient_storage_error_ok),
                ) {
                    FFPostHogTool.notifyButton("imageOrFilmAcquisition-lackOfStorage-dialog-01-001")
                    // onConfirm runs before the stage is stopped, so the popup callback always
                    // sees the state that was active when the button was pressed.
                    popupUiState.onConfirm()
                    when (state) {
                        is FilmTransmitUiState.Preparing -> {
                            state.cancel()
                        }

                        is FilmTransmitUiState.Transmitting -> {
                            state.interrupt()
                        }
                        is FilmTransmitUiState.Finalize -> {
                            state.interrupt()
                        }
                        else -> {
                        }
                    }
                }
            }

            is PopupUiState.GeneralErrorDialog -> {
                LaunchedEffect(true) {
                    FFPostHogTool.notifyScreen("filmAcquisition-grabFilmError-dialog-01")
                }
                // The general error dialog ends the transfer the same way as the storage dialog,
                // after calling onConfirm.
                ErrorDialog(
                    title = stringResource(R.string.grab_film_general_error_title),
                    desc = stringResource(R.string.grab_film_general_error_desc),
                    confirm = stringResource(R.string.grab_film_general_error_ok),
                ) {
                    FFPostHogTool.notifyButton("filmAcquisition-grabFilmError-dialog-01-001")
                    popupUiState.onConfirm()
                    when (state) {
                        is FilmTransmitUiState.Preparing -> {
                            state.cancel()
                        }

                        is FilmTransmitUiState.Transmitting -> {
                            state.interrupt()
                        }
                        is FilmTransmitUiState.Finalize -> {
                            state.interrupt()
                        }
                        else -> {
                        }
                    }
                }
            }

            is PopupUiState.PromptDialog -> {
                // with brings the popup's action and onConfirm into scope. action is passed as the
                // do-not-show-again handler, and dismissing only calls onConfirm without stopping
                // any stage.
                with (popupUiState) {
                    PromptDialog(
                        title = stringResource(R.string.grab_film_complete_android_title),
                        desc = stringResource(R.string.grab_film_complete_android_desc),
                        confirm = stringResource(R.string.grab_film_complete_android_ok),
                        option = stringResource(R.string.grab_film_complete_android_option),
                        doNotShowItAgain = action,
                        onDismiss = { onConfirm() }
                    )
                }
            }

            is PopupUiState.ProtectedCardDialog -> {
                LaunchedEffect(true) {
                    FFPostHogTool.notifyScreen("filmAcquisition-finalizeErrorMediaProtected-dialog-01")
                }
                // The protected-card dialog only calls onConfirm; it neither cancels nor
                // interrupts the transfer.
                ErrorDialog(
                    title = stringResource(R.string.grab_film_finalize_error_title),
                    desc = stringResource(R.string.grab_film_finalize_error_desc),
                    confirm = stringResource(R.string.grab_film_finalize_error_ok),
                ) {
                    FFPostHogTool.notifyButton("filmAcquisition-finalizeErrorMediaProtected-dialog-01-001")
                    popupUiState.onConfirm()
                }
            }

            else -> {}
        }
    }

    // Screen
    when (state) {
        FilmTransmitUiState.Init -> {
            // Keyed on films, so the transfer starts once per distinct list. An empty list starts
            // nothing and waits for a later non-empty one.
            LaunchedEffect(films) {
                if (films.isNotEmpty()) {
                    startTransmit(films)
                }
            }
        }

        is FilmTransmitUiState.Preparing -> {
            // Sent once per entry into Preparing. The effect leaves composition when the stage
            // changes and relaunches if Preparing returns.
            LaunchedEffect(true) {
                onCurrentScreen("116")
            }
            // close is bound to the stage's cancel, so confirming the interrupt dialog cancels
            // preparation.
            PairingFilmTransmitAScreen(
                filmStatus = state.filmStatus,
                filmSet = state.filmSet,
                totalCount = state.totalCount,
                currentPosition = state.currentPosition,
                close = state.cancel
            )
        }

        is FilmTransmitUiState.Transmitting -> {
            // Reports the Transmitting screen code once per entry into that stage.
            LaunchedEffect(true) {
                onCurrentScreen("117")
            }
            // The images are mapped to index-image pairs and remembered until the transmitImages
            // list instance changes. stop is bound to cancel, not interrupt.
            FilmTransferScreen(
                filmCount = state.size,
                downLoadingPosition = state.downloadingPosition,
                images = remember(state.transmitImages) { state.transmitImages.map { it.index to it.image } },
                onCurrentScreen = onCurrentScreen,
                start = state.start,
                stop = state.cancel,
            )
        }

        is FilmTransmitUiState.Finalize -> {
            // Reports the Finalize screen code once per entry into that stage.
            LaunchedEffect(true) {
                onCurrentScreen("114")
            }
            // Loading
            Loading(interrupt = state.interrupt)
            // isError belongs to the Finalize state itself. It is separate from popupUiState, so
            // this dialog can appear together with a popup dialog.
            if (state.isError) {
                LaunchedEffect(true) {
                    FFPostHogTool.notifyScreen("filmAcquisition-finalizeError-dialog-01")
                }
                ErrorDialog(
                    title = stringResource(R.string.grab_film_finalize_general_error_title),
                    desc = stringResource(R.string.grab_film_finalize_general_error_desc),
                    confirm = stringResource(R.string.grab_film_finalize_general_error_ok),
                ) {
                    FFPostHogTool.notifyButton("filmAcquisition-finalizeError-dialog-01-001")
                    // Confirming the finalize error interrupts the Finalize stage, the same action
                    // used for camera and connection errors in this stage.
                    state.interrupt()
                }
            }
        }

        else -> {}
    }
}

// ---------------------------------------------------------- EOF -------------------------------------------------------
