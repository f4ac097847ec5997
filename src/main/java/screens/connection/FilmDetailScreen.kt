/*
 * Shows the detail screen of one film album. While state.isLoading is true it shows only a
 * rotating spinner. Otherwise it shows a header, an editable album title and a pinch-zoomable grid
 * of film frames; select mode adds a bottom action bar and a delete popup. FilmDetailScreen keeps
 * local Compose state for the selection, editing and dialogs, and copies select mode and the
 * selected list into the mutable FilmDetailState fields. Results leave only through the callback
 * parameters, and the share, transmit and print paths first check that the selected files still
 * exist on disk. SelectingWithPhotos owns the grid and its scroll logic, including the back path
 * that scrolls to the top before onBackClick is called.
 */
package screens.connection

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import screens.common.CustomCheckbox
import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.filmDetail.FilmDetailState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import java.io.File
import screens.bars.Footer_01
import screens.bars.Header_04
import screens.bars.Header_05
import screens.common.ButtonText
import screens.common.DeleteImageDialog
import screens.common.ErrorDialog
import screens.common.HeadFilmTitle
import screens.top.InstaxOptionssRow
import styling.customScheme
import util.stringResource
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.dokar.pinchzoomgrid.PinchZoomGridScope
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import com.dokar.pinchzoomgrid.PinchZoomGridLayout
import com.dokar.pinchzoomgrid.rememberPinchZoomGridState
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.launch
import screens.common.ButtonTextNormal
import styling.getCustomScheme

var canEnableImage = false
/**
 * Set to true by ImageItem's effect when the file-level isScrolling is true. It is a plain var,
 * not Compose state, so Compose does not observe its changes.
 */
var imageEnabled = true
/**
 * Read as the key of ImageItem's LaunchedEffect. It is not snapshot state, so the effect only sees
 * its value at the moment a cell composes. Inside SelectingWithPhotos a local isScrolling of its
 * own shadows this one.
 */
var isScrolling = false
/**
 * Checkbox drawn on each selectable frame. Its checked look comes only from isDateItemAllSelect,
 * so the caller must recompute that value after onDateCheckedChange for the box to change.
 */
@Composable
fun DateSection(isDateItemAllSelect: Boolean, onDateCheckedChange: (Boolean) -> Unit) {
    // Remembered once from the first isDateItemAllSelect and never reset by later values of the
    // parameter. It does not drive what the checkbox shows.
    var dateChecked = remember { mutableStateOf(isDateItemAllSelect) }   // Last value picked in this row
    // The lambda is rebuilt only when the state holder or the callback instance changes, so a
    // caller that passes a new lambda on each recomposition also gets a new handler each time.
    var handleDateCheckChange = remember(dateChecked, onDateCheckedChange) {
        { checked: Boolean ->
            dateChecked.value = checked
            onDateCheckedChange(checked)
        }
    }
    CustomCheckbox(
        checked = isDateItemAllSelect,
        onCheckedChange = handleDateCheckChange,
        modifier = Modifier
            .padding(start = 8.dp, top = 6.dp)
    )
}

/**
 * Hides the soft keyboard only when context is an Activity; for any other Context the function
 * does nothing.
 */
