package screens.connection

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.model.InternalReasonCode
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.connection.ConnectState
import com.elsadex.x_half.shared.viewmodel.screens.connection.WlanConnectResult
import screens.common.ErrorDialog
import screens.common.WhiteErrorDialog
import util.stringResource
import viewmodel.FilmUiState
import viewmodel.PopupUiState

@Composable
fun PairingFilmScreen(
    connectState: ConnectState,
    reasonCode: InternalReasonCode,
    popupUiState: PopupUiState,
    filmUiState: FilmUiState,
    filmInfoList: List<FilmInfo>,
    getAllFilmInfoList: () -> Unit,
    isCompleted: Boolean,
    getFilmList: () -> Unit,
    stopGetFilmList: () -> Unit,
    onCurrentScreen: (String) -> Unit,
    onBack: () -> Unit,
    onBackHome: () -> Unit,
    transmit: (FilmProtocolCommand) -> Unit
) {
    // Seeded only from NO_MEDIA. Because remember has no key, a later reasonCode change does not
    // reset it; the effect below also sets it for CARD_ERROR.
    var noMedia by remember { mutableStateOf(reasonCode == InternalReasonCode.REASON_CAMERA_STATE_NO_MEDIA) }
    var showOperationErrorDialog by remember { mutableStateOf(false) }

    LaunchedEffect(reasonCode) {
        FFLog.d("PairingFilmScreen", "LaunchedEffect connectState.reasonCode = ${reasonCode}")
        // CARD_ERROR is treated like NO_MEDIA here, so either one causes a refetch once loading
        // completes.
        if (reasonCode == InternalReasonCode.REASON_CAMERA_STATE_NO_MEDIA ||
            reasonCode == InternalReasonCode.REASON_CAMERA_STATE_CARD_ERROR
        ) {
            noMedia = true
        }
        // A skipped request only raises the dialog. Neither noMedia nor the fetch is touched.
        if (reasonCode == InternalReasonCode.REASON_CAMERA_STATE_REQUEST_SKIPPED) {
            // when skipped error, show error dialog and do nothing
            showOperationErrorDialog = true
        }
    }

    if (showOperationErrorDialog) {
        // Because this effect sits inside the if, it leaves composition when the dialog closes.
        // The screen event is sent again every time the dialog reappears.
        LaunchedEffect(true) {
            FFPostHogTool.notifyScreen(
                "imageOrFilmAcquisition-cameraTemporaryError-dialog-01"
            )
        }
        WhiteErrorDialog(
            title = stringResource(R.string.grab_wifi_busy_error_title),
            desc = stringResource(R.string.grab_wifi_busy_error_desc),
            buttonTitle = stringResource(R.string.grab_wifi_busy_error_ok),
            onConfirm = {
                FFPostHogTool.notifyButton(
                    "imageOrFilmAcquisition-cameraTemporaryError-dialog-01-001"
                )
                showOperationErrorDialog = false
            }
        )
    }

    // Recomputed only when wlanConnectResult changes, so the dialog stays up until that result
    // changes or the user goes home.
    val isWlanConnectErrorDialogShow by produceState(false, connectState.wlanConnectResult) {
        FFLog.d("PairingFilmScreen", "statusWLANConnect:${connectState.wlanConnectResult}")
        value =
            connectState.wlanConnectResult == WlanConnectResult.WLAN_CONNECT_ERROR || connectState.wlanConnectResult == WlanConnectResult.REASON_SOCKET_VPN_FAILED
    }
    if (isWlanConnectErrorDialogShow) {
        LaunchedEffect(true) {
            FFPostHogTool.notifyScreen(
                "imageOrFilmAcquisition-ConnectError-dialog-01"
            )
        }
        WhiteErrorDialog(
            title = stringResource(R.string.grab_disconnected_error_title),
            desc = stringResource(R.string.grab_disconnected_error_desc),
            onConfirm = {
                FFPostHogTool.notifyButton(
                    "imageOrFilmAcquisition-ConnectError-dialog-01_001"
                )
                onBackHome()
            },
        )
    } else {
        // Popup dialogs are suppressed while the connection error dialog is showing, so only one
        // dialog is on screen at a time.
        when (popupUiState) {
            PopupUiState.None -> {}
            is PopupUiState.NoSpaceErrorDialog -> {
                LaunchedEffect(true) {
                    FFPostHogTool.notifyScreen(
                        "imageOrFilmAcquisition-lackOfStorage-dialog-01"
                    )
                }
                ErrorDialog(
                    title = stringResource(R.string.grab_insufficient_storage_error_title),
                    desc = stringResource(R.string.grab_insufficient_storage_error_desc),
                    buttonTitle = stringResource(R.string.grab_insufficient_storage_error_ok),
                    onConfirm = {
                        FFPostHogTool.notifyButton(
                            "imageOrFilmAcquisition-lackOfStorage-dialog-01-001"
                        )
                        popupUiState.onConfirm()
                    }
                )
            }

            is PopupUiState.GeneralErrorDialog -> {
                LaunchedEffect(true) {
                    FFPostHogTool.notifyScreen(
                        "filmAcquisition-grabFilmError-dialog-01"
                    )
                }
                ErrorDialog(
                    title = stringResource(R.string.grab_film_general_error_title),
                    desc = stringResource(R.string.grab_film_general_error_desc),
                    buttonTitle = stringResource(R.string.grab_film_general_error_ok),
                    onConfirm = {
                        FFPostHogTool.notifyButton(
                            "filmAcquisition-grabFilmError-dialog-01-001"
                        )
                        popupUiState.onConfirm()
                    },
                )
            }
        }
    }

    // Runs once while this screen is composed. The fetch started here is always stopped on
    // dispose, even if a media branch already stopped it.
    DisposableEffect(true) {
        FFPostHogTool.notifyScreen(
            "filmAcquisition-existsData-01"
        )
        getFilmList()
        onDispose {
            stopGetFilmList()
        }
    }

    LaunchedEffect(isCompleted) {
        FFLog.d("PairingFilmScreen", "isCompleted $isCompleted")
    }

    when (reasonCode) {
        InternalReasonCode.REASON_CAMERA_STATE_NO_MEDIA -> {
            NoMediaScreen(onBack)
            // The fetch is halted as soon as the no-media screen appears. This does not wait for
            // the screen to be disposed.
            LaunchedEffect(true) {
                stopGetFilmList()
            }
        }

        InternalReasonCode.REASON_CAMERA_STATE_CARD_ERROR -> {
            MediaErrorScreen(onBack)
            LaunchedEffect(true) {
                stopGetFilmList()
            }
        }

        else -> {
            when (filmUiState) {
                // INIT renders nothing until loading starts.
                FilmUiState.INIT -> {}

                FilmUiState.LOADING -> {
                    LaunchedEffect(true) {
                        onCurrentScreen("108")
                    }
                    FilmAcquisitionScreen {
                        onBack()
                    }
                }

                FilmUiState.BACK -> {
                    // Navigation runs inside an effect so onBack fires once on entering BACK, not
                    // on every recomposition.
                    LaunchedEffect(true) {
                        FFLog.d("PairingFilmScreen", "getFilmList failed, go to back")
                        onBack()
                    }
                }

                FilmUiState.COMPLETED -> {
                    // Keyed on true, so this runs each time the COMPLETED branch enters
                    // composition, not on every recomposition.
                    LaunchedEffect(true) {
                        // After a no-media or card-error state clears, the list is fetched again
                        // once. The flag is then cleared so later trips back into COMPLETED do not
                        // refetch.
                        if (noMedia) {
                            getFilmList()
                            noMedia = false
                        }
                    }
                    // A completed fetch with no entries shows the empty screen instead of the
                    // list.
                    if (filmInfoList.isEmpty()) {
                        LaunchedEffect(true) {
                            onCurrentScreen("110")
                        }
                        NoFilmScreen(onBack)
                    } else {
                        LaunchedEffect(true) {
                            onCurrentScreen("111")
                        }
                        FilmListScreen(
                            filmInfoList,
                            getAllFilmInfoList,
                            transmit,
                            onCurrentScreen,
                            onBack
                        )
                    }
                }
            }
        }
    }
}
