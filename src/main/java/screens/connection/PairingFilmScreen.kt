/*
 * Shows the list of films fetched from a connected camera and lets the user pick films to
 * transmit. PairingFilmScreen starts the fetch when it enters composition and stops it when it
 * leaves. It picks what to show from the camera reason code and the film UI state, and overlays
 * error dialogs for connection, storage and general failures. FilmListScreen owns the selected set
 * and the grab flow, and asks for confirmation when a selected film is still being shot. FilmGrid
 * lays out the cards in a number of columns that depends on screen width, and adds long-press drag
 * selection with auto-scroll, sharing mutable drag state between the gesture callbacks and a
 * scroll loop.
 */
package screens.connection

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import ua.hospes.lazygrid.GridCells
import ua.hospes.lazygrid.LazyGridState
import ua.hospes.lazygrid.LazyVerticalGrid
import ua.hospes.lazygrid.items
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import screens.botton.UnifyButtonEnable
import screens.common.ConfirmationDialog
import ua.hospes.lazygrid.rememberLazyGridState
import util.stringResource
import viewmodel.FilmInfo
import viewmodel.FilmInfoState
import kotlinx.coroutines.launch
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.produceState
import com.elsadex.x_half.shared.model.InternalReasonCode
import com.elsadex.x_half.shared.viewmodel.screens.connection.ConnectState
import com.elsadex.x_half.shared.viewmodel.screens.connection.WlanConnectResult
import screens.common.ErrorDialog
import screens.common.WhiteErrorDialog
import viewmodel.FilmUiState
import viewmodel.PopupUiState
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp
import screens.common.CustomCheckbox
import styling.customScheme
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import screens.bars.TopBarItemSelected
import screens.common.Body1
import screens.common.Header1
import styling.getCustomScheme

/**
 * Renders the selectable grid. filmInfoList and selectedFilms drive what is drawn, while the
 * getter lambdas let the long-lived gesture and scroll code read the current lists and selection
 * instead of the values captured at first composition.
 */