fun hideKeyboard(context: Context) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (context is Activity) {
        // currentFocus is null when no view in the window holds focus; the decor view tree is then
        // searched for a focused descendant.
        var view: View? = context.currentFocus
        if (view == null) {
            view = context.window.decorView.rootView.findFocus()
        }
        // With no focused view there is no window token to pass, so nothing is hidden. The flags
        // value 0 asks for a plain hide.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}

/**
 * All results leave through the callbacks. Selection mode, the selected list, isDelete and
 * isFirstScroll are written straight into the mutable state object.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FilmDetailScreen(
    state: FilmDetailState,
    getThumbnail: (Int) -> ByteArray,
    onBackClick: () -> Unit,
    onFixClick: () -> Unit,
    onShare: (List<Gallery>) -> Unit = {},
    onDelete: (List<Pair<Int, String>>, String) -> Unit = { _, _ -> },
    onListItemClick: (Gallery) -> Unit,
    onChangeTitle: (String, String) -> Unit,
    onTransmitClick: (List<Gallery>) -> Unit,
    instaxImage: (Gallery, String) -> Unit
) {
    // While loading, only the spinner in the else branch is composed, and none of the remembered
    // state below exists yet.
    if (!state.isLoading) {
        val context = LocalContext.current
        val focusManager = LocalFocusManager.current
        // While true, isEditing hides the edit icon. It is set by typing, focus and taps, and
        // cleared by Done, confirm, cancel or the keyboard closing.
        var isEditing by remember { mutableStateOf(false) }
        val images = state.filmList
        val firstScroll = state.isFirstScroll
        val filmCount = state.filmCount
        // Snapshot list, so each add, remove or clear recomposes the header count, the checkboxes
        // and the footer buttons.
        val selectedImages = remember { mutableStateListOf<Gallery>() }
        FFLog.d("FilmDetailScreen", "init")
        // Local select-mode flag. It drives the UI, and each place that changes it also writes
        // state.isSelectMode.
        var startSelect by remember { mutableStateOf(false) }
        // Recomputed on every recomposition, so the delete confirmation always uses the current
        // selection as (gallery_id, gallery_uri) pairs.
        val myList = selectedImages.map { it.gallery_id to it.gallery_uri }
        val albumId = state.albumId
        // Stays true until the first tap on the title area. The decoration box uses it to choose
        // between the live field and the static title.
        var isFirstInit by remember { mutableStateOf(true) }
        var showEmptyDialog by remember { mutableStateOf(false) }
        var isAlbumTitleFocus by remember { mutableStateOf(false) }

        // focusRequester is attached to the title field and focusRequesterForBox to the grid area.
        // A tap on the grid moves focus to the box, which takes it off the title.
        val focusRequester = FocusRequester()
        val focusRequesterForBox = FocusRequester()

        // Whenever state.selectedImages changes, rebuilds the local selection from it. Each entry
        // becomes the Gallery in images with the same gallery_id, and ids not in the film list are
        // dropped. Example: if state holds ids 3 and 9 but images has only id 3, only id 3 stays
        // selected. The effect also restores select mode from state.isSelectMode.
        LaunchedEffect(state.selectedImages) {
            val tempList = arrayListOf<Gallery>()
            state.selectedImages.forEach {
                val gallery =
                    images.find { find -> find.gallery_id == it.gallery_id }
                if (gallery != null) {
                    tempList.add(gallery)
                }
            }
            // Clear then addAll, so the snapshot list ends up holding exactly tempList, in the
            // same order.
            selectedImages.clear()
            selectedImages.addAll(tempList)
            startSelect = state.isSelectMode
        }

        // Records which footer action opened the partial-missing dialog: true for transmit, false
        // for share.
        var isPAndG by remember { mutableStateOf(false) }
        var isShowNotExistDialog by remember { mutableStateOf(false) }
        // Shown when some, but not all, selected files are missing. On dismiss the full selection
        // is stored back into state, but the chosen action receives only the entries whose
        // gallery_path still exists.
        if (isShowNotExistDialog) {
            ErrorDialog(
                stringResource(R.string.part_of_images_not_exists),
                desc = stringResource(R.string.part_of_images_not_exists),
                onDismiss = {
                    isShowNotExistDialog = false
                    state.selectedImages = selectedImages
                    if (isPAndG) {
                        isPAndG = false
                        onTransmitClick(selectedImages.filter { File(it.gallery_path).exists() })
                    } else {
                        onShare(selectedImages.filter { File(it.gallery_path).exists() })
                    }
                }
            )
        }

        // Set on every system back press and passed to the grid as isBack.
        var isBack by remember { mutableStateOf(false) }
        // cacheAlbumTitle holds the last committed title and albumTitle the text being edited.
        // Cancel restores albumTitle from the cache; confirm copies albumTitle into it.
        var cacheAlbumTitle by remember { mutableStateOf(state.albumTitle) }
        var albumTitle by remember { mutableStateOf(state.albumTitle) }
        // Toggled by the second action of the select-mode header; controls the delete popup
        // overlay at the end of this function.
        var isShowDeleteButton by remember { mutableStateOf(false) }

        // Gradient drawn over the bottom of the grid, above the select-mode footer. endY is a
        // pixel value (150f) and does not depend on the 60 dp box it fills.
        val scrollToTopGradientColor = listOf(
            MaterialTheme.customScheme.colorBottomGradient_1,
            MaterialTheme.customScheme.colorBottomGradient_2
        )
        val gradientHeight = 150.0f
        val scrollToTopGradient: Brush =
            Brush.verticalGradient(
                colors = scrollToTopGradientColor,
                startY = 0f, endY = gradientHeight
            )

        // Local copies of the state's install flags, kept in sync by the effect further down. The
        // screen-id effect and the footer read these copies, not state.
        var isInstallInstaxLinkWide by remember { mutableStateOf(state.isInstallInstaxLinkWide) }
        var isInstallInstaxSquareLink by remember { mutableStateOf(state.isInstallInstaxSquareLink) }
        var isInstallInstaxminiLink by remember { mutableStateOf(state.isInstallInstaxminiLink) }
        // Analytics screen id used in select mode, recomputed from the flags.
        // posthogInstaxScreenId stays fixed. Button events append suffixes such as -001 to these
        // ids.
        var posthogScreenId by remember { mutableStateOf("album-filmDetailSelectMode-01") }
        val posthogInstaxScreenId by remember { mutableStateOf("album-filmDetailSelectModeSelectInstaxApp-01") }

        // The select-mode screen id depends on which print options are available
        LaunchedEffect(
            isInstallInstaxLinkWide,
            isInstallInstaxSquareLink,
            isInstallInstaxminiLink
        ) {
            // The residence country is read from local settings when the effect runs. It is not a
            // key, so a change of country alone does not recompute the id.
            val hasInstax = isInstallInstaxLinkWide || isInstallInstaxSquareLink || isInstallInstaxminiLink
            val isJapan = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository
                .localSettings.residenceCountry == Country.Japan
            // Four cases from two flags. Example: no install flag set and residence Japan gives
            // the NoInstax id; any flag set outside Japan gives the NoPrintGift id; any flag set
            // in Japan gives the default id.
            posthogScreenId = if (!hasInstax && !isJapan) {
                "album-filmDetailSelectModeShareOnly-01"
            } else if (!hasInstax) {
                "album-filmDetailSelectModeNoInstax-01"
            } else if (!isJapan) {
                "album-filmDetailSelectModeNoPrintGift-01"
            } else {
                "album-filmDetailSelectMode-01"
            }
        }

        // isInstaxOptions swaps the footer for the options row; isEditScreen swaps the normal
        // header for the title edit header.
        var isInstaxOptions by remember { mutableStateOf(false) }
        var isEditScreen by remember { mutableStateOf(false) }
        // Whenever any of the three flags in state changes, copies them into local state, which in
        // turn restarts the screen-id effect above.
        LaunchedEffect(
            state.isInstallInstaxLinkWide,
            state.isInstallInstaxSquareLink,
            state.isInstallInstaxminiLink
        ) {
            isInstallInstaxLinkWide = state.isInstallInstaxLinkWide
            isInstallInstaxSquareLink = state.isInstallInstaxSquareLink
            isInstallInstaxminiLink = state.isInstallInstaxminiLink
        }

        // Any change of the selection closes the instax options
        LaunchedEffect(selectedImages.size) {
            // Keyed on the count only, so swapping one selected image for another leaves the count
            // unchanged and the row open. On first composition the flag is still false, so nothing
            // happens.
            if (isInstaxOptions) {
                isInstaxOptions = false
            }
        }

        // Set by back navigation. SelectingWithPhotos then scrolls the grid to the top, resets
        // this flag through changeShouldScroll and only after that calls onBackClick.
        var shouldScroll by remember { mutableStateOf(false) }
        // Back is handled in tiers, one per press. First it leaves the title edit screen,
        // otherwise it leaves the screen, and in select mode it exits selection instead.
        BackHandler {
            isBack = true
            // Leaving the edit screen by back restores the cached title and reports it through
            // onChangeTitle, discarding the typed text.
            if (isEditScreen) {
                isEditScreen = false
                albumTitle = cacheAlbumTitle
                onChangeTitle(cacheAlbumTitle, state.albumId)
            } else if (!startSelect) {
                onChangeTitle(cacheAlbumTitle, state.albumId)
                shouldScroll = true
            } else {
                // Leave select mode and drop the current selection
                if (FFPostHogTool.instaxViewSourceIsNotEmpty()) {
                    FFPostHogTool.instaxPrintFunnelPostHog()
                }
                if (FFPostHogTool.onlinePrintViewSourceIsNotEmpty()) {
                    FFPostHogTool.onlinePrintFunnelPostHog()
                }
                // The state fields and the local copies are cleared together, so both agree that
                // select mode is off and nothing is selected.
                state.isSelectMode = false
                state.selectedImages = emptyList()
                startSelect = false
                selectedImages.clear()
            }
        }

        // Shared by share, transmit and the print options whenever every file they check is
        // missing.
        var isShowAllNotExistDialog by remember { mutableStateOf(false) }
        // This dialog appears when none of the selected files exist; on OK it leaves select mode
        // and deletes the selected entries whose files are missing from the album.
        if (isShowAllNotExistDialog) {
            ErrorDialog(
                stringResource(R.string.all_images_not_exists),
                desc = stringResource(R.string.all_images_not_exists),
                onDismiss = {
                    val missingList = selectedImages.filter { !File(it.gallery_path).exists() }
                        .map { it.gallery_id to it.gallery_uri }
                    state.isSelectMode = false
                    startSelect = false
                    state.selectedImages = emptyList()
                    isShowAllNotExistDialog = false
                    selectedImages.clear()
                    onDelete(missingList, albumId)
                    state.isDelete = true
                }
            )
        }

        // Delete confirmation for the whole selection. Dismissing only hides the dialog; confirm
        // deletes every pair in myList from albumId and leaves select mode.
        if (showEmptyDialog) {
            DeleteImageDialog(
                onDismissRequest = {
                    showEmptyDialog = false
                },
                confirmButton = {
                    onDelete(myList, albumId)
                    startSelect = false
                    state.isSelectMode = false
                    state.selectedImages = emptyList()
                    selectedImages.clear()
                    showEmptyDialog = false
                }
            )
        }

        // The outer Box lays the select-mode footer over the bottom of the main column. The delete
        // popup is composed after this Box.
        Box(Modifier.background(MaterialTheme.customScheme.colorBg_1)) {
            Column(
                Modifier
                    .background(MaterialTheme.customScheme.colorBg_1)
                    .fillMaxWidth()
            ) {
                // isEditingOver switches the title decoration back to the static HeadFilmTitle.
                // Editing ends through Done, cancel, confirm, the keyboard closing or a tap on the
                // grid.
                var isEditingOver by remember { mutableStateOf(false) }
                // albumName is captured once, so later changes of state.albumName do not update
                // the heading.
                val albumName by remember { mutableStateOf(state.albumName) }
                // The cursor starts at the end of the initial title; a title of length 5 gives the
                // selection 5..5.
                var albumSelection by remember {
                    mutableStateOf(TextRange(state.albumTitle.length, state.albumTitle.length))
                }
                var textFieldValue by remember {
                    mutableStateOf(TextFieldValue(albumTitle, albumSelection))
                }

                // The edit screen replaces the normal header. Its first lambda cancels the edit
                // and its second confirms it.
                if (isEditScreen) {
                    FFPostHogTool.notifyButton("album-filmDetail-01-004")
                    Header_05(
                        {
                            // Cancel: the text and the field value return to the cached title, and
                            // isEditingOver brings back the static title.
                            albumTitle = cacheAlbumTitle
                            textFieldValue = textFieldValue.copy(text = cacheAlbumTitle)
                            hideKeyboard(context)
                            isEditing = false
                            isEditingOver = true
                            isEditScreen = false
                        },
                        {
                            // Confirm: the edited title is sent out and becomes the new cached
                            // value.
                            onChangeTitle(albumTitle, state.albumId)
                            cacheAlbumTitle = albumTitle
                            hideKeyboard(context)
                            isEditing = false
                            isEditingOver = true
                            isEditScreen = false
                        }
                    )
                } else {
                    // Called during composition, so every recomposition outside the edit screen
                    // closes the keyboard.
                    hideKeyboard(context)
                    if (startSelect) {
                        // Keyed on true, each of these effects runs once whenever the select-mode
                        // branch enters composition, that is, on each entry into select mode.
                        // Together they record the funnel start data and the screen view.
                        LaunchedEffect(true) {
                            FFPostHogTool.setInstaxPostHogKey(
                                "IS_VIEW_INSTAX_PRINT_BUTTON",
                                isInstallInstaxLinkWide || isInstallInstaxSquareLink || isInstallInstaxminiLink
                            )
                            FFPostHogTool.setInstaxPostHogKey("START_TIMESTAMP", System.currentTimeMillis())
                            FFPostHogTool.setInstaxPostHogKey("VIEW_SOURCE", "album_film_contactsheet_select")
                        }
                        LaunchedEffect(true) {
                            FFPostHogTool.setOnlinePrintPostHogKey(
                                "IS_VIEW_ONLINE_PRINT_BUTTON",
                                FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository
                                    .localSettings.residenceCountry == Country.Japan
                            )
                            FFPostHogTool.setOnlinePrintPostHogKey("START_TIMESTAMP", System.currentTimeMillis())
                            FFPostHogTool.setOnlinePrintPostHogKey("VIEW_SOURCE", "album_film_contactsheet_select")
                            FFPostHogTool.setOnlinePrintPostHogKey("SOURCE_VIEW_COUNT")
                        }
                        LaunchedEffect(true) {
                            FFPostHogTool.notifyScreen(posthogScreenId)
                        }
                        // The first lambda closes select mode and sends the funnel events plus a
                        // button event for whichever panel is open. The second toggles the delete
                        // popup. The last argument is the selection count.
                        Header_04(
                            {
                                if (FFPostHogTool.instaxViewSourceIsNotEmpty()) {
                                    FFPostHogTool.instaxPrintFunnelPostHog()
                                }
                                if (FFPostHogTool.onlinePrintViewSourceIsNotEmpty()) {
                                    FFPostHogTool.onlinePrintFunnelPostHog()
                                }
                                if (isInstaxOptions) {
                                    FFPostHogTool.notifyButton(posthogInstaxScreenId + "-001")
                                } else {
                                    FFPostHogTool.notifyButton(posthogScreenId + "-001")
                                }
                                startSelect = false
                                state.isSelectMode = false
                                state.selectedImages = emptyList()
                                selectedImages.clear()
                            },
                            {
                                if (isInstaxOptions) {
                                    FFPostHogTool.notifyButton(posthogInstaxScreenId + "-002")
                                } else {
                                    FFPostHogTool.notifyButton(posthogScreenId + "-002")
                                }
                                isShowDeleteButton = !isShowDeleteButton
                            },
                            selectedImages.size
                        )
                    } else {
                        // Outside select mode: back requests the scroll to the top and the exit,
                        // select clears focus and enters select mode, and the third callback
                        // forwards to onFixClick.
                        TopAppBar(
                            {
                                hideKeyboard(context)
                                FFPostHogTool.notifyButton("album-filmDetail-01-001")
                                shouldScroll = true
                            },
                            {
                                FFPostHogTool.notifyButton("album-filmDetail-01-003")
                                focusManager.clearFocus()
                                state.isSelectMode = true
                                startSelect = true
                            },
                            {
                                FFPostHogTool.notifyButton("album-filmDetail-01-002")
                                onFixClick()
                            },
                            state.filmList
                        )
                    }
                }

                val view = LocalView.current
                var keyboardVisible by remember { mutableStateOf(false) }
                // Watches layout changes of the window to detect the soft keyboard. The listener
                // is removed when the view changes or when this leaves composition.
                DisposableEffect(view) {
                    val listener = ViewTreeObserver.OnGlobalLayoutListener {
                        val rect = Rect()
                        view.getWindowVisibleDisplayFrame(rect)
                        val screenHeight = view.rootView.height
                        // The keyboard counts as visible when more than 15% of the root height
                        // lies below the visible frame. Example: a root of 2000 px with a visible
                        // bottom of 1200 px hides 800 px, which is more than 300 px, so it is
                        // visible.
                        val isKeyboardVisible = screenHeight - rect.bottom > screenHeight * 0.15

                        // The keyboard was closed while the title was being edited
                        if (!isKeyboardVisible && keyboardVisible && isEditing) {
                            isEditingOver = true
                            isEditing = false
                        }

                        // Stored so the next layout pass can detect the change from visible to
                        // hidden.
                        keyboardVisible = isKeyboardVisible
                    }
                    view.viewTreeObserver.addOnGlobalLayoutListener(listener)
                    onDispose {
                        view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
                    }
                }

                Box {
                    Column(
                        Modifier
                            .background(MaterialTheme.customScheme.colorBg_1)
                            .padding(start = 24.dp, top = 12.dp, end = 24.dp)
                    ) {
                        // In select mode the heading moves right to leave room beside the
                        // select-all checkbox.
                        val titleModifier = if (startSelect) Modifier.padding(start = 8.dp) else Modifier
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            Row {
                                if (startSelect) {
                                    // Select-all checkbox: checked when the selection count equals
                                    // indexList.size and that list is not empty.
                                    CustomCheckbox(
                                        selectedImages.size == state.indexList.size && state.indexList.isNotEmpty(),
                                        {
                                            // A tap when the counts match clears the selection;
                                            // otherwise it replaces the selection with every entry
                                            // of images.
                                            if (selectedImages.size == state.indexList.size) {
                                                selectedImages.clear()
                                            } else {
                                                selectedImages.clear()
                                                selectedImages.addAll(images)
                                            }
                                        }
                                    )
                                }
                                // The format string differs between select mode and detail mode;
                                // albumName fills its placeholder.
                                HeadFilmTitle(
                                    String.format(
                                        context.getString(
                                            if (startSelect) R.string.galbum_film_select_name
                                            else R.string.galbum_film_detail_name
                                        ),
                                        albumName
                                    ),
                                    titleModifier,
                                    MaterialTheme.customScheme.colorText_1,
                                    FontWeight.Bold
                                )
                            }
                        }

                        // Outside select mode the row gets a bordered input look; inside it, a
                        // plain full-width row.
                        val titleRowModifier = if (startSelect) {
                            Modifier.fillMaxWidth()
                        } else {
                            Modifier
                                .border(
                                    BorderStroke(1.dp, MaterialTheme.customScheme.colorGray),
                                    RoundedCornerShape(0.dp)
                                )
                                .fillMaxWidth()
                        }
                        // In select mode an empty title hides the whole title row. Outside select
                        // mode the row is always shown so a title can be added.
                        if (albumTitle.isNotEmpty() || !startSelect) {
                            Spacer(
                                modifier = Modifier
                                    .height(8.dp)
                                    .fillMaxWidth()
                            )
                            Row(
                                modifier = titleRowModifier.background(
                                    if (startSelect) MaterialTheme.customScheme.colorBg_1
                                    else MaterialTheme.customScheme.colorBg_2
                                ),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The field stays enabled but is read-only in select mode;
                                // decorationBox decides what is actually drawn.
                                BasicTextField(
                                    value = textFieldValue,
                                    onValueChange = { newText ->
                                        FFPostHogTool.notifyScreen("album-filmDetail-01")
                                        textFieldValue = newText
                                        albumTitle = newText.text
                                        albumSelection = newText.selection
                                        isEditing = true
                                    },
                                    modifier = Modifier
                                        .height(28.dp)
                                        .width(328.dp)
                                        .padding(start = if (!startSelect) 10.dp else 0.dp, top = 2.dp)
                                        .weight(1f)
                                        .onFocusChanged { focusState ->
                                            isEditing = focusState.hasFocus
                                            // Losing focus copies the field text into albumTitle.
                                            // It is not sent to onChangeTitle until confirm or
                                            // back.
                                            if (!focusState.hasFocus) {
                                                albumTitle = textFieldValue.text
                                            }
                                        }
                                        .focusRequester(focusRequester)
                                        .background(MaterialTheme.customScheme.colorTransparent)
                                        .clickable(enabled = !startSelect) {
                                            isEditScreen = true
                                            isEditing = true
                                        },
                                    enabled = true,
                                    readOnly = startSelect,
                                    textStyle = TextStyle(
                                        color = MaterialTheme.customScheme.colorText_1,
                                        fontSize = 16.sp,
                                        fontWeight = if (startSelect) FontWeight.Bold else FontWeight.W400
                                    ),
                                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                                    keyboardActions = KeyboardActions(
                                        onDone = {
                                            albumTitle = textFieldValue.text
                                            isEditing = false
                                            focusManager.clearFocus()
                                            isEditingOver = true
                                        }
                                    ),
                                    singleLine = true,
                                    maxLines = 1,
                                    decorationBox = { innerTextField ->
                                        if (!startSelect) {
                                            // The live field, with an optional placeholder,
                                            // appears only after the first tap and while editing
                                            // is not over. In every other case a static
                                            // HeadFilmTitle stands in for the field.
                                            if (!isEditingOver && !isFirstInit) {
                                                // An empty title shows the guide text at 60% alpha,
                                                // with the empty inner field drawn below it in the
                                                // same decoration.
                                                if (albumTitle.isEmpty()) {
                                                    // Placeholder shown over the empty field
                                                    HeadFilmTitle(
                                                        stringResource(R.string.galbum_film_detail_nickname_guide),
                                                        Modifier
                                                            .clickable(
                                                                interactionSource = remember { MutableInteractionSource() },
                                                                indication = null
                                                            ) {
                                                                // Starts editing the same way the edit icon does:
                                                                // edit header on, static title off, focus moved to
                                                                // the field and isFirstInit cleared for good.
                                                                isEditScreen = true
                                                                isEditingOver = false
                                                                focusManager.clearFocus()
                                                                focusRequester.requestFocus()
                                                                isFirstInit = false
                                                            }
                                                            .alpha(if (albumTitle.isEmpty()) 0.6f else 1f),
                                                        MaterialTheme.customScheme.colorText_1,
                                                        if (albumTitle != "") FontWeight.W400 else FontWeight.W200
                                                    )
                                                    innerTextField()
                                                } else {
                                                    innerTextField()
                                                }
                                            } else {
                                                // Shows the static title, or the guide text when the
                                                // title is empty. A tap moves the cursor to the end
                                                // of the text before focusing the field; a
                                                // 7-character title gets selection 7.
                                                HeadFilmTitle(
                                                    if (albumTitle != "") albumTitle
                                                    else stringResource(R.string.galbum_film_detail_nickname_guide),
                                                    Modifier
                                                        .clickable(
                                                            interactionSource = remember { MutableInteractionSource() },
                                                            indication = null
                                                        ) {
                                                            textFieldValue = textFieldValue.copy(
                                                                selection = TextRange(textFieldValue.text.length)
                                                            )
                                                            isEditScreen = true
                                                            isEditingOver = false
                                                            focusManager.clearFocus()
                                                            focusRequester.requestFocus()
                                                            isFirstInit = false
                                                        }
                                                        .alpha(if (albumTitle.isEmpty()) 0.6f else 1f),
                                                    MaterialTheme.customScheme.colorText_1,
                                                    if (albumTitle != "") FontWeight.W400 else FontWeight.W200
                                                )
                                            }
                                        } else {
                                            // In select mode the title is bold and static. A tap
                                            // requests focus, but the field stays read-only.
                                            HeadFilmTitle(
                                                albumTitle,
                                                Modifier.clickable(
                                                    interactionSource = remember { MutableInteractionSource() },
                                                    indication = null
                                                ) {
                                                    isEditingOver = false
                                                    focusRequester.requestFocus()
                                                    isFirstInit = false
                                                },
                                                MaterialTheme.customScheme.colorText_1,
                                                FontWeight.Bold
                                            )
                                        }
                                    }
                                )

                                // The edit icon shows only while not editing and outside select
                                // mode. It starts editing the same way as a tap on the static
                                // title.
                                if (!isEditing && !startSelect) {
                                    Image(
                                        ImageBitmap.imageResource(MaterialTheme.customScheme.ic_edit),
                                        "",
                                        Modifier
                                            .size(24.dp)
                                            .align(Alignment.CenterVertically)
                                            .clickable(
                                                interactionSource = remember { MutableInteractionSource() },
                                                indication = null
                                            ) {
                                                isEditScreen = true
                                                isEditingOver = false
                                                focusManager.clearFocus()
                                                focusRequester.requestFocus()
                                                isFirstInit = false
                                            }
                                    )
                                }
                                Spacer(
                                    modifier = Modifier
                                        .width(8.dp)
                                        .height(40.dp)
                                )
                            }
                        }
                    }
                }

                Spacer(
                    modifier = Modifier
                        .height(24.dp)
                        .fillMaxWidth()
                )

                // The grid area takes all remaining height. It can hold focus itself, so a tap can
                // pull focus off the title field.
                Box(
                    Modifier
                        .weight(1f)
                        .background(MaterialTheme.customScheme.colorFilmDetail)
                        .focusRequester(focusRequesterForBox)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // Tapping the list area ends title editing
                            if (!startSelect) {
                                // Focus moves to this box, the title requester is released and
                                // focus is cleared. The field therefore loses focus, and its
                                // onFocusChanged copies the text into albumTitle.
                                isAlbumTitleFocus = false
                                focusRequesterForBox.requestFocus()
                                focusRequester.freeFocus()
                                focusManager.clearFocus()
                                isEditingOver = true
                            }
                        }
                ) {
                    // contains tests membership. select removes and then adds, so an image is
                    // never in the list twice and moves to the end. noSelect removes.
                    // firstScrollOver sets state.isFirstScroll.
                    SelectingWithPhotos(
                        state.indexList,
                        getThumbnail,
                        filmCount,
                        images,
                        startSelect,
                        { selectedImages.contains(it) },
                        {
                            selectedImages.remove(it)
                            selectedImages.add(it)
                        },
                        { selectedImages.remove(it) },
                        { onListItemClick(it) },
                        firstScroll,
                        { state.isFirstScroll = true },
                        isBack,
                        onBackClick,
                        shouldScroll,
                        { shouldScroll = false }
                    )
                }
            }

            // Select-mode bottom bar: a 60 dp gradient over the grid, then either the footer or
            // the options row.
            if (startSelect) {
                Column(
                    Modifier
                        .align(Alignment.BottomCenter)
                        .height(140.dp)
                        .fillMaxWidth()
                ) {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .background(scrollToTopGradient)
                            .height(60.dp)
                    )
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .background(MaterialTheme.customScheme.colorBg_1)
                    ) {
                        Column(
                            Modifier.weight(1f),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Box(Modifier.height(120.dp)) {
                                // The footer shows until its third button opens the options row. A
                                // change in the selection count closes the row again.
                                if (!isInstaxOptions) {
                                    Footer_01(
                                        modifier = Modifier.align(Alignment.TopCenter),
                                        instaxShow = isInstallInstaxLinkWide || isInstallInstaxSquareLink
                                                || isInstallInstaxminiLink,
                                        shareClickable = selectedImages.isNotEmpty(),
                                        transmitClickable = selectedImages.isNotEmpty(),
                                        instaxClickable = selectedImages.isNotEmpty(),
                                        selectedImages = selectedImages,
                                        onShareClick = {
                                            val existImages = selectedImages.filter { File(it.gallery_path).exists() }
                                            if (existImages.isEmpty() && selectedImages.isNotEmpty()) {
                                                // Reached only with a non-empty selection whose
                                                // files are all missing; nothing is shared.
                                                isShowAllNotExistDialog = true
                                            } else if (selectedImages.size == existImages.size) {
                                                // All files exist, which is also the case with
                                                // nothing selected, when both sizes are 0. The
                                                // selection is stored, shared, and a local-settings
                                                // flag is set.
                                                state.selectedImages = selectedImages
                                                onShare(selectedImages)
                                                FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository
                                                    .localSettings.isBackFromPictureDetail = true
                                            } else {
                                                // Some files are missing. Example: 3 selected with 1
                                                // missing leaves 2 existing, so the partial dialog
                                                // opens and later shares those 2.
                                                isShowNotExistDialog = true
                                            }
                                        },
                                        onTransmitClick = {
                                            val existImages = selectedImages.filter { File(it.gallery_path).exists() }
                                            if (existImages.isEmpty() && selectedImages.isNotEmpty()) {
                                                // Same three cases as share. Here no settings flag
                                                // is set, and isPAndG makes the partial dialog call
                                                // onTransmitClick instead of onShare.
                                                isShowAllNotExistDialog = true
                                            } else if (selectedImages.size == existImages.size) {
                                                state.selectedImages = selectedImages
                                                onTransmitClick(selectedImages)
                                            } else {
                                                isPAndG = true
                                                isShowNotExistDialog = true
                                            }
                                        },
                                        onInstaxClick = {
                                            FFPostHogTool.notifyScreen(posthogInstaxScreenId)
                                            isInstaxOptions = true
                                        },
                                        onShareButtonId = posthogScreenId + "-003",
                                        onTransmitButtonId = posthogScreenId + "-004",
                                        onInstaxButtonId = posthogScreenId + "-005"
                                    )
                                } else {
                                    Box(Modifier.align(Alignment.Center)) {
                                        // Each of the three options acts on selectedImages[0] only
                                        // and passes a fixed identifier string to instaxImage. The
                                        // first lambda closes the row and returns to the footer.
                                        InstaxOptionssRow(
                                            isInstallInstaxLinkWide,
                                            isInstallInstaxSquareLink,
                                            isInstallInstaxminiLink,
                                            {
                                                isInstaxOptions = false
                                                FFPostHogTool.notifyButton(posthogInstaxScreenId + "-003")
                                            },
                                            {
                                                if (isInstaxOptions) {
                                                    FFPostHogTool.notifyButton(posthogInstaxScreenId + "-004")
                                                }
                                                // Only the first selected image is checked and used;
                                                // the rest of the selection plays no part in this
                                                // option.
                                                if (File(selectedImages[0].gallery_path).exists()) {
                                                    instaxImage(selectedImages[0], "com.elsadex.instaxLinkWide")
                                                } else {
                                                    // A missing first file opens the all-missing dialog,
                                                    // which offers to delete the missing entries.
                                                    isShowAllNotExistDialog = true
                                                }
                                            },
                                            {
                                                if (isInstaxOptions) {
                                                    FFPostHogTool.notifyButton(posthogInstaxScreenId + "-006")
                                                }
                                                // Same check as the option above, with the second
                                                // identifier string.
                                                if (File(selectedImages[0].gallery_path).exists()) {
                                                    instaxImage(selectedImages[0], "com.elsadex.instaxSquareLink")
                                                } else {
                                                    isShowAllNotExistDialog = true
                                                }
                                            },
                                            {
                                                if (isInstaxOptions) {
                                                    FFPostHogTool.notifyButton(posthogInstaxScreenId + "-005")
                                                }
                                                // Same check again, with the third identifier
                                                // string.
                                                if (File(selectedImages[0].gallery_path).exists()) {
                                                    instaxImage(selectedImages[0], "com.elsadex.instaxminiLink")
                                                } else {
                                                    isShowAllNotExistDialog = true
                                                }
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Delete popup overlay, composed after the main Box so it draws above it. Any tap or long
        // tap outside the menu closes it.
        if (isShowDeleteButton) {
            Box(
                Modifier
                    .fillMaxSize()
                    .combinedClickable(
                        onLongClick = {
                            isShowDeleteButton = false
                        },
                        onClick = {
                            isShowDeleteButton = false
                        }
                    )
            ) {
                // Menu card at the top end, below the header. It is clickable only with a
                // non-empty selection; a click closes the popup and opens the delete confirmation.
                Box(
                    Modifier
                        .align(Alignment.TopEnd)
                        .size(136.dp, 100.dp)
                        .padding(top = 52.dp, end = 20.dp)
                        .shadow(5.dp, RoundedCornerShape(4.dp))
                        .clip(RoundedCornerShape(4.dp))
                        .background(MaterialTheme.customScheme.colorBg_2)
                        .zIndex(1f)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            enabled = selectedImages.isNotEmpty()
                        ) {
                            isShowDeleteButton = false
                            // Always true at this point, because the click is disabled for an
                            // empty selection.
                            showEmptyDialog = selectedImages.isNotEmpty()
                            if (isInstaxOptions) {
                                FFPostHogTool.notifyButton(posthogInstaxScreenId + "-007")
                            } else {
                                FFPostHogTool.notifyButton(posthogScreenId + "-006")
                            }
                        }
                ) {
                    // Empty 58 dp box; the label is aligned on its own, to the start of the card.
                    Box(
                        Modifier
                            .fillMaxHeight()
                            .width(58.dp)
                    )
                    Box(
                        Modifier
                            .align(Alignment.CenterStart)
                            .padding(start = 20.dp)
                    ) {
                        // The label is dimmed to 60% alpha when nothing is selected, matching the
                        // disabled click.
                        ButtonText(
                            stringResource(R.string.galbum_large_view_10),
                            Modifier.alpha(if (selectedImages.isEmpty()) 0.6f else 1f)
                        )
                    }
                }
            }
        }
    } else {
        // Loading view: a 100 dp ring of arcs that turns once every 2000 ms with linear easing and
        // restarts at 0 degrees.
        Column(
            Modifier
                .background(MaterialTheme.customScheme.colorBg_1)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val rotationAngle by rememberInfiniteTransition(label = "").animateFloat(
                initialValue = 0f,
                targetValue = 360f,
                animationSpec = infiniteRepeatable(
                    tween(2000, easing = LinearEasing),
                    RepeatMode.Restart
                ),
                label = ""
            )
            val color1 = MaterialTheme.customScheme.colorPrimary
            val color2 = MaterialTheme.customScheme.colorSecondary
            // The six sweeps add up to 360 degrees, so the consecutive arcs close the ring.
            val sweepAngles = listOf(288f, 40f, 5f, 5.4f, 18f, 3.6f)
            // Rotating ring of arcs in alternating colors
            Canvas(Modifier.size(100.dp)) {
                rotate(rotationAngle) {
                    // Stroke width is radius/15. A 100 dp canvas gives a radius of 50 dp and a
                    // stroke of about 3.3 dp, centred on the circle.
                    val radius = size.minDimension / 2
                    val arcCenter = Offset(size.width / 2, size.height / 2)
                    val strokeWidth = radius / 15
                    var startAngle = 0f
                    // Each arc starts where the previous one ended. Even indices use colorPrimary
                    // and odd ones colorSecondary.
                    for (i in sweepAngles.indices) {
                        drawArc(
                            color = if (i % 2 == 0) color1 else color2,
                            startAngle = startAngle,
                            sweepAngle = sweepAngles[i],
                            useCenter = false,
                            topLeft = Offset(arcCenter.x - radius, arcCenter.y - radius),
                            size = Size(radius * 2, radius * 2),
                            style = Stroke(width = strokeWidth, cap = StrokeCap.Butt)
                        )
                        startAngle += sweepAngles[i]
                    }
                }
            }
        }
    }
}

// Lays out one cell of the film grid: a size-dependent frame, an index label,
// a thumbnail or placeholder and the selection date section.
@Composable
fun ImageItem(
    indexList: List<Int>, getThumbnail: (Int) -> ByteArray,
    images: List<Gallery>, isSelect: Boolean,
    contains: (Gallery) -> Boolean, select: (Gallery) -> Unit,
    noSelect: (Gallery) -> Unit,
    onListItemClick: (img: Gallery) -> Unit, index: Int,
    cellsList: List<GridCells>, currentCell: GridCells, pinchGridScope: PinchZoomGridScope
) {


    // The size of each small white mark depends on which entry of cellsList is current; any other
    // GridCells keeps 8x8 dp. In SelectingWithPhotos the entries are 6, 4, 2 and 1 columns.
    var modifier = Modifier.width(8.dp).height(8.dp)
    if (currentCell == cellsList[0]) {
        modifier = Modifier.width(7.dp).height(10.dp)
    } else if (currentCell == cellsList[1]) {
        modifier = Modifier.width(11.dp).height(12.dp).padding(start = 2.dp)
    } else if (currentCell == cellsList[2]) {
        modifier = Modifier.width(16.dp).height(20.dp)
    } else if (currentCell == cellsList[3]) {
        modifier = Modifier.width(20.dp).height(24.dp)
    }


    // Two consecutive cells share one frame number: an odd count n gives n/2+1 and an even count
    // gives n/2. Example: index 0 and index 1 both show 1, and index 4 shows 3.
    val count = index+1
    // Set to true during composition for even counts and never reset. It hides the top number and
    // adds the arrow next to the bottom number.
    var dateState by remember { mutableStateOf(false) }

    val numberText = when(count % 2) {
        0 -> {
            dateState = true
            (count / 2).toString()
        }
        1 -> (count / 2 + 1).toString()
        else -> ""
    }


    // pinchItem, keyed by index, lets the pinch layout animate this cell between column counts.
    Column(
        modifier = with(pinchGridScope) { Modifier.pinchItem(key = index) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(
            Modifier
                .fillMaxWidth()
                .height(4.dp)
                .background(MaterialTheme.customScheme.colorSecondary)
        )
        Column (
            modifier = Modifier.height(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = if (dateState) "" else numberText,
                modifier = Modifier,
                color = MaterialTheme.customScheme.colorFilmText,
                fontSize = 7.2.sp,
                fontWeight = FontWeight(500),
                lineHeight = 8.44.sp
            )
        }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Draws 4 marks with the first cellsList entry and 24 with the others, each followed
            // by a 10 dp gap.
            for(i in 0 until (if(currentCell == cellsList[0]) 4 else 24)) {
                Column(
                    modifier = modifier
                        .background(
                            MaterialTheme.customScheme.white,
                            RoundedCornerShape(
                                if(currentCell == cellsList[0]) 1.dp
                                else if(currentCell == cellsList[1]) 1.dp
                                else if(currentCell == cellsList[2]) 3.dp
                                else if(currentCell == cellsList[3]) 4.dp
                                else 1.dp)
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) { }
                Spacer(Modifier.width(10.dp))
            }
        }
        Spacer(Modifier.height(5.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            // index in indexList means this frame has a photo. Its Gallery is taken from the same
            // position in images, so the two lists must be parallel.
            if(index in indexList) {
                Box(
                    modifier = Modifier.weight(1f).aspectRatio(3f/4f),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The thumbnail bytes are fetched once per composition of this cell and kept
                    // across recompositions.
                    val bytes = remember { getThumbnail(images[indexList.indexOf(index)].gallery_id) }

                    // Reads the file-level isScrolling at the time the cell composes.
                    LaunchedEffect(isScrolling) {
                        if(isScrolling) {
                            imageEnabled = true
                        }
                    }

                    // Decoded on every recomposition. Bytes that do not decode give null, and the
                    // cell then shows no image.
                    val bmp: Bitmap? = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    // Outside select mode, taps go to the item-click handler; in select mode they
                    // go to the selection handler with contains, select and noSelect.
                    if(!isSelect) {
                        bmp?.let {
                            Image(
                                bitmap = bmp.asImageBitmap(),
                                contentDescription = "Image",
                                modifier = Modifier.fillMaxSize().padding(start = 6.dp)
                                    .pointerInput(Unit) {
                                        awaitPointerEventScope { awaitImageListItemClick(images, indexList, index, onListItemClick) }
                                    },
                                contentScale = ContentScale.Crop,
                            )
                        }
                    } else {
                        // In selection mode a null bitmap also shows nothing.
                        bmp?.let {
                            Image(
                                bitmap = bmp.asImageBitmap(),
                                contentDescription = "Image",
                                modifier = Modifier.fillMaxSize().padding(start = 6.dp).pointerInput(Unit) {
                                    awaitPointerEventScope { awaitImageSelection(images, indexList, index, contains, select, noSelect) }
                                },
                                contentScale = ContentScale.Crop,
                            )
                        }
                    }

                    // The checkbox reflects contains() for this photo and forwards each change to
                    // select or noSelect.
                    if(isSelect) {
                        DateSection(
                            contains(images[indexList.indexOf(index)]),
                            onDateCheckedChange = { state ->
                                if (state) {
                                    select(images[indexList.indexOf(index)])
                                } else {
                                    noSelect(images[indexList.indexOf(index)])
                                }
                            }
                        )
                    }
                }
            } else {
                // Empty frame placeholder. Counts 1 to 6 get no start padding, except in the
                // second layout, which gives 6 dp; all later counts get 6 dp. Example: count 3 in
                // the first layout gets 0 dp, count 7 gets 6 dp.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = if((count / 6) == 0 || count == 6) if(currentCell == cellsList[1]) 6.dp else 0.dp else 6.dp)
                        .aspectRatio(3f / 4f)
                        .background(MaterialTheme.customScheme.colorFilmSpacer)
                )
            }
        }

        Spacer(Modifier.height(4.dp))
        // Bottom row of marks, with the same sizes, corners and counts as the top row.
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            for(i in 0 until (if(currentCell == cellsList[0]) 4 else 24)) {
                Column(
                    modifier = modifier.background(MaterialTheme.customScheme.white,RoundedCornerShape(
                        if(currentCell == cellsList[0]) 1.dp
                        else if(currentCell == cellsList[1]) 1.dp
                        else if(currentCell == cellsList[2]) 3.dp
                        else if(currentCell == cellsList[3]) 4.dp
                        else 1.dp)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) { }
                Spacer(Modifier.width(10.dp))
            }

        }
        Column (
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row (
                modifier = Modifier.height(8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = numberText,
                    modifier = Modifier,
                    color = MaterialTheme.customScheme.colorFilmText,
                    fontSize = 7.2.sp,
                    fontWeight = FontWeight(500),
                    lineHeight = 8.44.sp,
                )
                // Even-count cells show the arrow image next to the number.
                if(dateState) {
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Spacer(Modifier.height(3.dp))
                        Image(
                            painter = painterResource(id = R.drawable.image_film_frame_a_arrow),
                            contentDescription = null,
                            modifier = Modifier.height(4.dp),
                            contentScale = ContentScale.FillHeight
                        )
                        Spacer(Modifier.height(2.dp))
                    }
                }
            }

        }
    }
}

// Photo grid of a film that can be pinch-zoomed between 6, 4, 2 and 1 columns.
@Composable
fun SelectingWithPhotos(
    indexList: List<Int>,
    getThumbnail: (Int) -> ByteArray,
    filmCount:Int,
    images: List<Gallery>,
    isSelect:Boolean,
    contains: (Gallery) -> Boolean,
    select: (Gallery) -> Unit,
    noSelect: (Gallery) -> Unit,
    onListItemClick: (Gallery) -> Unit,
    isFirstScroll:Boolean,
    firstScrollOver:()->Unit,
    isBack:Boolean,
    onBackClick:()->Unit,
    shouldScroll:Boolean,
    changeShouldScroll:()->Unit,
){
    // Only the GridCells list is kept; the destructuring discards the labels list.
    val (cellsList,_)= remember {
        listOf(
            GridCells.Fixed(6),GridCells.Fixed(4),GridCells.Fixed(2),GridCells.Fixed(1)
        ) to listOf("6","4","2","1")
    }
    // The pinch state starts at cellsList index 0 (six columns) and at the first grid item.
    val state= rememberPinchZoomGridState(cellsList, 0, rememberLazyGridState(0))
    // isAlreadyScroll makes the automatic scroll happen only once while this grid stays composed.
    // isUserScroll and gridEnabled are shared with the pointer handler.
    val isAlreadyScroll= remember {
        mutableStateOf(false)
    }
    // Frame numbers from newest to oldest: filmCount 4 gives [3, 2, 1, 0]. The list is passed to
    // the grid content.
    val filmIndex= (0..<filmCount).reversed().toList()
    // Not remembered, so it is rebuilt on each recomposition with the largest indexList value, or
    // 0 when the list is empty.
    val defaultIndex= Ref.IntRef().apply { if (indexList.isNotEmpty()) element= indexList.max() }
    val gridEnabled= remember {
        mutableStateOf(true)
    }
    val isUserScroll= remember{
        mutableStateOf(false)
    }
    val scope= rememberCoroutineScope()
    PinchZoomGridLayout(
        state = state,
    ){
        // Animated cursor for the automatic scroll, starting at the first visible item.
        val index=remember{Animatable(gridState.firstVisibleItemIndex.toFloat())}
        val isScrolling= remember{
            mutableStateOf(false)
        }
        // Back path: scroll to the top at once, clear the request, then call onBackClick, so the
        // screen is left only after the grid reaches item 0.
        LaunchedEffect(shouldScroll){
            if (shouldScroll){
                scope.launch {
                    gridState.scrollToItem(0)
                    changeShouldScroll()
                    onBackClick()
                }
            }
        }
        // After a pinch changes gridCells, scrolls back to the current first visible item so the
        // view keeps its place.
        LaunchedEffect(Unit) {
            snapshotFlow { gridCells }
                .collect {
                    gridState.scrollToItem(gridState.firstVisibleItemIndex)
                }
        }
        // Starts the one-time automatic scroll once the grid is out of select mode, not being
        // touched, not yet scrolled and not already scrolling.
        LaunchedEffect(Unit,isSelect) {
            snapshotFlow {
                isSelect==false && isUserScroll.value==false && isAlreadyScroll.value==false && isScrolling.value==false
            }
                .collect() {
                    // The target item is filmCount-1-defaultIndex. Example: filmCount 36 and a
                    // largest index of 30 give target 5; from 0 the cursor steps to 1, 2, 3 and 4,
                    // then stops when the gap falls below 2. The cursor only moves forward and
                    // stops if it leaves 0 until filmCount.
                    if (it) {
                        isScrolling.value = true
                        // step towards the newest selected photo
                        while (indexList.isNotEmpty() && index.value.toInt() in 0..<filmCount && abs(index.value - (filmCount - 1 - defaultIndex.element)) >= 2) {
                            index.animateTo(index.value + 1)
                            // The grid follows only when the cursor passes the first visible item.
                            if (index.value > gridState.firstVisibleItemIndex) gridState.animateScrollToItem(index.value.toInt())
                        }
                        // Marks completion so the flow condition stays false from now on, and
                        // reports it to the screen through firstScrollOver.
                        isScrolling.value = false
                        isAlreadyScroll.value = true
                        firstScrollOver()
                    }
                }
        }
        // User scrolling is allowed from gridEnabled, which the pointer handler can change. The
        // items come from SelectingWithPhotosGridContent.
        LazyVerticalGrid(
            columns = gridCells,
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) { selectingWithPhotosPointerInput(isAlreadyScroll, gridEnabled, isUserScroll) },
            state = gridState,
            userScrollEnabled = gridEnabled.value,
            content = SelectingWithPhotosGridContent(
                this, filmIndex, isSelect, indexList, getThumbnail, images, contains,
                select, noSelect, onListItemClick, cellsList, state,
            )
        )
        // On first display, unless state.isFirstScroll is set, jumps to a start position. When
        // some frames have no photo it goes to item index with a 1 px offset; otherwise to the
        // mirrored position filmCount-1-index, never below 0.
        LaunchedEffect(Unit){
            if (isFirstScroll==false) {
                if (images.size!=indexList.size){
                    gridState.scrollToItem(index.value.toInt(),1)
                } else {
                    gridState.scrollToItem((filmCount - 1 - index.value.toInt()).coerceAtLeast(0))
                }
            }
            // While the user scrolls, the cursor snaps to the first visible item, so any later
            // automatic step starts from there.
            snapshotFlow { gridState.firstVisibleItemIndex }
                .collect(){
                    if (isUserScroll.value) index.snapTo(it.toFloat())
                }
        }
    }
}

/**
 * Header outside select mode: the back icon is always shown, and the two text buttons only when
 * filmList is not empty.
 */
@Composable
fun TopAppBar(
    onBackClick: () -> Unit,
    startSelect: () -> Unit,
    onFixClick: () -> Unit,
    filmList: List<Gallery>){
    Row(
        modifier = Modifier.height(52.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {

        Box {
            Image(
                painter = painterResource(MaterialTheme.getCustomScheme().back_two),
                modifier = Modifier
                    .padding(start = 20.dp)
                    .size(40.dp)
                    .clickable {
                        onBackClick()
                    },
                contentDescription = null,
            )
        }

        if (filmList.isNotEmpty()) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The weighted spacer pushes the two buttons toward the end of this row.
                Spacer(modifier = Modifier.weight(2f))
                ButtonTextNormal(
                    stringResource(id = R.string.galbum_film_detail_2in1),
                    modifier = Modifier
                        .padding(end = 20.dp)
                        .clickable {
                            onFixClick()
                        },
                )
                // startSelect here is the callback supplied by FilmDetailScreen, which enters
                // select mode.
                ButtonTextNormal(
                    stringResource(id = R.string.galbum_film_detail_select),
                    modifier = Modifier
                        .padding(end = 22.dp)
                        .alpha(if (filmList.isEmpty()) 0.6f else 1f)
                        .clickable(enabled = filmList.isNotEmpty()) {
                            startSelect()
                        },
                )

        }
    }

}
}
