/*
 * Shows a swipeable full-screen pager over information.albumList, opening at a computed start
 * page, with a header (info, more, back), a footer of share, transmit and print actions, an
 * optional row of app tiles, an info panel and a delete popup. The pager's page is copied into
 * currentPage, and two effects keyed on currentPage refresh selectedPhotos, the FFPostHogTool keys
 * and the screen-id prefixes (pressHardBack, pressInstaxImage) that button events add suffixes to.
 * Each way out (header back, system back, error dismissal, delete confirmation) sets
 * information.currentIndex to -1 and calls onBeforePage with the pager page, the gallery type and
 * a flag that is true only when the page never moved from the start. Every action that hands out
 * the current file first checks that gallery_path exists and opens ErrorDialog if it does not.
 * InstaxOptionssRow draws a back icon and one tile per true install flag.
 */
package screens.top

import android.graphics.Bitmap

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.elsadex.x_half.R
import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.information.InformationListState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import com.google.relay.compose.ColumnScopeInstanceImpl

import java.io.File

import kotlinx.coroutines.launch

import screens.bars.Footer_01
import screens.bars.HeaderEnum01
import screens.bars.Header_01
import screens.common.DeleteImageDialog
import screens.common.ErrorDialog
import screens.common.ImageInDetail
import screens.common.ButtonText
import screens.common.ButtonText2
import screens.menu.InformationInterfaceScreen

import styling.getCustomScheme

import util.GalleryType
import util.stringResource