@Composable
fun FilmGrid(
    filmInfoList: List<FilmInfo>,

    state: LazyGridState,
    getAllFilmInfoList: () -> List<FilmInfo>,

    selectedFilms: Set<FilmInfo>,
    getSelectedFilms: () -> Set<FilmInfo>,
    select: (FilmInfo) -> Unit,
    onSelectedChanged: (Int, Boolean) -> Unit,
) {
    // Width in dp from the configuration. It is read on each composition, but the column count
    // below is remembered without a key, so it comes from the width seen on first composition.
    val screenWidth = LocalConfiguration.current.screenWidthDp
    // Adds columns while more than 360dp of the screen width would stay free
    val gridColumns = remember {
        // Worked example for an 800dp screen: 2 columns take 2*116+60 = 292dp, leaving 508 > 360,
        // so 3 columns are tried at 3*116+2*60 = 468dp, leaving 332, which stops the loop at 3
        // columns. Any width up to 652dp keeps 2 columns.
        var columns = 2
        var takenWidth = columns * 116 + (columns - 1) * 60
        while (screenWidth - takenWidth > 360) {
            columns++
            takenWidth = columns * 116 + (columns - 1) * 60
        }
        columns
    }
    // Each column gets 116dp of card plus a 60dp gap, so 3 columns make a 528dp grid. That is one
    // gap wider than takenWidth above, and the Box centres the result.
    val gridWidth = remember(gridColumns) { gridColumns * (116 + 60) }

    val density = LocalDensity.current
    // Pixels passed to scrollBy on each tick of the loop below. Any non-zero value starts the loop
    // and 0 stops it.
    val scroll: MutableIntState = remember { mutableIntStateOf(0) }
    // 200dp converted to pixels for the current density and handed to the drag handler; it is
    // recomputed only when the density changes.
    val autoScrollThreshold = remember(density) { with(density) { 200.dp.toPx() } }
    // -1 marks that no drag is in progress. The anchor, last index and range bounds are shared
    // between drag start, drag move, the scroll loop and the reset handler, which is why they are
    // MutableIntState holders rather than plain values.
    val initialIndex: MutableIntState = remember { mutableIntStateOf(-1) }
    val lastIndexByInner: MutableIntState = remember { mutableIntStateOf(-1) }
    val minIndex: MutableIntState = remember { mutableIntStateOf(-1) }
    val maxIndex: MutableIntState = remember { mutableIntStateOf(-1) }
    // Last pointer position in the grid, kept so the scroll loop can re-run selection without a
    // new pointer event.
    val currentOffset = remember { mutableStateOf(Offset(0f, 0f)) }
    // select flips one film, so every film whose membership changes is flipped
    val selectFilmSet: (Set<FilmInfo>) -> Unit = { films -> ((films - getSelectedFilms()) + (getSelectedFilms() - films)).forEach(select) }
    val scrollTrigger = scroll.intValue != 0
    // Keyed on whether scrolling is active, not on the speed, so a change of speed keeps the same
    // loop running; the loop ends once a drag end or cancel sets scroll back to 0.
    LaunchedEffect(scrollTrigger) {
        // Reads the live value on each pass, so a new step set by the drag handler applies on the
        // next tick without restarting the effect.
        while (scroll.intValue != 0) {
            state.scrollBy(scroll.intValue.toFloat())
            // The 100ms pause sets the auto-scroll rate: a step of N pixels gives about 10N pixels
            // per second.
            delay(100)
            // Selection is re-run only while a drag has an anchor and a range end. Scrolling moves
            // other items under the held pointer even when the pointer itself stays still.
            if (initialIndex.intValue != -1 && maxIndex.intValue != -1) {
                selectFilms(
                    gridState = state,
                    pointer = currentOffset,
                    anchor = initialIndex,
                    lastSelected = lastIndexByInner,
                    rangeStart = minIndex,
                    rangeEnd = maxIndex,
                    films = getAllFilmInfoList,
                    selectedFilms = getSelectedFilms,
                    onSelectionChanged = selectFilmSet,
                )
            }
        }
    }
    // Centres the fixed-width grid horizontally on screens wider than the grid.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
        // The 100dp bottom content padding keeps empty space after the last row when scrolled to
        // the end.
        LazyVerticalGrid(
            columns = GridCells.Fixed(gridColumns),
            contentPadding = PaddingValues(bottom = 100.dp),
            modifier = Modifier
                .padding(start = 20.dp, top = 40.dp, end = 20.dp)
                .width(gridWidth.dp)
                .pointerInput(Unit) {
                    // pointerInput(Unit) never restarts this block, so the handlers keep the
                    // objects they got on first composition. They still see current data because
                    // they hold state holders and getter lambdas. Drag selection begins only after
                    // a long press, which leaves plain taps to each item's click handler.
                    detectDragGesturesAfterLongPress(
                        onDragStart = FilmGridDragStart(state, currentOffset, getAllFilmInfoList, getSelectedFilms, selectFilmSet,
                            initialIndex, minIndex, maxIndex, lastIndexByInner),
                        onDrag = FilmGridDragSelect(state, autoScrollThreshold, scroll, currentOffset, getAllFilmInfoList, getSelectedFilms,
                            selectFilmSet, initialIndex, lastIndexByInner, minIndex, maxIndex),
                        onDragEnd = ResetDragState(initialIndex, lastIndexByInner, scroll, minIndex, maxIndex),
                        onDragCancel = ResetDragState(initialIndex, lastIndexByInner, scroll, minIndex, maxIndex),
                    )
                },
            state = state,
        ) {
            // Items are keyed by film handle, the key the drag selection looks items up by.
            items(
                filmInfoList.size,
                FilmGridKeyAt(FilmGridHandleKey, filmInfoList),
                null,
                FilmGridContentTypeAt(FilmGridNullKey, filmInfoList),
            ) { index -> FilmGridItemContent(filmInfoList, selectedFilms, onSelectedChanged).invoke(this, index) }
        }
    }
}

/**
 * Holds the selection for the shown films. The selection lives only in this composable's
 * remembered state, so it is lost whenever FilmListScreen leaves composition.
 */
