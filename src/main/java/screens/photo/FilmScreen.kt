/*
 * Shows the film album screen in one of four forms: a spinning ring while the state is loading, an
 * empty layout, an "empty after filter" layout, or a one-column grid of album rows with selection
 * mode, a bottom action footer, a filter overlay and a delete menu. The selection lives in two
 * snapshot lists that are filled from FilmAlbumState when the state's selection changes. Those
 * lists are written back to the state before transmit or share, and the selection is cleared on
 * cancel, back, delete and some error dialogs. In selection mode a long-press drag over the grid
 * goes through photoGridDragHandlerForAlbum, which shares autoScrollSpeed with an effect that
 * keeps scrolling the grid while that speed is non-zero. Each album row is drawn by
 * FilmAlbumItemRow with PhotoItem and PhotoItemBlack slots, and the small read and write helpers
 * each get or set one state value.
 */
package screens.photo

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.scrollBy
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.AlbumType
import com.elsadex.x_half.shared.viewmodel.screens.filmalbum.FilmAlbumState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import okio.Path
import screens.bars.Footer_01
import screens.bars.TopBarFilmAlbum
import screens.bars.TopBarItemAlbumSelected
import screens.choose.EmptyScreenAfterFilter
import screens.choose.FilmAlbumFilterScreen
import screens.common.ButtonText
import screens.common.DeleteImageDialog
import screens.common.ErrorDialog
import screens.common.Header1
import screens.connection.hideKeyboard
import screens.top.InstaxOptionssRow
import styling.customScheme
import ua.hospes.lazygrid.GridCells
import ua.hospes.lazygrid.LazyVerticalGrid
import ua.hospes.lazygrid.items
import ua.hospes.lazygrid.rememberLazyGridState
import util.stringResource
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import screens.common.CustomCheckbox
import util.FilmAlbumImg
import android.graphics.BitmapFactory
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import kotlin.jvm.internal.Ref
import ua.hospes.lazygrid.LazyGridState