/**
 * onItemDelete is given the item's gallery_id, gallery_uri and information.galleryType, in that
 * order. The defaults make onBeforePage do nothing, getFrameDisplay return 0 and
 * getImageByGalleryPath yield null.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PictureDetailsScreen(
    information: InformationListState,
    getThumbnail: (Int) -> ByteArray,
    showShootingPosition: Boolean,
    country: Country,
    onItemDelete: (id: Int, name: String, albumId: String) -> Unit,
    onBeforePage: (pagePosition: Int, galleryType: String, isFromInfo: Boolean) -> Unit = { _, _, _ -> },
    getFrameDisplay: () -> Int = { 0 },
    onShare: (List<Gallery>) -> Unit = { },
    getImageByGalleryPath: suspend (String) -> Bitmap? = { null },
    instaxImage:(gallery: Gallery, packageName: String) -> Unit,
    onTransmitClick: (List<Gallery>) -> Unit
) {
    // Nothing is drawn while loading, and none of the remembered state below is created until the
    // first composition after loading ends.
    if (information.isLoading)
        return
    // openInfo shows the info panel. This BackHandler is enabled only while the panel is open and
    // just closes it; the handler further down is enabled only while it is closed, so exactly one
    // of them takes system back.
    val openInfo = remember{ mutableStateOf(false) }
    BackHandler(openInfo.value) {
        openInfo.value = false
    }
    // An empty galleryType is also what picks the "gallery-" screen ids and the "gallery_display"
    // source in the page effect; any other value uses the "album-" ids.
    val isFromTop = information.galleryType.isEmpty()

    // Local copies of the three install flags, seeded once and kept in step by the effect below.
    // They decide whether the footer shows the print button and which tiles InstaxOptionssRow
    // draws.
    val isInstallInstaxLinkWide = remember{ mutableStateOf(information.isInstallInstaxLinkWide) }
    val isInstallInstaxSquareLink = remember{ mutableStateOf(information.isInstallInstaxSquareLink) }
    val isInstallInstaxminiLink = remember{ mutableStateOf(information.isInstallInstaxminiLink) }
    val openInstaxOptions = remember { mutableStateOf(false) }

    // Re-runs whenever one of the flags changes. If all three become false, the options row is
    // closed, because it would have no tiles left to show.
    LaunchedEffect(information.isInstallInstaxLinkWide, information.isInstallInstaxSquareLink, information.isInstallInstaxminiLink){
        isInstallInstaxLinkWide.value = information.isInstallInstaxLinkWide
        isInstallInstaxSquareLink.value = information.isInstallInstaxSquareLink
        isInstallInstaxminiLink.value = information.isInstallInstaxminiLink
        if(!isInstallInstaxLinkWide.value && !isInstallInstaxSquareLink.value && !isInstallInstaxminiLink.value)
            openInstaxOptions.value = false
    }

    // A plain local rather than remembered state, so every recomposition starts it as an empty
    // list again.
    var images = emptyList<Gallery>()
    val albumList = information.albumList

    // Start page. For an empty albumList it stays 0. Otherwise it is currentIndex when that is 0
    // or more, which the share and transmit handlers set so that coming back reopens the same
    // item. Failing that, it is the index whose gallery_id matches information.gallery. Example:
    // currentIndex -1, ids [5, 8, 9], gallery id 8 gives 1. If no id matches, indexOfFirst gives
    // -1.
    var position = 0
    if (albumList.isNotEmpty()) {
        position = if (information.currentIndex > -1) information.currentIndex else albumList.indexOfFirst { s -> s.gallery_id == information.gallery.gallery_id }
    }
    // After the effect keyed on currentPage runs, this holds only the current item, and it is
    // passed to Footer_01 as selectedImages.
    var selectedPhotos = remember { mutableStateListOf<Gallery>() }
    // Set to true the first time the page differs from position, and never reset. It feeds the
    // last argument of onBeforePage.
    var isChangeIndex = remember { mutableStateOf(false) }
    // Mirrors pagerState.currentPage, which is written during composition further down. It is the
    // key for both page effects.
    var currentPage = remember { mutableIntStateOf(position) }
    var openDeleteDialog = remember { mutableStateOf(false) }
    // Layout number handed to InformationInterfaceScreen.
    var openInfoIndex = remember { mutableIntStateOf(0) }

    // The page count is read through the lambda, so it follows albumList.size.
    val pagerState = rememberPagerState( initialPage = position) { albumList.size }
    // Screen-id prefixes. Button events append -001 to -007 to one of them, and the initial values
    // stay in use until the page effect first runs.
    var pressHardBack = remember { mutableStateOf("gallery-display-01") }
    var pressInstaxImage = remember { mutableStateOf("gallery-displaySelectInstaxApp-01") }
    // Lets the page effect skip the online-print funnel report on its first run.
    var isInitialized = remember { mutableStateOf(false) }

    // Runs on every page change and indexes albumList with currentPage, so it relies on the list
    // being non-empty. isInstax needs at least one install flag and a "image/jpeg" item. Example:
    // a wide flag set and a JPEG page give true, while a video page gives false.
    LaunchedEffect(currentPage.intValue){
        val isInstax = (isInstallInstaxLinkWide.value || isInstallInstaxSquareLink.value || isInstallInstaxminiLink.value) && albumList[currentPage.intValue].gallery_format == "image/jpeg"
        // Any pending print funnel from the previous page is reported before the keys for this
        // page are written.
        if(FFPostHogTool.instaxViewSourceIsNotEmpty()){
            FFPostHogTool.instaxPrintFunnelPostHog()
        }
        FFPostHogTool.setInstaxPostHogKey("IS_VIEW_INSTAX_PRINT_BUTTON", isInstax && albumList[currentPage.intValue].gallery_format == "image/jpeg")
        FFPostHogTool.setInstaxPostHogKey("START_TIMESTAMP", System.currentTimeMillis())
        // Maps galleryType to a view source. An empty type or any unknown type falls to
        // "gallery_display".
        FFPostHogTool.setInstaxPostHogKey("VIEW_SOURCE",
            when (information.galleryType) { "CONTACT_SHEET_ALBUM" -> "album_contact_display"
                "SINGLE_ALBUM" -> "album_single_display"
                "TWO_IN_ONE_ALBUM" -> "album_2in1_display"
                "FILM_ALBUM" -> "album_film_display"
                else -> "gallery_display"}
        )
        // On the first run this only marks the effect as initialised. On later page changes the
        // online-print funnel from the previous page is reported first.
        if(isInitialized.value) {
            if(FFPostHogTool.onlinePrintViewSourceIsNotEmpty()) {
                FFPostHogTool.onlinePrintFunnelPostHog()
            }
        }else{
            isInitialized.value = true
        }
        // START_TIMESTAMP is written only when onlinePrintViewSourceIsNotEmpty() reports false at
        // this point.
        if(!FFPostHogTool.onlinePrintViewSourceIsNotEmpty()) {
            FFPostHogTool.setOnlinePrintPostHogKey("START_TIMESTAMP", System.currentTimeMillis())
        }
        // The same rule as the footer's transmitShow: Country.Japan and a JPEG item.
        FFPostHogTool.setOnlinePrintPostHogKey("IS_VIEW_ONLINE_PRINT_BUTTON", country == Country.Japan && albumList[currentPage.intValue].gallery_format == "image/jpeg")
        FFPostHogTool.setOnlinePrintPostHogKey("VIEW_SOURCE",
            when (information.galleryType) { "CONTACT_SHEET_ALBUM" -> "album_contact_display"
                "SINGLE_ALBUM" -> "album_single_display"
                "TWO_IN_ONE_ALBUM" -> "album_2in1_display"
                "FILM_ALBUM" -> "album_film_display"
                else -> "gallery_display"}
        )
        // Called with a key only, in the same way as the tile counters in InstaxOptionssRow.
        FFPostHogTool.setOnlinePrintPostHogKey("SOURCE_VIEW_COUNT")

        // Picks the screen id from the two button conditions. Example: isInstax false and
        // isJPNandJPG true give "gallery-displayNoInstax-01". Both false give
        // "gallery-DisplayShareOnly-01", and both true give "gallery-display-01".
        val isJPNandJPG = country == Country.Japan && albumList[currentPage.intValue].gallery_format == "image/jpeg"
        if (information.galleryType.isEmpty()) {
            pressHardBack.value = if(!isInstax && !isJPNandJPG) "gallery-DisplayShareOnly-01" else {if(!isInstax) "gallery-displayNoInstax-01" else if(!isJPNandJPG) "gallery-displayNoPrintGift-01" else "gallery-display-01"}
            pressInstaxImage.value ="gallery-displaySelectInstaxApp-01"
        } else {
            pressHardBack.value = if(!isInstax && !isJPNandJPG) "album-DisplayShareOnly-01" else {if(!isInstax) "album-displayNoInstax-01" else if(!isJPNandJPG) "album-displayNoPrintGift-01" else "album-display-01"}
            pressInstaxImage.value =  "album-displaySelectInstaxApp-01"
        }
        // Reports the screen id chosen for this page.
        FFPostHogTool.notifyScreen(pressHardBack.value)
    }

    // Scope for pager scrolls launched from click and dismiss callbacks, which are not composable.
    val coroutineScope = rememberCoroutineScope()

    // A second effect on the same key. It makes selectedPhotos hold only the new item and closes
    // the options row, so each page starts with the footer. Example: start position 2, swipe to 3
    // sets isChangeIndex, and swiping back to 2 leaves it true.
    LaunchedEffect(currentPage.intValue){
        selectedPhotos.clear()
        selectedPhotos.add(albumList[currentPage.intValue])
        if(currentPage.intValue != position)
            isChangeIndex.value = true
        openInstaxOptions.value = false
    }

    // Opened by any action that finds the current item's file missing.
    var openError = remember { mutableStateOf(false) }
    // The title has every "%s" and space removed. Dismissing runs the same exit sequence as back,
    // then passes the current item to onItemDelete.
    if(openError.value)
        ErrorDialog(
            title = stringResource( R.string.image_not_use_error_title).replace("%s", "").replace(" ", ""),
            desc = stringResource( R.string.image_not_use_error_a_desc),
            confirm = stringResource( R.string.image_not_use_error_a_ok),
            onDismiss = {
                openError.value = false
                information.currentIndex = -1
                onBeforePage(pagerState.currentPage, information.galleryType, pagerState.currentPage == position && !isChangeIndex.value)
                coroutineScope.launch {
                    // Snaps the pager onto the whole page it is currently on.
                    pagerState.scrollToPage(pagerState.currentPage)
                }
                onItemDelete(albumList[currentPage.intValue].gallery_id, albumList[currentPage.intValue].gallery_uri, information.galleryType)
            }
        )
    // System back while the info panel is closed. Both funnels are reported before onBeforePage.
    // The flag !(moved || isChangeIndex) equals the "== position && !isChangeIndex" form used in
    // the dialogs.
    BackHandler(!openInfo.value) {
        if(FFPostHogTool.onlinePrintViewSourceIsNotEmpty())
            FFPostHogTool.onlinePrintFunnelPostHog()
        if(FFPostHogTool.instaxViewSourceIsNotEmpty()) {
            FFPostHogTool.instaxPrintFunnelPostHog()
        }
        information.currentIndex = -1
        onBeforePage(pagerState.currentPage, information.galleryType, !(pagerState.currentPage != position || isChangeIndex.value))
        coroutineScope.launch {
            pagerState.scrollToPage(pagerState.currentPage)
        }
    }
    // notifyScreen runs on every recomposition while the dialog is open. Dismissing only closes
    // the dialog; confirming leaves through onBeforePage and then deletes the current item.
    if(openDeleteDialog.value) {
        FFPostHogTool.notifyScreen("gallery-singlePreview-02")
        DeleteImageDialog(onDismissRequest = { openDeleteDialog.value = false }, confirmButton = {
            FFPostHogTool.notifyButton("gallery-singlePreview-02-001")
            information.currentIndex = -1
            onBeforePage(pagerState.currentPage, information.galleryType, pagerState.currentPage == position && !isChangeIndex.value)
            coroutineScope.launch {
                pagerState.scrollToPage(pagerState.currentPage)
            }
            onItemDelete(albumList[currentPage.intValue].gallery_id, albumList[currentPage.intValue].gallery_uri, information.galleryType)
        })
    }
    // Toggled by the header's more button and drawn as an overlay at the end of this function.
    var showDeleteButton = remember{ mutableStateOf(false) }
    // Full screen wrapper with background color
    Box(
        modifier = Modifier
            .background(color = MaterialTheme.getCustomScheme().colorBg_1)
            .fillMaxHeight()
    ) {
        // Vertical layout inside the box
        Column(
            modifier = Modifier
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Header at the top with actions
            Header_01(
                number = HeaderEnum01.INFORMATION.number,
                onClickInformation = {
                    if(openInstaxOptions.value)
                        FFPostHogTool.notifyButton("${pressInstaxImage.value}-002")
                    else
                        FFPostHogTool.notifyButton("${pressHardBack.value}-002")
                    val gallery = albumList[pagerState.currentPage]
                    if (File(gallery.gallery_path).exists()) {
                        // The info panel opens only when the file at gallery_path exists;
                        // otherwise the error dialog is shown. This uses pagerState.currentPage
                        // directly instead of currentPage.
                        openInfo.value = true
                    } else {
                        openError.value = true
                    }
                },
                onClickMore = {
                    if(openInstaxOptions.value)
                        FFPostHogTool.notifyButton("${pressInstaxImage.value}-003")
                    else
                        FFPostHogTool.notifyButton("${pressHardBack.value}-003")
                    showDeleteButton.value = !showDeleteButton.value
                },
                onBackClick = {
                    if(openInstaxOptions.value)
                        FFPostHogTool.notifyButton("${pressInstaxImage.value}-001")
                    else
                        FFPostHogTool.notifyButton("${pressHardBack.value}-001")
                    if(FFPostHogTool.instaxViewSourceIsNotEmpty()) {
                        // The print funnel is reported before the online-print funnel, which is
                        // the reverse of the order used by system back.
                        FFPostHogTool.instaxPrintFunnelPostHog()
                    }
                    if(FFPostHogTool.onlinePrintViewSourceIsNotEmpty())
                        FFPostHogTool.onlinePrintFunnelPostHog()
                    information.currentIndex = -1
                    onBeforePage(pagerState.currentPage, information.galleryType, !(pagerState.currentPage != position || isChangeIndex.value))
                    coroutineScope.launch {
                        pagerState.scrollToPage(pagerState.currentPage)
                    }
                }
            )

            // Main content area
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f), // Main content area takes remaining space
            ) {
                // Horizontal pager for image previews
                LaunchedEffect(key1 = position) {
                    // Re-runs whenever position changes, for example when a new albumList or
                    // currentIndex yields a different start page, and jumps the pager there
                    // without animation.
                    pagerState.scrollToPage(position)
                }
                // Swiping is turned off while the info panel is open, so the panel's own previous
                // and next callbacks drive the page. gallery_type must exactly match a GalleryType
                // constant name, because valueOf throws IllegalArgumentException otherwise.
                HorizontalPager(
                        state = pagerState,
                        modifier = Modifier
                            .fillMaxHeight()
                            .padding(top = 20.dp, bottom = 10.dp)
                            .fillMaxWidth(),
                        userScrollEnabled = !openInfo.value
                    ) { page ->
                        ImageInDetail(
                            imageRes = rememberUpdatedState(albumList[page]).value,
                            getThumbnail,
                            type = GalleryType.valueOf(albumList[page].gallery_type),
                            getFrameDisplay = getFrameDisplay,
                            getImageByGalleryPath = getImageByGalleryPath,
                            onPreviousClicked = {
                                coroutineScope.launch {
                                    // There is no lower-bound check here; on page 0 the button is
                                    // disabled through isPreviousEnabled = page > 0.
                                    pagerState.animateScrollToPage(pagerState.currentPage - 1)
                                }
                            },
                            onNextClicked = {
                                coroutineScope.launch {
                                    // Stops at the last page. Example: with 4 items on page 3,
                                    // nothing scrolls.
                                    if (pagerState.currentPage < albumList.size - 1)
                                        pagerState.animateScrollToPage(pagerState.currentPage + 1)
                                }
                            },
                            isFromTop = isFromTop,
                            isPreviousEnabled =  page > 0,
                            isNextEnabled = page < albumList.size - 1 )
                    }
                    // Reading pagerState.currentPage here makes this scope recompose on every page
                    // change. The write then changes the key of both page effects, which is how a
                    // swipe reaches them.
                    currentPage.intValue = pagerState.currentPage
                }

                // Bottom bar with actions, or the instax app selection
                Box(modifier = Modifier.height(110.dp)) {
                    // The footer and the options row take turns in the same 110dp slot.
                    if (!openInstaxOptions.value) {
                        Footer_01(modifier = Modifier.align(Alignment.Center),
                            transmitShow = country == Country.Japan && albumList[currentPage.intValue].gallery_format == "image/jpeg",
                            instaxShow = (isInstallInstaxLinkWide.value || isInstallInstaxSquareLink.value || isInstallInstaxminiLink.value) && albumList[currentPage.intValue].gallery_format == "image/jpeg",
                            selectedImages = selectedPhotos,
                            onShareClick = {
                                val gallery = albumList[currentPage.intValue]
                                if (File(gallery.gallery_path).exists()) {
                                    images = listOf(gallery)
                                    // Storing the index lets position reopen this item when the
                                    // screen is shown again after sharing. The transmit handler
                                    // does the same.
                                    information.currentIndex = currentPage.intValue
                                    onShare(images)
                                } else {
                                    openError.value = true
                                }
                            }, onTransmitClick = {
                                val gallery = albumList[currentPage.intValue]
                                if (File(gallery.gallery_path).exists()) {
                                    images = listOf(gallery)
                                    information.currentIndex = currentPage.intValue
                                    onTransmitClick(images)
                                } else {
                                    openError.value = true
                                }
                            }, onInstaxClick = {
                                openInstaxOptions.value = true
                                FFPostHogTool.notifyScreen(pressInstaxImage.value)
                            },
                            onInstaxButtonId = pressHardBack.value + "-004",
                            onTransmitButtonId = pressHardBack.value + "-005",
                            onShareButtonId = pressHardBack.value + "-006")
                    } else {
                        Box(modifier = Modifier.align(Alignment.Center)) {
                            // Going back from the row only closes it. Each tile checks that the
                            // file exists, then passes the item and a package-name string to
                            // instaxImage. The event suffixes are -004 for wide, -005 for mini and
                            // -006 for square.
                            InstaxOptionssRow(isInstallInstaxLinkWide.value,
                                isInstallInstaxSquareLink.value,
                                isInstallInstaxminiLink.value,
                                onBackClick = { openInstaxOptions.value = false },
                                onLinkWideClick = {
                                    if(openInstaxOptions.value)
                                        FFPostHogTool.notifyButton("${pressInstaxImage.value}-004")
                                    if (File(albumList[currentPage.intValue].gallery_path).exists()) {
                                        instaxImage(albumList[currentPage.intValue], "com.elsadex.instaxLinkWide")
                                    } else {
                                        openError.value = true
                                    }
                                }, onSquareLinkClick = {
                                    if(openInstaxOptions.value)
                                        FFPostHogTool.notifyButton("${pressInstaxImage.value}-006")
                                    if (File(albumList[currentPage.intValue].gallery_path).exists()) {
                                        instaxImage(albumList[currentPage.intValue], "com.elsadex.instaxSquareLink")
                                    } else {
                                        openError.value = true
                                    }
                                }, onMiniLinkClick = {
                                    if(openInstaxOptions.value)
                                        FFPostHogTool.notifyButton("${pressInstaxImage.value}-005")
                                    if (File(albumList[currentPage.intValue].gallery_path).exists()) {
                                        instaxImage(albumList[currentPage.intValue], "com.elsadex.instaxminiLink")
                                    } else {
                                        openError.value = true
                                    }
                                }
                            )
                        }
                    }
                }
        }
        // tween(0) makes the panel appear and disappear with no visible fade.
        if (openInfo.value) {
            AnimatedVisibility(
                visible = openInfo.value && albumList.isNotEmpty(),
                enter =  fadeIn(tween(0)),
                exit = fadeOut(animationSpec = tween(0))
            ) {
                // The type is uppercased to match an InformationEnum constant name, and valueOf
                // throws if none matches.
                val gType = albumList[pagerState.currentPage].gallery_type.uppercase()
                val typeIndex = InformationEnum.valueOf(gType).number
                // Videos outside roll and 2-in-1 albums use the single video layout; the value is
                // written once, so drawing the panel doesn't draw it again
                openInfoIndex.intValue =
                    if ((albumList[pagerState.currentPage].gallery_format == "video/quicktime" || albumList[pagerState.currentPage].gallery_format == "video/mp4")
                        && typeIndex != InformationEnum.ROLL_ALBUM.number
                        && typeIndex != InformationEnum.TWO_IN_ONE_ALBUM.number) {
                        // Example: a "video/mp4" item whose type maps to SINGLE_ALBUM gets
                        // SINGLE_VIDEO_ALBUM's number.
                        InformationEnum.SINGLE_VIDEO_ALBUM.number
                    } else {
                        typeIndex
                    }
                // The three lambdas are previous, next and close, in that order.
                InformationInterfaceScreen(
                    information,
                    openInfoIndex.intValue,
                    currentPage.intValue,
                    showShootingPosition,
                    country,
                    {
                        // Steps back one item and sets the layout from that item's type alone,
                        // without the video rule above. On the first page it closes the panel
                        // instead.
                        if (pagerState.currentPage > 0) {
                            val page = pagerState.currentPage - 1
                            openInfoIndex.intValue = InformationEnum.valueOf(albumList[page].gallery_type.uppercase()).number
                            coroutineScope.launch {
                                pagerState.scrollToPage(page)
                            }
                        } else {
                            openInfo.value = false
                        }
                    },
                    {
                        // Steps forward one item in the same way. On the last page it closes the
                        // panel.
                        if (pagerState.currentPage < albumList.size - 1) {
                            val page = pagerState.currentPage + 1
                            images = listOf(albumList[page])
                            openInfoIndex.intValue = InformationEnum.valueOf(albumList[page].gallery_type.uppercase()).number
                            coroutineScope.launch {
                                pagerState.scrollToPage(page)
                            }
                        } else {
                            openInfo.value = false
                        }
                    },
                    { openInfo.value = false }
                )
            }
        }
    }

    // Delete button popup over the header, closed by tapping anywhere else
    if(showDeleteButton.value){
        // A full-screen overlay above everything else. Any tap or long press outside the popup
        // hides it.
        Box(modifier = Modifier
            .fillMaxSize()
            .combinedClickable(
                onLongClick = { showDeleteButton.value = false },
                onClick = { showDeleteButton.value = false }
            )
        )
        {
            // The popup sits at the top end, inside 136×100dp less its padding. Tapping it reports
            // suffix -007, hides the popup and opens the delete dialog.
            Box(modifier = Modifier
                .align(Alignment.TopEnd)
                .size(136.dp, 100.dp)
                .padding(top = 52.dp, end = 20.dp)
                .shadow(5.dp, RoundedCornerShape(4.dp))
                .clip(RoundedCornerShape(4.dp))
                .background(MaterialTheme.getCustomScheme().colorBg_2)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    if(openInstaxOptions.value)
                        FFPostHogTool.notifyButton("${pressInstaxImage.value}-007")
                    else
                        FFPostHogTool.notifyButton("${pressHardBack.value}-007")
                    showDeleteButton.value = false
                    openDeleteDialog.value = true
                }
            ) {
                Box(modifier = Modifier
                    .fillMaxHeight()
                    .width(58.dp))
                Box(modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 20.dp)) {
                    ButtonText(stringResource(R.string.galbum_large_view_10), Modifier)
                }
            }
        }
    }
}

/**
 * Draws the back icon, then one 80dp tile for each true flag in the order wide, mini, square, and
 * a fixed right margin at the end.
 */