@Composable
fun FilmListScreen(
    filmInfoList: List<FilmInfo>,
    getAllFilmInfoList: () -> List<FilmInfo>,
    transmit: (List<FilmInfo>) -> Unit,
    onCurrentScreen: (String) -> Unit,
    onBack: () -> Unit
) {
    val state = rememberLazyGridState()
    val scope = rememberCoroutineScope()
    // Always replaced with a new set, never mutated, so each change triggers recomposition and the
    // getter lambda passed to FilmGrid sees it.
    var selectedFilms by remember { mutableStateOf<Set<FilmInfo>>(emptySet()) }
    // True while the in-use confirmation is shown. The grab button sets it, and either dialog
    // callback clears it.
    var isPaused by remember { mutableStateOf(false) }

    if (isPaused) {
        // Runs once each time the dialog appears, not on every recomposition.
        LaunchedEffect(true) {
            onCurrentScreen("112")
            FFPostHogTool.notifyScreen("filmAcquisition-selectBeingShotFilmDialog-01")
        }
        val title = stringResource(R.string.grab_film_warning_in_use_title)
        val desc = stringResource(R.string.grab_film_warning_in_use_desc)
        val cancel = stringResource(R.string.grab_film_warning_in_use_cancel)
        val ok = stringResource(R.string.grab_film_warning_in_use_ok)
        // The first callback sends only the selected films that aren't being shot, and sends
        // nothing if every selected film is being shot. The second callback sends the whole
        // selection. Neither one clears the selection.
        ConfirmationDialog(title, desc, cancel, ok, {
            FFPostHogTool.notifyButton("filmAcquisition-selectBeingShotFilmDialog-01-001")
            // Skip the films that are still being shot
            val nonShooting = selectedFilms.filter { it.status != FilmInfoState.SHOOTING }
            if (nonShooting.isNotEmpty()) transmit(nonShooting)
            isPaused = false
        }, {
            FFPostHogTool.notifyButton("filmAcquisition-selectBeingShotFilmDialog-01-002")
            transmit(selectedFilms.toList())
            isPaused = false
        })
    } else {
        // Registered only while no dialog is shown. The scroll to the top is launched and not
        // awaited, so onBack runs at once.
        BackHandler {
            scope.launch { state.scrollToItem(0) }
            onBack()
        }
    }

    // True once every film has a known status and at least one is neither unknown nor in error
    val allLoaded = remember(filmInfoList) {
        // Statuses [DOWNLOADED, ERROR] give true. [ERROR, ERROR] and [DOWNLOADED, UNKNOWN] give
        // false, and so does an empty list, because any is false on it.
        filmInfoList.any { it.status != FilmInfoState.UNKNOWN && it.status != FilmInfoState.ERROR } &&
            filmInfoList.none { it.status == FilmInfoState.UNKNOWN }
    }

    // PairingFilmContent receives, in order, the selection count, a back action, the loaded flag,
    // an action that adds all NOT_DOWNLOADED films, a clear action, and the grid and button as
    // content.
    PairingFilmContent(
        selectedFilms.size,
        {
            scope.launch { state.scrollToItem(0) }
            onBack()
        },
        allLoaded,
        {
            // Adding is refused while any status is still unknown, so a partial list is never
            // bulk-selected; returning leaves the selection as it is.
            if (filmInfoList.any { it.status == FilmInfoState.UNKNOWN }) {
                FFLog.w("PairingFilmScreen", "getFilmList is not completed!")
                return@PairingFilmContent
            }
            // Adds every NOT_DOWNLOADED film to the current selection. Films already selected,
            // including downloaded or shooting ones, stay selected.
            selectedFilms = selectedFilms + filmInfoList.filter { it.status == FilmInfoState.NOT_DOWNLOADED }.toSet()
        },
        { selectedFilms = emptySet() }
    ) {
        // The select lambda toggles one film, which is what FilmGrid's selectFilmSet relies on.
        // onSelectedChanged sets a film's state explicitly after looking it up by handle, so its
        // Int is a handle and not a list index; first throws NoSuchElementException if no film has
        // that handle.
        FilmGrid(
            filmInfoList,
            state,
            getAllFilmInfoList,
            selectedFilms,
            { selectedFilms },
            { info: FilmInfo ->
                selectedFilms = if (selectedFilms.contains(info)) selectedFilms - info else selectedFilms + info
            },
            { index: Int, selected: Boolean ->
                val info = filmInfoList.first { it.handle == index }
                selectedFilms = if (selected) selectedFilms + info else selectedFilms - info
            }
        )
        // Enabled only with a non-empty selection, so this button never calls transmit with an
        // empty list.
        UnifyButtonEnable(stringResource(R.string.grab_film_grab_button), selectedFilms.isNotEmpty()) {
            // Ask first when a selected film is still being shot
            if (selectedFilms.any { it.status == FilmInfoState.SHOOTING }) {
                isPaused = true
            } else {
                transmit(selectedFilms.toList())
            }
        }
    }
}