/**
 * FilmScreen gets albums, loading and selection from state, thumbnails through getThumbnail, and
 * reports every user action through callbacks. onDelete takes the selected album ids together with
 * the filter values last applied here, and onFilterClick takes the raw filter values. The last
 * four onDelete flags are passed in the order min, middle, max, select, which differs from the
 * order the filter screen hands them over.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FilmScreen(state: FilmAlbumState, getThumbnail:((id: Int) -> ByteArray), onBackClicked : () -> Unit, onPhotosClick : (id : String) -> Unit, onShare: (galleryList: List<Gallery>) ->Unit  = {}, onDelete: (albumIds: List<String>, isFilterMode: Boolean, isDataChoose: Boolean, startDate: String, endDate: String, filmCountMin: Boolean, filmCountMiddle: Boolean, filmCountMax: Boolean, filmCountSelect: Boolean) ->Unit = { _,_,_,_,_,_,_,_,_-> }, onFilterClick : (isDataChoose: Boolean, startDate: String, endDate: String, filmCountMin: Boolean, filmCountMiddle: Boolean, filmCountMax: Boolean, filmCountSelect: Boolean) -> Unit, onTransmitClick : (selectedImages: List<Gallery>, selectAlbumList: List<Album>) -> Unit, instaxImage:((gallery: Gallery, appId: String) -> Unit)) {
    // Everything remembered below lives only inside this branch. If isLoading turns true again,
    // this branch leaves composition, so the selection, filter copies and dialog flags start over
    // from their initial values when loading ends.
    if (!state.isLoading) {

        // Set to true only by the filter overlay's clear action and back to false by apply or
        // close. Together with the album count it decides between the content and the empty layout
        // further down.
        var isEmptyBeforeFilter by remember { mutableStateOf(false) }
        val context = LocalContext.current
        // The Unit key makes this run once each time this branch enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            hideKeyboard(context)
        }
        // Local copies of the last applied filter, written only by the filter overlay's apply
        // callback. They start as false or empty strings and are sent along with every delete so
        // the caller can reapply the same filter.
        var isDataChooseLocal by remember { mutableStateOf(false) }
        var startDateLocal by remember { mutableStateOf("") }
        var endDateLocal by remember { mutableStateOf("") }

        // Newest first by the date digits at the start of the album name,
        // then by the trailing "_N" and "(N)" suffixes.
        val filmAlbumList = state.filmAlbumList.sortedWith(
            compareByDescending<Pair<Album, List<Gallery>>> { pair ->
                pair.first.album_name.take(6).filter { it.isDigit() }.padEnd(6, '0').take(6).toLongOrNull() ?: 0L
            }.thenByDescending { pair ->
                Regex("_(\\d+)(?=[^_]*$)").find(pair.first.album_name)?.groups?.get(1)?.value?.toIntOrNull() ?: 0
            }.thenByDescending { pair ->
                Regex("\\((\\d+)\\)$").find(pair.first.album_name)?.groups?.get(1)?.value?.toIntOrNull() ?: 0
            }
        )

        val filterEmpty = state.isFilterEmpty

        // Colour from the theme, handed to FilmScreenItemContent for the rows.
        val albumFilm = MaterialTheme.customScheme.albumFilm
        // The State object itself is kept as well as the delegated onChoose, because
        // FilmScreenItemContent receives the object and can read and change the selection mode
        // through it. Both names refer to the same value.
        val onChooseState = remember { mutableStateOf(false) }
        var onChoose by onChooseState
        var onFilter by remember { mutableStateOf(false) }
        // Passed only to FilmScreenItemContent. Nothing else in this function reads or writes it.
        val selectedCount = remember { mutableIntStateOf(0) }
        // Never reassigned here, so it stays false and the filter overlay shows whenever onFilter
        // is true.
        val isFilterLoading by remember { mutableStateOf(false) }
        val listGradient = listOf(
            MaterialTheme.customScheme.colorBottomGradient_1,
            MaterialTheme.customScheme.colorBottomGradient_2
        )
        // startY and endY are pixels, not dp. With the default clamp mode, a 60 dp box on a
        // density-3 screen is 180 px tall, so its last 30 px show the second colour flat.
        val brush = Brush.verticalGradient(
            colors = listGradient,
            startY = 0f,
            endY = 150f
        )
        // Count filter flags, written together by the filter overlay's apply callback and passed
        // to onDelete.
        var filmCountSelectLocal by remember { mutableStateOf(false) }
        var filmCountMinLocal by remember { mutableStateOf(false) }
        var filmCountMiddleLocal by remember { mutableStateOf(false) }
        var filmCountMaxLocal by remember { mutableStateOf(false) }

        // These are the selection the grid drag handler and FilmScreenItemContent mutate directly.
        // Being snapshot lists, their changes recompose the footer and top bar counts.
        val selectedImages = remember { mutableStateListOf<Gallery>() }
        // Selected albums, kept in the same snapshot way as selectedImages. Its size drives the
        // selection top bar count and resets the options row.
        val selectAlbumList = remember { mutableStateListOf<Album>() }
        // Rebuilt on each recomposition, so the delete callbacks below capture the album ids of
        // the selection as it stood when they were last composed.
        val myList = selectAlbumList.map { it.album_id }
        // True while the delete confirmation dialog is shown. It is set from the delete menu and
        // only when at least one album is selected.
        var showDialog by remember { mutableStateOf(false) }
        // Filter-active flag shown by the top bars and passed to onDelete as isFilterMode. It
        // starts from the persisted filter setting and is read again by the effect keyed on
        // onFilter.
        var greenDot by remember {
            mutableStateOf(
                FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.filmAlbumFilter.isFilterMode
            )
        }
        // Pixels per step for the auto-scroll loop below. The drag handlers write it and zero
        // stops the loop.
        val autoScrollSpeed = remember { mutableFloatStateOf(0f) }
        val lazyVerticalGridState = rememberLazyGridState()

        // These are plain lists rebuilt on every recomposition from the sorted albums, so they
        // follow the row order of the grid. They are used to turn the state's saved selection back
        // into current objects and are handed to the drag handler.
        val allGalleries = mutableListOf<Gallery>()
        val allAlbum = mutableListOf<Album>()
        for (pair in filmAlbumList) {
            allAlbum.add(pair.first)
            for (gallery in pair.second) {
                allGalleries.add(gallery)
            }
        }

        // Toggled by the selection top bar's second action, and cleared by any tap on the overlay
        // or on the menu item.
        var isShowDeleteButton by remember { mutableStateOf(false) }
        // Local copies of the three app install flags. They start from the state at first
        // composition and are kept in step by the effect keyed on the state's flags.
        var isInstallInstaxLinkWide by remember { mutableStateOf(state.isInstallInstaxLinkWide) }
        var isInstallInstaxSquareLink by remember { mutableStateOf(state.isInstallInstaxSquareLink) }
        var isInstallInstaxminiLink by remember { mutableStateOf(state.isInstallInstaxminiLink) }
        // When true, the footer is replaced by the row of app options. It goes back to false on
        // that row's close action or whenever the number of selected albums changes.
        var isInstaxOptions by remember { mutableStateOf(false) }
        // Shown when none of the selected files exist on disk, or when the first selected image is
        // missing as one of the apps is chosen.
        var isShowAllNotExistDialog by remember { mutableStateOf(false) }

        // Dismissing this dialog deletes the selected albums with the current filter values and
        // then clears both the local selection and the state's copy. For example, if three images
        // are selected and all three files are gone, the dismiss removes their albums.
        if (isShowAllNotExistDialog) {
            ErrorDialog(
                stringResource(R.string.all_images_not_exists),
                desc = stringResource(R.string.all_images_not_exists)
            ) {
                isShowAllNotExistDialog = false
                onDelete(
                    myList,
                    greenDot,
                    isDataChooseLocal,
                    startDateLocal,
                    endDateLocal,
                    filmCountMinLocal,
                    filmCountMiddleLocal,
                    filmCountMaxLocal,
                    filmCountSelectLocal
                )
                selectedImages.clear()
                selectAlbumList.clear()
                onChoose = false
                state.isSelectMode = false
                state.selectedImages = emptyList()
                state.selectAlbumList = emptyList()
            }
        }

        // isShowNotExistDialog covers a partly missing selection. isPAndG records which action led
        // to it: true continues with transmit, false continues with share.
        var isShowNotExistDialog by remember { mutableStateOf(false) }
        var isPAndG by remember { mutableStateOf(false) }

        // On dismiss, the selection is saved into the state first, then only files that still
        // exist are sent on. For example, with four images selected and one missing, transmit gets
        // the three existing images and every selected album.
        if (isShowNotExistDialog) {
            ErrorDialog(
                stringResource(R.string.part_of_images_not_exists),
                desc = stringResource(R.string.part_of_images_not_exists)
            ) {
                isShowNotExistDialog = false
                state.selectedImages = selectedImages
                state.selectAlbumList = selectAlbumList.toList()
                // isPAndG is reset before the call, so a later partial-missing dialog defaults to
                // the share path unless the transmit button sets it again.
                if (isPAndG) {
                    isPAndG = false
                    onTransmitClick(selectedImages.filter { File(it.gallery_path).exists() }, selectAlbumList)
                } else {
                    onShare(selectedImages.filter { File(it.gallery_path).exists() })
                }
            }
        }

        // Screen ids for analytics. Button events append suffixes such as "-001" to whichever id
        // is active, so the same button logs under different ids depending on the variant.
        var posthogScreenId by remember { mutableStateOf("album-filmAlbumSelectMode-01") }
        var posthogInstaxScreenId by remember { mutableStateOf("album-filmAlbumSelectModeSelectInstaxApp-01") }

        // Picks the screen id variant from the install flags and residence country. With no app
        // and not in Japan it is share only; with no app in Japan it is no-app; with an app
        // outside Japan it is no print-gift; with both it is the full variant. The country is read
        // inside the effect but is not a key, so a country change alone does not rerun it.
        LaunchedEffect(isInstallInstaxLinkWide, isInstallInstaxSquareLink, isInstallInstaxminiLink) {
            val hasInstax = isInstallInstaxLinkWide || isInstallInstaxSquareLink || isInstallInstaxminiLink
            val isJapan =
                FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.residenceCountry == Country.Japan
            posthogScreenId = if (!hasInstax && !isJapan) {
                "album-filmAlbumSelectModeShareOnly-01"
            } else if (!hasInstax) {
                "album-filmAlbumSelectModeNoInstax-01"
            } else if (!isJapan) {
                "album-filmAlbumSelectModeNoPrintGift-01"
            } else {
                "album-filmAlbumSelectMode-01"
            }
        }

        // Copies the state's install flags into the local ones whenever any of them changes, which
        // in turn reruns the screen id effect above.
        LaunchedEffect(
            state.isInstallInstaxLinkWide,
            state.isInstallInstaxSquareLink,
            state.isInstallInstaxminiLink
        ) {
            isInstallInstaxLinkWide = state.isInstallInstaxLinkWide
            isInstallInstaxSquareLink = state.isInstallInstaxSquareLink
            isInstallInstaxminiLink = state.isInstallInstaxminiLink
        }

        // Runs when the filter overlay opens or closes. The apply and clear callbacks write the
        // persisted filter mode before setting onFilter to false, so the rerun here picks up the
        // new value for the green dot.
        LaunchedEffect(onFilter) {
            greenDot =
                FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.filmAlbumFilter.isFilterMode
        }

        // Back press handling: the state's selection fields are always cleared first. Then, in
        // order of priority, it leaves selection mode (sending the funnel events whose view
        // sources are set), or closes the filter overlay, or, when neither is open, calls
        // onBackClicked.
        BackHandler {
            state.isSelectMode = false
            state.selectedImages = emptyList()
            state.selectAlbumList = emptyList()
            if (onChoose) {
                if (FFPostHogTool.instaxViewSourceIsNotEmpty()) {
                    FFPostHogTool.instaxPrintFunnelPostHog()
                }
                if (FFPostHogTool.onlinePrintViewSourceIsNotEmpty()) {
                    FFPostHogTool.onlinePrintFunnelPostHog()
                }
                onChoose = false
                selectedImages.clear()
                selectAlbumList.clear()
            } else if (onFilter) {
                onFilter = false
            } else {
                onBackClicked()
            }
        }

        // Keeps scrolling the grid while a drag selection holds a non-zero speed.
        LaunchedEffect(autoScrollSpeed.floatValue) {
            // A speed of zero leaves this effect finished. Any change of speed cancels the running
            // loop through the key and starts a new one with the new value. At a speed of 20 and a
            // 10 ms delay the grid moves by at most about 2000 px a second, since each step also
            // waits for the scroll itself.
            if (autoScrollSpeed.floatValue != 0f) {
                while (isActive) {
                    lazyVerticalGridState.scrollBy(autoScrollSpeed.floatValue)
                    delay(10)
                }
            }
        }

        // Any change in the number of selected albums, up or down, returns the footer from the
        // options row to the normal action footer. On first run the flag is already false, so
        // nothing happens.
        LaunchedEffect(selectAlbumList.size) {
            if (isInstaxOptions) {
                isInstaxOptions = false
            }
        }

        // Restarts when the state's selected images compare unequal to the last value. It rebuilds
        // the local selection by matching gallery_id and album_id against the current lists and
        // drops entries that no longer exist: saved galleries 5 and 9, with only 5 still listed,
        // leave just gallery 5 selected. It then takes the selection mode from the state.
        LaunchedEffect(state.selectedImages) {
            val images = state.selectedImages.mapNotNull { image ->
                allGalleries.firstOrNull { it.gallery_id == image.gallery_id }
            }
            selectedImages.clear()
            selectedImages.addAll(images)
            selectAlbumList.clear()
            selectAlbumList.addAll(state.selectAlbumList.mapNotNull { album ->
                allAlbum.firstOrNull { it.album_id == album.album_id }
            })
            onChoose = state.isSelectMode
        }

        // The first callback of the dialog is cancel, which only logs and closes it. The second
        // confirms, deletes the selected album ids with the current filter values, leaves
        // selection mode and clears the local lists.
        if (showDialog) {
            FFPostHogTool.notifyScreen("album-filmDelete-dialog")
            DeleteImageDialog(
                true,
                {
                    FFPostHogTool.notifyButton("album-filmDelete-dialog-001")
                    showDialog = false
                },
                {
                    FFPostHogTool.notifyButton("album-filmDelete-dialog-002")
                    onDelete(
                        myList,
                        greenDot,
                        isDataChooseLocal,
                        startDateLocal,
                        endDateLocal,
                        filmCountMinLocal,
                        filmCountMiddleLocal,
                        filmCountMaxLocal,
                        filmCountSelectLocal
                    )
                    onChoose = false
                    selectedImages.clear()
                    selectAlbumList.clear()
                    showDialog = false
                }
            )
        }

        // The content is shown while the state is not empty, unless the filter has just been
        // cleared and no albums are left. For example, after a clear with zero albums the empty
        // layout appears, and with three albums the grid stays.
        if (!state.isEmpty && (!isEmptyBeforeFilter || state.filmAlbumList.isNotEmpty())) {
            // When a filter left nothing to show and the overlay is closed, the empty-after-filter
            // screen appears instead. Its second callback sets onFilter, which makes this
            // condition false and opens the overlay on the next pass.
            if (filterEmpty && !onFilter) {
                EmptyScreenAfterFilter(greenDot, {
                    state.isSelectMode = false
                    state.selectedImages = emptyList()
                    state.selectAlbumList = emptyList()
                    FFPostHogTool.notifyButton("album-film-01-001")
                    onBackClicked()
                }, {
                    onFilter = it
                })
            } else {
                // Children of this Box are drawn in order, so the footer and the filter overlay,
                // composed after the column, sit on top of the grid.
                Box {
                    Column(
                        Modifier
                            .background(MaterialTheme.customScheme.colorBg_1)
                            .fillMaxWidth()
                            .fillMaxHeight()
                    ) {
                        // The normal top bar's callbacks are, in order, back (which also clears
                        // the state's selection), enter selection mode, and open the filter.
                        if (!onChoose) {
                            TopBarFilmAlbum(
                                greenDot,
                                {
                                    FFPostHogTool.notifyButton("album-film-01-001")
                                    state.isSelectMode = false
                                    state.selectedImages = emptyList()
                                    state.selectAlbumList = emptyList()
                                    onBackClicked()
                                },
                                {
                                    FFPostHogTool.notifyButton("album-film-01-003")
                                    onChoose = true
                                },
                                {
                                    FFPostHogTool.notifyButton("album-film-01-002")
                                    onFilter = true
                                },
                                false
                            )
                        }
                        // These effects are keyed on true and live only while onChoose is true.
                        // They fire once each time selection mode is entered and record for the
                        // two funnels whether their button is visible, a start time, a view source
                        // and, for online print, a view count.
                        if (onChoose) {
                            LaunchedEffect(true) {
                                FFPostHogTool.setInstaxPostHogKey(
                                    "IS_VIEW_INSTAX_PRINT_BUTTON",
                                    isInstallInstaxLinkWide || isInstallInstaxSquareLink || isInstallInstaxminiLink
                                )
                                FFPostHogTool.setInstaxPostHogKey("START_TIMESTAMP", System.currentTimeMillis())
                                FFPostHogTool.setInstaxPostHogKey("VIEW_SOURCE", "album_film_select")
                            }
                            LaunchedEffect(true) {
                                FFPostHogTool.setOnlinePrintPostHogKey(
                                    "IS_VIEW_ONLINE_PRINT_BUTTON",
                                    FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.residenceCountry == Country.Japan
                                )
                                FFPostHogTool.setOnlinePrintPostHogKey("START_TIMESTAMP", System.currentTimeMillis())
                                FFPostHogTool.setOnlinePrintPostHogKey("VIEW_SOURCE", "album_film_select")
                                FFPostHogTool.setOnlinePrintPostHogKey("SOURCE_VIEW_COUNT")
                            }
                            // Logs the screen id as it stands when selection mode opens. If the
                            // install flags change later while selection stays open, the new id is
                            // not logged here.
                            LaunchedEffect(true) {
                                FFPostHogTool.notifyScreen(posthogScreenId)
                            }
                            // The selection top bar's first callback cancels: it sends the pending
                            // funnel events, logs under the options-row or footer id, and clears
                            // the local and state selection. The second toggles the delete menu,
                            // and the count shown is the number of selected albums.
                            TopBarItemAlbumSelected(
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
                                    onChoose = false
                                    selectAlbumList.clear()
                                    selectedImages.clear()
                                    state.isSelectMode = false
                                    state.selectedImages = emptyList()
                                    state.selectAlbumList = emptyList()
                                },
                                {
                                    if (isInstaxOptions) {
                                        FFPostHogTool.notifyButton(posthogInstaxScreenId + "-002")
                                    } else {
                                        FFPostHogTool.notifyButton(posthogScreenId + "-002")
                                    }
                                    isShowDeleteButton = !isShowDeleteButton
                                },
                                selectAlbumList.size
                            )
                        }
                        // Back from an opened film item: jump to the top once and reset the flags.
                        LaunchedEffect(Unit) {
                            // The settings are read once when this column enters composition. Both
                            // flags are written back to false after the jump to the top, so the
                            // jump happens only once per return from an item.
                            val localSettings =
                                FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings
                            if (localSettings.isClickFilmItem && !localSettings.isPrintAndGiftMode) {
                                lazyVerticalGridState.scrollToItem(0)
                                FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.isClickFilmItem = false
                                FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.isPrintAndGiftMode = false
                            }
                        }
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .background(MaterialTheme.customScheme.colorBg_1)
                        ) {
                            // 14 dp gap between the top bar and the first album row.
                            Spacer(modifier = Modifier
                                .height(14.dp)
                                .fillMaxWidth())
                            Box {
                                // Only one column is used, so each album takes a full row. Drag
                                // selection is attached only in selection mode, so outside it a
                                // long press does not start a drag. Rows are 12 dp apart on
                                // screens whose smallest width exceeds 600 dp and 14 dp apart
                                // otherwise.
                                LazyVerticalGrid(
                                    columns = GridCells.Fixed(1),
                                    modifier = if (onChoose) {
                                        Modifier.photoGridDragHandlerForAlbum(
                                            lazyVerticalGridState,
                                            selectedImages,
                                            selectAlbumList,
                                            autoScrollSpeed,
                                            with(LocalDensity.current) { 200.dp.toPx() },
                                            allGalleries,
                                            allAlbum
                                        )
                                    } else {
                                        Modifier
                                    },
                                    state = lazyVerticalGridState,
                                    verticalArrangement = Arrangement.spacedBy(
                                        if (LocalConfiguration.current.smallestScreenWidthDp > 600) 12.dp else 14.dp
                                    ),
                                ) {
                                    // The albums' ids are the keys, as the drag handlers look
                                    // them up. They must be unique, or the lazy grid throws.
                                    val itemContent = FilmScreenItemContent(
                                        filmAlbumList, selectAlbumList, getThumbnail, albumFilm, onPhotosClick,
                                        onChooseState, selectedImages, selectedCount
                                    )
                                    // One entry per album in sorted order. The row's content comes
                                    // from FilmScreenItemContent, which receives the index.
                                    items(filmAlbumList.size, key = { filmAlbumList[it].first.id }) { itemContent.invoke(this, it) }
                                    // The trailing 140 dp spacer matches the footer's height, so
                                    // the last album can scroll clear of the footer overlay.
                                    item {
                                        Spacer(modifier = Modifier.height(140.dp))
                                    }
                                }
                            }
                        }
                    }
                    // The footer is pinned to the bottom of the Box, on top of the grid, and only
                    // in selection mode. The gradient strip above the action row fades the grid
                    // into the footer background.
                    if (onChoose) {
                        Column(
                            Modifier
                                .align(Alignment.BottomCenter)
                                .height(140.dp)
                                .fillMaxWidth()
                        ) {
                            Box(
                                Modifier
                                    .fillMaxWidth()
                                    .background(brush)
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
                                        // Either the action footer or the app options row fills
                                        // the same 120 dp box.
                                        if (!isInstaxOptions) {
                                            // The enabled flags in the middle follow whether any
                                            // image is selected, and the third flag is true when
                                            // at least one app is installed. The lambdas are, in
                                            // order, an empty action, transmit and open options,
                                            // and the last three strings are the button ids for
                                            // analytics.
                                            Footer_01(
                                                Modifier.align(Alignment.TopCenter),
                                                false,
                                                isInstallInstaxLinkWide || isInstallInstaxSquareLink || isInstallInstaxminiLink,
                                                false,
                                                selectedImages.isNotEmpty(),
                                                selectedImages.isNotEmpty(),
                                                selectedImages,
                                                { },
                                                {
                                                    // Three cases. If no file exists, the all-missing
                                                    // dialog shows. If every file exists, the selection
                                                    // is saved to the state and passed to
                                                    // onTransmitClick. Otherwise the partial dialog
                                                    // shows with the transmit path marked. With 0 of 3
                                                    // existing the first case runs, with 3 of 3 the
                                                    // second, with 2 of 3 the third. An empty selection
                                                    // gives 0 equal to 0 and takes the second case.
                                                    val existImages =
                                                        selectedImages.filter { File(it.gallery_path).exists() }
                                                    if (existImages.isEmpty() && selectedImages.isNotEmpty()) {
                                                        isShowAllNotExistDialog = true
                                                    } else if (selectedImages.size == existImages.size) {
                                                        state.selectedImages = selectedImages
                                                        state.selectAlbumList = selectAlbumList.toList()
                                                        onTransmitClick(selectedImages, selectAlbumList)
                                                    } else {
                                                        isPAndG = true
                                                        isShowNotExistDialog = true
                                                    }
                                                },
                                                {
                                                    // Swaps the footer for the options row and logs the
                                                    // options screen. The row stays until close, or
                                                    // until the selected-album count changes.
                                                    isInstaxOptions = true
                                                    FFPostHogTool.notifyScreen(posthogInstaxScreenId)
                                                },
                                                posthogScreenId + "-003",
                                                posthogScreenId + "-004",
                                                posthogScreenId + "-005"
                                            )
                                        } else {
                                            Box(Modifier.align(Alignment.Center)) {
                                                // After the three install flags, the lambdas are
                                                // close, then one per app. Each app action checks
                                                // only the first selected image on disk and passes
                                                // it with that app's id string, so selectedImages
                                                // must hold at least one item when they run.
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
                                                        if (File(selectedImages[0].gallery_path).exists()) {
                                                            instaxImage(selectedImages[0], "com.elsadex.instaxLinkWide")
                                                        } else {
                                                            isShowAllNotExistDialog = true
                                                        }
                                                    },
                                                    {
                                                        if (isInstaxOptions) {
                                                            FFPostHogTool.notifyButton(posthogInstaxScreenId + "-006")
                                                        }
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
                    // The overlay's three callbacks are apply, close and clear, and each ends by
                    // setting onFilter to false.
                    if (onFilter && !isFilterLoading) {
                        FilmAlbumFilterScreen(
                            AlbumType.FILM_ALBUM,
                            { isDataChoose, startDate, endDate, filmCountMin, filmCountMiddle, filmCountMax, filmCountSelect ->
                                isDataChooseLocal = isDataChoose
                                startDateLocal = startDate
                                endDateLocal = endDate
                                filmCountSelectLocal = filmCountSelect
                                filmCountMinLocal = filmCountMin
                                filmCountMiddleLocal = filmCountMiddle
                                filmCountMaxLocal = filmCountMax
                                // The same values stored locally above are forwarded unchanged.
                                // The persisted filter mode is then set to true before the overlay
                                // closes.
                                onFilterClick(
                                    isDataChoose,
                                    startDate,
                                    endDate,
                                    filmCountMin,
                                    filmCountMiddle,
                                    filmCountMax,
                                    filmCountSelect
                                )
                                // This is written before onFilter becomes false, so the greenDot
                                // effect reads true when it reruns.
                                FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.filmAlbumFilter.isFilterMode = true
                                isEmptyBeforeFilter = false
                                onFilter = false
                            },
                            {
                                // Close keeps the current filter and its local copies as they are.
                                isEmptyBeforeFilter = false
                                onFilter = false
                            },
                            {
                                // Clear sends the empty filter, marks the list as possibly empty
                                // for the content check above and persists filter mode as off. The
                                // local filter copies keep their last applied values.
                                onFilterClick(false, "", "", false, false, false, false)
                                isEmptyBeforeFilter = true
                                FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.filmAlbumFilter.isFilterMode = false
                                onFilter = false
                            }
                        )
                    }
                }
                // A full-screen layer catches any tap or long press outside the menu and closes
                // it. It is drawn after the whole content Box, so it sits above the footer too.
                if (isShowDeleteButton) {
                    Box(
                        Modifier
                            .fillMaxSize()
                            .combinedClickable(
                                onLongClick = { isShowDeleteButton = false },
                                onClick = { isShowDeleteButton = false }
                            )
                    ) {
                        // The size is set before the padding, so the visible card is 136 − 20 =
                        // 116 dp wide and 100 − 52 = 48 dp tall, placed 52 dp from the top and 20
                        // dp from the right edge.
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
                                    enabled = selectAlbumList.isNotEmpty(),
                                    onClick = {
                                        isShowDeleteButton = false
                                        showDialog = selectAlbumList.isNotEmpty()
                                        if (isInstaxOptions) {
                                            FFPostHogTool.notifyButton(posthogInstaxScreenId + "-007")
                                        } else {
                                            FFPostHogTool.notifyButton(posthogScreenId + "-006")
                                        }
                                    }
                                )
                        ) {
                            // An empty full-height box 58 dp wide. The label is placed separately
                            // at the start edge with 20 dp of padding.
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
                                ButtonText(
                                    stringResource(R.string.galbum_large_view_10),
                                    Modifier.alpha(if (selectAlbumList.isNotEmpty()) 1f else 0.6f)
                                )
                            }
                        }
                    }
                }
            }
        } else {
            // Empty layout: the top bar's select action does nothing here and its last flag is
            // true, while back and filter still work. Two equal weight spacers centre the no-image
            // header vertically.
            Column(
                Modifier
                    .background(MaterialTheme.customScheme.colorBg_1)
                    .fillMaxHeight()
            ) {
                TopBarFilmAlbum(
                    greenDot,
                    {
                        FFPostHogTool.notifyButton("album-film-01-001")
                        state.isSelectMode = false
                        state.selectedImages = emptyList()
                        state.selectAlbumList = emptyList()
                        onBackClicked()
                    },
                    {

                    },
                    {
                        onFilter = true
                    },
                    true
                )
                Spacer(modifier = Modifier.weight(1f))
                Header1(
                    stringResource(R.string.galbum_noimage_a_01),
                    Modifier.align(Alignment.CenterHorizontally)
                )
                Spacer(modifier = Modifier.weight(1f))
            }
        }

    } else {
        // Loading indicator: a ring of coloured arcs turned by an endless animation.
        Column (modifier = Modifier
            .background(MaterialTheme.customScheme.colorBg_1)
            .fillMaxSize(), verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally)
        {
            // The angle goes from 0 to 360 over 2000 ms with linear easing and restarts, so the
            // ring turns at a steady one turn every two seconds.
            val transition = rememberInfiniteTransition("")
            val rotationAngle by transition.animateFloat(
                initialValue = 0f,
                targetValue = 360f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 2000, easing = LinearEasing),
                    repeatMode = RepeatMode.Restart,
                ),
                label = ""
            )

            val colorPrimary = MaterialTheme.customScheme.colorPrimary
            val colorSecondary = MaterialTheme.customScheme.colorSecondary
            // The sweeps add up to 288 + 40 + 5 + 5.4 + 18 + 3.6 = 360 degrees, so the arcs close
            // the circle exactly. Even indexes use the primary colour and odd ones the secondary
            // colour.
            val angles = listOf(288f, 40f,5f,5.4f,18f,3.6f)

            Canvas(modifier = Modifier.size(100.dp)) {
                rotate(rotationAngle) {
                    // In the 100 dp canvas the radius is half the smaller side. At density 3 that
                    // is 300 px square, a radius of 150 px and a stroke of 10 px. The stroke is
                    // centred on the circle, so half of it falls outside the canvas bounds.
                    val radius = size.minDimension / 2
                    val center = Offset(size.width / 2, size.height / 2)
                    val strokeWidth = radius / 15
                    var startAngle = 0f
                    angles.forEachIndexed { index, sweep ->
                        val color = if (index % 2 == 0) colorPrimary else colorSecondary
                        drawArc(
                            color = color,
                            startAngle = startAngle,
                            sweepAngle = sweep,
                            useCenter = false,
                            topLeft = Offset(center.x - radius, center.y - radius),
                            size = Size(radius * 2, radius * 2),
                            style = Stroke(width = strokeWidth, cap = StrokeCap.Butt)
                        )
                        // Each arc starts where the previous one ended, so the six arcs join end
                        // to end.
                        startAngle += sweep
                    }
                }
            }

        }

    }

}

// Lays out one film album row: its thumbnails, its background image, its optional
// checkbox and its title.
@Composable
fun FilmAlbumItemRow(
    id: String,
    onChoose: Boolean,
    photos: List<Gallery>,
    getThumbnail: (Int) -> ByteArray,
    filmSet: Int,
    backgroundImageId: Int,
    text: String,
    onPhotosClick: (String) -> Unit,
    onCheckedChange: (Boolean) -> Unit,
    isChecked: Boolean,
) {
    // Uses the same tablet test as the grid spacing: smallest screen width above 600 dp.
    val configuration = LocalConfiguration.current
    val isTablet = configuration.smallestScreenWidthDp > 600


    // Tapping the row toggles the checkbox in selection mode and otherwise opens the album by id.
    // The film frame image below repeats the same choice in its own onClick.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .clickable {
                if (onChoose) {
                    onCheckedChange(!isChecked)
                } else {
                    onPhotosClick(id)
                }
            }
            .padding(start = 20.dp)
            .fillMaxWidth(),
    ) {
        // Children are drawn in order: the background image, then the thumbnails, then the film
        // frame on top of both.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .background(MaterialTheme.customScheme.colorBg_1)
                .wrapContentHeight()
                .then(if (isTablet) Modifier.align(alignment = Alignment.CenterHorizontally) else Modifier)
        ) {
                // On tablets the background is fitted and centred, and on phones it is cropped
                // from the start edge. It is 92 dp high, with a 40 dp inset on the left.
                Image(
                    painter = painterResource(id = backgroundImageId),
                    contentDescription = null,
                    alignment = if (isTablet) Alignment.Center else Alignment.CenterStart,
                    contentScale = if (isTablet) ContentScale.Fit else ContentScale.Crop,
                    modifier = Modifier
                        .height(92.dp)
                        .fillMaxHeight()
                        .padding(
                            start = 40.dp
                        )
                        .clipToBounds()
                        .align(Alignment.CenterStart),
                )

            // Thumbnails start 55 dp from the left, inside the area covered by the background
            // image.
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement =  Arrangement.Start,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 55.dp),
            ) {
                // Which five photos appear depends on the order the list arrives in, because
                // take(5) runs before sorting. Photos with indexes 1 to 7 listed in ascending
                // order show as 5, 4, 3, 2, 1.
                if (photos.size > 5) {
                    photos.take(5)
                        .sortedByDescending { it.gallery_film_index }
                        .forEachIndexed { index, photo ->
                            PhotoItem(photo, getThumbnail)
                            if (index == 4) return@forEachIndexed
                        }
                }else{
                    // Pad with empty slots so the row always shows five items
                    for(i in 1..5 - photos.size){
                        // Blank slots come before the photos. Two photos give three blanks then
                        // two photos, no photos give five blanks, and exactly five photos give an
                        // empty range and no blanks.
                        PhotoItemBlack()
                    }
                    photos
                        .sortedByDescending { it.gallery_film_index }
                        .forEach{ photo ->
                            PhotoItem(photo, getThumbnail)
                        }
                }
            }
            // The film frame is 122 dp high and scaled to fill that height. Its click does the
            // same as the row's click.
            FilmAlbumImg(filmSet, height = 122, modifier = Modifier.align(Alignment.CenterStart),
                contentScale = ContentScale.FillHeight,
                onClick = {
                    if (onChoose) {
                        onCheckedChange(!isChecked)
                    } else {
                        onPhotosClick(id)
                    }
                })
        }
        // On tablets the title row is shifted 114 dp to the right; on phones it starts at the
        // row's own 20 dp padding.
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
            modifier = if (isTablet) Modifier
                .align(alignment = Alignment.Start)
                .offset(x = 114.dp) else Modifier
        ) {
            // The checkbox appears only in selection mode and reports through the same
            // onCheckedChange as the row's click.
            if (onChoose) {
                CustomCheckbox(
                    isChecked,
                    onCheckedChange,
                    modifier = Modifier.padding(start = 2.dp, top = 6.dp)
                )
            }

            // The title stays on one line and ends with an ellipsis when too long, with 24 dp kept
            // free on the right.
            Text(
                color = MaterialTheme.customScheme.colorText_2,
                text = text,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Start,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                modifier = Modifier.padding(start = 8.dp, top = 5.dp, end = 24.dp)
            )
        }
    }
}

/**
 * This and writeIndex23 are internal, while the rest of these helpers are private. Each reads or
 * writes one state's value and does nothing else.
 */