@Composable
fun InstaxOptionssRow(
    isInstallInstaxLinkWide: Boolean,
    isInstallInstaxSquareLink: Boolean,
    isInstallInstaxminiLink: Boolean,
    onBackClick: () -> Unit,
    onLinkWideClick: () -> Unit,
    onSquareLinkClick: () -> Unit,
    onMiniLinkClick: () -> Unit
) {
    // ColumnScopeInstanceImpl gives access to ColumnScope's align extension outside a Column's
    // content lambda.
    Row(
        modifier = with(ColumnScopeInstanceImpl) { Modifier.Companion.align(Alignment.Companion.CenterHorizontally) },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Companion.Top
    ) {

        Image(
            painter = painterResource(id = MaterialTheme.getCustomScheme().back_two),
            contentDescription = null,
            modifier = Modifier.Companion
                .padding(start = 5.dp, top = 14.dp)
                .size(40.dp)
                .clickable { onBackClick() })
        // Each shown tile adds another weight(1F) spacer. With n tiles there are n+1 such spacers,
        // and they split the free width equally.
        Spacer(Modifier.Companion.weight(1F))
        if (isInstallInstaxLinkWide) {
            Column(
                modifier = Modifier.Companion
                    .width(80.dp)
                    .clickable{
                        // The counter key is recorded before the caller's handler runs; the mini
                        // and square tiles follow the same order.
                        FFPostHogTool.setInstaxPostHogKey("LINK_WIDE_COUNT")
                        onLinkWideClick()
                    },
                horizontalAlignment = Alignment.Companion.CenterHorizontally
            ) {
                Image(
                    ImageBitmap.imageResource(R.drawable.instax_link_wide),
                    "4",
                    Modifier.Companion
                        .width(52.dp)
                        .height(52.dp)
                )
                Spacer(
                    modifier = Modifier.Companion.width(4.dp)
                )
                ButtonText2(
                    stringResource(R.string.galbum_select_instax_wide),
                    modifier = Modifier.Companion.wrapContentWidth(),
                    lineHeight = 11.sp,
                    maxLines = 2,
                    textAlign = TextAlign.Companion.Center
                )
            }
            Spacer(Modifier.weight(1F))
        }
        if (isInstallInstaxminiLink) {
            Column(
                modifier = Modifier.Companion
                    .width(80.dp)
                    .clickable{
                        FFPostHogTool.setInstaxPostHogKey("MINI_LINK_COUNT")
                        onMiniLinkClick()
                    }
                ,
                horizontalAlignment = Alignment.Companion.CenterHorizontally
            ) {
                Image(
                    ImageBitmap.imageResource(R.drawable.instax_mini_link),
                    "4",
                    Modifier.Companion
                        .width(52.dp)
                        .height(52.dp)
                )
                Spacer(
                    modifier = Modifier.Companion.width(4.dp)
                )
                ButtonText2(
                    stringResource(R.string.galbum_select_instax_mini),
                    modifier = Modifier.Companion.wrapContentWidth(),
                    lineHeight = 11.sp,
                    maxLines = 2,
                    textAlign = TextAlign.Companion.Center
                )
            }
            Spacer(Modifier.weight(1F))
        }
        if (isInstallInstaxSquareLink) {
            Column(
                modifier = Modifier.Companion
                    .width(80.dp)
                    .clickable{
                        FFPostHogTool.setInstaxPostHogKey("SQUARE_LINK_COUNT")
                        onSquareLinkClick()
                    },
                horizontalAlignment = Alignment.Companion.CenterHorizontally
            ) {
                Image(
                    ImageBitmap.imageResource(R.drawable.instax_square_link),
                    "4",
                    Modifier.Companion
                        .width(52.dp)
                        .height(52.dp)
                )
                Spacer(
                    modifier = Modifier.Companion.width(4.dp)
                )
                ButtonText2(
                    stringResource(R.string.galbum_select_instax_square),
                    modifier = Modifier.Companion.wrapContentWidth(),
                    lineHeight = 11.sp,
                    maxLines = 2,
                    textAlign = TextAlign.Companion.Center
                )
            }
            Spacer(Modifier.weight(1F))
        }
        // A fixed 45dp margin after the last weighted spacer.
        Spacer(Modifier.width(45.dp))
    }
}