/**
 * The camera reason code picks the no-media or card-error screens. Otherwise filmUiState picks the
 * loading screen, a return, or the result list, with dialogs composed on top.
 */
@Composable
fun PairingFilmScreen(
    connectState: ConnectState,
    reasonCode: InternalReasonCode,
    popupUiState: PopupUiState,
    filmUiState: FilmUiState,
    filmInfoList: List<FilmInfo>,
    getAllFilmInfoList: () -> List<FilmInfo>,
    isCompleted: Boolean,
    getFilmList: () -> Unit,
    stopGetFilmList: () -> Unit,
    onCurrentScreen: (String) -> Unit,
    onBack: () -> Unit,
    onBackHome: () -> Unit,
    transmit: (List<FilmInfo>) -> Unit
) {
    // The initial value covers only NO_MEDIA; the effect below also sets it for CARD_ERROR. The
    // flag is cleared only in the COMPLETED branch, after it triggers one more getFilmList.
    var noMedia by remember { mutableStateOf(reasonCode == InternalReasonCode.REASON_CAMERA_STATE_NO_MEDIA) }
    var showOperationErrorDialog by remember { mutableStateOf(false) }

    // Keyed on reasonCode, so it runs on each change of code. The same code arriving twice in a
    // row does not show the dialog again.
    LaunchedEffect(reasonCode) {
        FFLog.d("PairingFilmScreen", "LaunchedEffect connectState.reasonCode = ${reasonCode}")
        if (reasonCode == InternalReasonCode.REASON_CAMERA_STATE_NO_MEDIA ||
            reasonCode == InternalReasonCode.REASON_CAMERA_STATE_CARD_ERROR
        ) {
            noMedia = true
        }
        if (reasonCode == InternalReasonCode.REASON_CAMERA_STATE_REQUEST_SKIPPED) {
            // when skipped error, show error dialog and do nothing
            showOperationErrorDialog = true
        }
    }

    // Dismissing only hides the dialog; nothing is retried.
    if (showOperationErrorDialog) {
        LaunchedEffect(true) {
            FFPostHogTool.notifyScreen(
                "imageOrFilmAcquisition-cameraTemporaryError-dialog-01"
            )
        }
        WhiteErrorDialog(
            title = stringResource(R.string.grab_wifi_busy_error_title),
            desc = stringResource(R.string.grab_wifi_busy_error_desc),
            confirm = stringResource(R.string.grab_wifi_busy_error_ok),
            onDismiss = {
                FFPostHogTool.notifyButton(
                    "imageOrFilmAcquisition-cameraTemporaryError-dialog-01-001"
                )
                showOperationErrorDialog = false
            }
        )
    }

    // Recomputed whenever wlanConnectResult changes. It starts false, so the dialog isn't shown
    // before the first check runs.
    val isWlanConnectErrorDialogShow by produceState(false, connectState.wlanConnectResult) {
        FFLog.d("PairingFilmScreen", "statusWLANConnect:${connectState.wlanConnectResult}")
        value =
            connectState.wlanConnectResult == WlanConnectResult.WLAN_CONNECT_ERROR || connectState.wlanConnectResult == WlanConnectResult.REASON_SOCKET_VPN_FAILED
    }
    // The connection dialog takes precedence: while it shows, the popup dialogs below aren't
    // composed, and dismissing it goes home rather than back.
    if (isWlanConnectErrorDialogShow) {
        LaunchedEffect(true) {
            FFPostHogTool.notifyScreen(
                "imageOrFilmAcquisition-ConnectError-dialog-01"
            )
        }
        WhiteErrorDialog(
            title = stringResource(R.string.grab_disconnected_error_title),
            desc = stringResource(R.string.grab_disconnected_error_desc),
            onDismiss = {
                FFPostHogTool.notifyButton(
                    "imageOrFilmAcquisition-ConnectError-dialog-01_001"
                )
                onBackHome()
            },
        )
    } else {
        // Both error dialogs hand control back through popupUiState.onConfirm. Any other
        // PopupUiState subtype draws nothing.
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
                    confirm = stringResource(R.string.grab_insufficient_storage_error_ok),
                    onDismiss = {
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
                    confirm = stringResource(R.string.grab_film_general_error_ok),
                    onDismiss = {
                        FFPostHogTool.notifyButton(
                            "filmAcquisition-grabFilmError-dialog-01-001"
                        )
                        popupUiState.onConfirm()
                    },
                )
            }

            else -> {}
        }
    }

    // Keyed on a constant, so the fetch starts once when the screen enters composition and
    // stopGetFilmList runs once when it leaves; recompositions don't restart it.
    DisposableEffect(true) {
        FFPostHogTool.notifyScreen(
            "filmAcquisition-existsData-01"
        )
        getFilmList()
        onDispose {
            stopGetFilmList()
        }
    }

    // Only logs; isCompleted has no other effect on what this screen shows.
    LaunchedEffect(isCompleted) {
        FFLog.d("PairingFilmScreen", "isCompleted $isCompleted")
    }

    // The card-state codes win over filmUiState. With NO_MEDIA or CARD_ERROR the film list is
    // never shown, and the fetch is stopped once on entering each branch.
    when (reasonCode) {
        InternalReasonCode.REASON_CAMERA_STATE_NO_MEDIA -> {
            NoMediaScreen(onBack)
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
                // INIT draws nothing, so before the first state change only the dialogs above can
                // be visible.
                FilmUiState.INIT -> {}

                FilmUiState.LOADING -> {
                    LaunchedEffect(true) {
                        onCurrentScreen("108")
                    }
                    FilmAcquisitionScreen {
                        onBack()
                    }
                }

                // onBack is called from an effect rather than during composition, once per entry
                // into this state.
                FilmUiState.BACK -> {
                    LaunchedEffect(true) {
                        FFLog.d("PairingFilmScreen", "getFilmList failed, go to back")
                        onBack()
                    }
                }

                FilmUiState.COMPLETED -> {
                    // After a no-media or card-error code has cleared and loading completes, the
                    // list is fetched once more. The flag is then reset so the list isn't fetched
                    // again on a later entry.
                    LaunchedEffect(true) {
                        if (noMedia) {
                            getFilmList()
                            noMedia = false
                        }
                    }
                    // Each branch reports its screen code to onCurrentScreen once per entry.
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

// Selectable card for one film; films with an unknown or error status can't be selected.
@Composable
fun FilmItem(
    filmInfo: FilmInfo,
    selected: Boolean,
    onSelectedChanged: (Boolean) -> Unit
) {
    // 116dp matches the card width used in FilmGrid's column math. requiredWidth keeps that width
    // even if the grid cell offers less.
    Box(
        modifier = Modifier
            .padding(top = 28.dp)
            .requiredWidth(116.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .align(alignment = Alignment.TopCenter)
                .clickable {
                    // Taps on UNKNOWN or ERROR films are ignored, matching the checkbox that is
                    // left out for them below.
                    if (filmInfo.status != FilmInfoState.UNKNOWN && filmInfo.status != FilmInfoState.ERROR)
                        onSelectedChanged(!selected)
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Remembered on status and filmSet, so the icon is looked up again only when one of
            // them changes.
            val image = remember(filmInfo.status, filmInfo.filmSet) {
                getImageByStatus(
                    filmInfo.status,
                    filmInfo.filmSet
                )
            }
            Image(
                painter = painterResource(image),
                contentDescription = null,
                modifier = Modifier.size(116.dp, 102.dp),
            )
            // A non-empty date is shown as it is; otherwise the range is built from beginDate and
            // endDate.
            if (filmInfo.date.isNotEmpty())
                Box(
                    modifier = Modifier.align(alignment = Alignment.CenterHorizontally)
                        .height(32.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = filmInfo.date,
                        color = MaterialTheme.customScheme.colorText,
                        fontSize = 12.sp,
                        style = MaterialTheme.typography.bodyMedium,

                        )
                }
            else {

                // substring(2, 8) keeps characters 2 to 7, so "0123456789" shows as "234567"; a
                // string shorter than 8 characters throws StringIndexOutOfBoundsException. UNKNOWN
                // and ERROR films get empty lines of the same 16dp height, so the cards stay
                // aligned.
                Text(
                    text = if (filmInfo.status != FilmInfoState.UNKNOWN && filmInfo.status != FilmInfoState.ERROR) filmInfo.beginDate.substring(
                        2,
                        8
                    ) else "",
                    modifier = Modifier.align(alignment = Alignment.CenterHorizontally)
                        .height(16.dp),
                    color = MaterialTheme.customScheme.colorText,
                    fontSize = 12.sp,
                    style = MaterialTheme.typography.bodyMedium,

                    )
                // End of the range, shown on its own line after a "-".
                Text(
                    text = if (filmInfo.status != FilmInfoState.UNKNOWN && filmInfo.status != FilmInfoState.ERROR) "-" + filmInfo.endDate.substring(
                        2,
                        8
                    ) else "",
                    modifier = Modifier.align(alignment = Alignment.CenterHorizontally)
                        .height(16.dp),
                    color = MaterialTheme.customScheme.colorText,
                    fontSize = 12.sp,
                    style = MaterialTheme.typography.bodyMedium,

                    )
            }

            // The status badge's text and border share the status colour. For UNKNOWN or ERROR
            // films, an empty text with the same padding keeps the card height equal to the
            // others.
            if (filmInfo.status != FilmInfoState.UNKNOWN && filmInfo.status != FilmInfoState.ERROR)
                Text(
                    text = stringResource(getTextByStatus(filmInfo.status)),
                    modifier = Modifier.padding(top = 4.dp).border(
                        1.dp,
                        getColorByStatus(filmInfo.status),
                        RoundedCornerShape(5.dp)
                    )
                        .padding(start = 3.dp, top = 2.dp, end = 3.dp, bottom = 2.dp)
                        .align(alignment = Alignment.CenterHorizontally),
                    color = getColorByStatus(filmInfo.status),
                    fontSize = 12.sp,
                    style = MaterialTheme.typography.bodyMedium,
                )
            else
                Text(
                    text = "",
                    modifier = Modifier.padding(top = 4.dp)
                        .padding(start = 3.dp, top = 2.dp, end = 3.dp, bottom = 2.dp)
                        .align(alignment = Alignment.CenterHorizontally),
                    fontSize = 12.sp,
                    style = MaterialTheme.typography.bodyMedium,
                )
        }
        // The checkbox shares onSelectedChanged with the click handler. Films that can't be
        // selected get a 20dp empty box in its place.
        if (filmInfo.status != FilmInfoState.UNKNOWN && filmInfo.status != FilmInfoState.ERROR)
            CustomCheckbox(
                checked = selected,
                onCheckedChange = onSelectedChanged
            )
        else
            Box(modifier = Modifier.size(20.dp))
    }

}

/**
 * Shown when loading completed with no films. The top bar's action reports to analytics and then
 * calls onBackClicked.
 */
@Composable
fun NoFilmScreen(onBackClicked: () -> Unit) {
    LaunchedEffect(true) {
        FFPostHogTool.notifyScreen("filmAcquisition-noFilm-01")
    }

    Column(
        Modifier.background(MaterialTheme.customScheme.colorBg_1)
    ) {
        Box {
            Column {
                TopBarItemSelected(
                    onclick = {
                        FFPostHogTool.notifyScreen("filmAcquisition-noFilm-01-001")
                        onBackClicked()
                    })
            }
        }
        // The 70dp bottom padding lifts the centred text above the vertical middle.
        Box(
            Modifier
                .fillMaxSize()
                .padding(start = 32.dp, end = 32.dp, bottom = 70.dp),
            contentAlignment = Alignment.Center
        ) {
            Column {
                Box(
                    Modifier
                        .height(64.dp)
                        .fillMaxWidth()
                ) {
                    Header1(
                        stringResource(R.string.grab_film_no_film_title),
                        Modifier.align(Alignment.Center)
                    )
                }
                // No line limit, so the description wraps in full instead of being cut off.
                Body1(
                    stringResource(R.string.grab_film_no_film_desc),
                    Modifier.fillMaxWidth(),
                    maxLines = Int.MAX_VALUE
                )
            }
        }
    }
}

// Helper functions that map a film's status to a label, a tint colour and an icon,
// and map film type codes to icons.

fun getTextByStatus(status: FilmInfoState) = when (status) {
    // UNKNOWN and ERROR fall to the else branch and get the downloaded label; FilmItem shows no
    // label for those two statuses.
    FilmInfoState.SHOOTING -> R.string.grab_film_in_use
    FilmInfoState.NOT_DOWNLOADED -> R.string.grab_film_not_developed
    FilmInfoState.DOWNLOADED -> R.string.grab_film_developed
    else -> R.string.grab_film_developed
}

/**
 * Composable because it reads the theme. DOWNLOADED, UNKNOWN and ERROR all share colorText_2.
 */
@Composable
fun getColorByStatus (status: FilmInfoState) = when (status) {
    FilmInfoState.SHOOTING -> MaterialTheme.getCustomScheme().colorAlert
    FilmInfoState.NOT_DOWNLOADED -> MaterialTheme.getCustomScheme().colorText_1
    else -> MaterialTheme.getCustomScheme().colorText_2
}

/**
 * The when covers every FilmInfoState without an else, so a new status won't compile until it is
 * mapped here. SHOOTING and NOT_DOWNLOADED films share the default icon set; DOWNLOADED films use
 * the acquiring set.
 */
fun getImageByStatus (status: FilmInfoState, filmType: Int) = when (status) {
    FilmInfoState.SHOOTING -> getFilmIconByFilmType(filmType)
    FilmInfoState.NOT_DOWNLOADED -> getFilmIconByFilmType(filmType)
    FilmInfoState.DOWNLOADED -> getDownloadedFilmIconByFilmType(filmType)
    FilmInfoState.UNKNOWN -> R.drawable.icn_film_none
    FilmInfoState.ERROR -> R.drawable.icn_film_broken
}

/**
 * Lists the same type codes as getFilmIconByFilmType. Any other code falls back to icn_film_none,
 * the icon also used for UNKNOWN status.
 */
fun getDownloadedFilmIconByFilmType(filmType: Int) = when (filmType) {
    1 -> R.drawable.icn_film_acquiring_provia
    2 -> R.drawable.icn_film_acquiring_velvia
    3 -> R.drawable.icn_film_acquiring_astia
    4 -> R.drawable.icn_film_acquiring_mono_std
    5 -> R.drawable.icn_film_acquiring_sepia
    6 -> R.drawable.icn_film_acquiring_pro_neg_hi
    7 -> R.drawable.icn_film_acquiring_pro_neg_std
    8 -> R.drawable.icn_film_acquiring_mono_ye
    9 -> R.drawable.icn_film_acquiring_mono_r
    10 -> R.drawable.icn_film_acquiring_mono_g
    11 -> R.drawable.icn_film_acquiring_classic_chrome
    12 -> R.drawable.icn_film_acquiring_acros_std
    13 -> R.drawable.icn_film_acquiring_acros_ye
    14 -> R.drawable.icn_film_acquiring_acros_r
    15 -> R.drawable.icn_film_acquiring_acros_g
    16 -> R.drawable.icn_film_acquiring_eterna
    17 -> R.drawable.icn_film_acquiring_classic_nega
    18 -> R.drawable.icn_film_acquiring_bleach_bypass
    19 -> R.drawable.icn_film_acquiring_nostalgic_nega
    20 -> R.drawable.icn_film_acquiring_reala_ace
    4097 -> R.drawable.icn_film_acquiring_lightleak
    4098 -> R.drawable.icn_film_acquiring_halation
    4099 -> R.drawable.icn_film_acquiring_sensitization
    4100 -> R.drawable.icn_film_acquiring_oldfilm_g
    4101 -> R.drawable.icn_film_acquiring_oldfilm_r
    4102 -> R.drawable.icn_film_acquiring_oldfilm_n
    4103 -> R.drawable.icn_film_acquiring_toy
    4104 -> R.drawable.icn_film_acquiring_miniture
    4105 -> R.drawable.icn_film_acquiring_pop
    4106 -> R.drawable.icn_film_acquiring_hikey
    4107 -> R.drawable.icn_film_acquiring_lowkey
    4108 -> R.drawable.icn_film_acquiring_dynamic
    4109 -> R.drawable.icn_film_acquiring_soft
    4110 -> R.drawable.icn_film_acquiring_partcolor_r
    4111 -> R.drawable.icn_film_acquiring_partcolor_o
    4112 -> R.drawable.icn_film_acquiring_partcolor_y
    4113 -> R.drawable.icn_film_acquiring_partcolor_g
    4114 -> R.drawable.icn_film_acquiring_partcolor_b
    4115 -> R.drawable.icn_film_acquiring_partcolor_p
    8193 -> R.drawable.icn_film_acquiring_canvas
    8194 -> R.drawable.icn_film_acquiring_retro
    8195 -> R.drawable.icn_film_acquiring_vignette
    8196 -> R.drawable.icn_film_acquiring_blur
    8197 -> R.drawable.icn_film_acquiring_fisheye
    8198 -> R.drawable.icn_film_acquiring_color_shift
    8199 -> R.drawable.icn_film_acquiring_mirror
    8200 -> R.drawable.icn_film_acquiring_double_exposure
    else -> R.drawable.icn_film_none
}

/**
 * Icon set for films not yet downloaded. Unmatched codes also fall back to icn_film_none, so both
 * tables need the same new entry for a new type.
 */
fun getFilmIconByFilmType(filmType: Int) = when (filmType) {
    1 -> R.drawable.icn_film_default_provia
    2 -> R.drawable.icn_film_default_velvia
    3 -> R.drawable.icn_film_default_astia
    4 -> R.drawable.icn_film_default_mono_std
    5 -> R.drawable.icn_film_default_sepia
    6 -> R.drawable.icn_film_default_pro_neg_hi
    7 -> R.drawable.icn_film_default_pro_neg_std
    8 -> R.drawable.icn_film_default_mono_ye
    9 -> R.drawable.icn_film_default_mono_r
    10 -> R.drawable.icn_film_default_mono_g
    11 -> R.drawable.icn_film_default_classic_chrome
    12 -> R.drawable.icn_film_default_acros_std
    13 -> R.drawable.icn_film_default_acros_ye
    14 -> R.drawable.icn_film_default_acros_r
    15 -> R.drawable.icn_film_default_acros_g
    16 -> R.drawable.icn_film_default_eterna
    17 -> R.drawable.icn_film_default_classic_nega
    18 -> R.drawable.icn_film_default_bleach_bypass
    19 -> R.drawable.icn_film_default_nostalgic_nega
    20 -> R.drawable.icn_film_default_reala_ace
    4097 -> R.drawable.icn_film_default_lightleak
    4098 -> R.drawable.icn_film_default_halation
    4099 -> R.drawable.icn_film_default_sensitization
    4100 -> R.drawable.icn_film_default_oldfilm_g
    4101 -> R.drawable.icn_film_default_oldfilm_r
    4102 -> R.drawable.icn_film_default_oldfilm_n
    4103 -> R.drawable.icn_film_default_toy
    4104 -> R.drawable.icn_film_default_miniture
    4105 -> R.drawable.icn_film_default_pop
    4106 -> R.drawable.icn_film_default_hikey
    4107 -> R.drawable.icn_film_default_lowkey
    4108 -> R.drawable.icn_film_default_dynamic
    4109 -> R.drawable.icn_film_default_soft
    4110 -> R.drawable.icn_film_default_partcolor_r
    4111 -> R.drawable.icn_film_default_partcolor_o
    4112 -> R.drawable.icn_film_default_partcolor_y
    4113 -> R.drawable.icn_film_default_partcolor_g
    4114 -> R.drawable.icn_film_default_partcolor_b
    4115 -> R.drawable.icn_film_default_partcolor_p
    8193 -> R.drawable.icn_film_default_canvas
    8194 -> R.drawable.icn_film_default_retro
    8195 -> R.drawable.icn_film_default_vignette
    8196 -> R.drawable.icn_film_default_blur
    8197 -> R.drawable.icn_film_default_fisheye
    8198 -> R.drawable.icn_film_default_color_shift
    8199 -> R.drawable.icn_film_default_mirror
    8200 -> R.drawable.icn_film_default_double_exposure
    else -> R.drawable.icn_film_none
}