internal fun readIndex22(state: MutableIntState): Int {
    return state.intValue
}

private fun readFlag1(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readText10(state: MutableState<String>): String {
    return state.value
}

/**
 * The value is cast to Number before conversion, so a State holding 3 gives 3.0f, and a null or
 * non-number value makes the cast throw.
 */
private fun readScale117(state: State<*>): Float {
    return (state.value as Number).toFloat()
}

internal fun readFlag16(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag19(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag25(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag27(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag30(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag33(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag36(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag4(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag42(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag45(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag49(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag52(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag55(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag58(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag61(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag64(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag67(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readText7(state: MutableState<String>): String {
    return state.value
}

private fun readFlag70(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readText73(state: MutableState<String>): String {
    return state.value
}

private fun readText76(state: MutableState<String>): String {
    return state.value
}

private fun writeText11(state: MutableState<String>, s: String) {
    state.value = s
}

private fun writeFlag17(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag2(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag20(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag28(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag31(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag34(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag37(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag43(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag46(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag5(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag50(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag53(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag56(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag59(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag62(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag65(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag68(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag71(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeText74(state: MutableState<String>, s: String) {
    state.value = s
}

private fun writeText8(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun writeIndex23(state: MutableIntState, i: Int) {
    state.intValue = i
}

@Composable
fun PhotoItem(resourceId: Gallery, getThumbnail: (Int) -> ByteArray) {
    // getThumbnail runs on every composition of this item. An empty array draws nothing and takes
    // no space in the row, unlike PhotoItemBlack.
    val thumbnail = getThumbnail(resourceId.gallery_id)

    if (thumbnail.isNotEmpty()) {
        // decodeByteArray returns null for bytes it cannot decode; nothing is drawn then.
        val bitmap = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.size)
        // Each drawn thumbnail is 45 × 60 dp with a 9 dp gap on its right, the same size as a
        // blank slot.
        if (bitmap != null) Image(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 9.dp)
                .size(45.dp, 60.dp)
        )
    }
}


/**
 * An empty Text painted black serves as a placeholder of the same 45 × 60 dp size and right gap as
 * a thumbnail.
 */
@Composable
fun PhotoItemBlack() {
    Text(
        modifier = Modifier
            .padding(end = 9.dp)
            .size(45.dp, 60.dp)
            .clipToBounds()
            .background(MaterialTheme.customScheme.black),
        text = ""
    )
}

/**
 * Long-press-then-drag selection over album tiles keyed by the album's id, run by the film album's
 * own drag start, move, end and cancel handlers, which share the drag's start and current keys.
 * Each album in selectAlbumList has all of its gallery entries from allGalleries in selectedImages.
 */
fun Modifier.photoGridDragHandlerForAlbum(
    lazyListState: LazyGridState,
    selectedImages: SnapshotStateList<Gallery>,
    selectAlbumList: SnapshotStateList<Album>,
    autoScrollSpeed: MutableState<Float>,
    autoScrollThreshold: Float, // Start auto-scrolling within this distance of the top or bottom
    allGalleries: List<Gallery>,
    allAlbum: List<Album>,
    scrollSpeedFactor: Float = 5f // Control the overall scroll speed
): Modifier {
    // Keyed on the lists, so the handler restarts with the current lists when their contents
    // change.
    return pointerInput(allGalleries, allAlbum) {
        // Mutable holders shared by the four handler objects within one run of pointerInput. They
        // start as null, null and 0, and are created afresh whenever the pointer input block
        // restarts.
        val initialKey = Ref.ObjectRef<Int?>()
        val currentKey = Ref.ObjectRef<Int?>()
        val lastIndexLocal = Ref.IntRef()
        // A drag starts only after a long press. The end and cancel handlers receive only
        // initialKey and autoScrollSpeed, while the start and move handlers also get the grid
        // state and the selection lists; the move handler also gets the threshold and
        // scrollSpeedFactor, which defaults to 5.
        detectDragGesturesAfterLongPress(
            onDragStart = FilmScreenDragHandler(
                lazyListState, allAlbum, selectAlbumList, initialKey, currentKey, selectedImages, allGalleries
            ),
            onDragEnd = FilmScreenDragEnd(initialKey, autoScrollSpeed),
            onDragCancel = FilmScreenDragCancel(initialKey, autoScrollSpeed),
            onDrag = FilmScreenDragMove(
                initialKey, lazyListState, autoScrollSpeed, autoScrollThreshold, scrollSpeedFactor, currentKey,
                allAlbum, lastIndexLocal, selectAlbumList, selectedImages, allGalleries
            ),
        )
    }
}
