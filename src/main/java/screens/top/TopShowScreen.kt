/*
 * Shows the gallery top screen: a pull-to-refresh list of gallery items grouped under sticky date
 * headers, with overlays for a forced update, missing storage permission, and pairing or WLAN
 * tutorials. TopShowScreen reads GalleryTopListState and groups galleryTopList by date with
 * splitGalleriesByDate. One LazyListState drives the list and all scroll logic: scrolling back to
 * the top, jumping to an index handed in by the caller, tracking which rows are visible, and
 * reporting scroll changes. Some effects write back into shared objects, such as returnFirstItem
 * in the state and currentIndexFromDetail in local settings. Analytics screen names are sent
 * through FFPostHogTool on several branches.
 */
package screens.top

import android.content.ActivityNotFoundException
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.galleryTopList.GalleryTopListState
import com.elsadex.x_half.shared.viewmodel.utils.splitGalleriesByDate
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import navigation.templates.isGooglePlayInstalled
import navigation.templates.openGooglePlay
import screens.common.Date1
import screens.common.Error
import screens.common.popupDialogs
import screens.connection.formatDate
import screens.menu.NoPairingAndNoPicturesScreen
import styling.customScheme
import util.PermissionUtil
import util.stringResource

@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
@Composable
fun TopShowScreen(
    mGalleryState: GalleryTopListState,
    getThumbnail: (Gallery) -> Any,
    onListItemClick: (Gallery) -> Unit = {},
    onScrollList: (Boolean) -> Unit = {},
    getDeviceConnected: () -> Boolean = { false },
    getFrameDisplay: () -> Int = { 0 },
    changeFirstVisibleItemIndexGallery: (Int) -> Unit = {},
    updateCancelTheDisplayMask: () -> Unit = {},
    currentIndex: Int,
    onUpdate: () -> Unit = {},
) {
    val forceUpdateTitle =
        stringResource(R.string.force_update_android_title)
    val forceUpdateDesc =
        stringResource(R.string.force_update_android_desc)
    val forceUpdateButton =
        stringResource(R.string.force_update_android_button)

    val context = LocalContext.current
    // The shown code only ever sets this to true, so once the force-update dialog appears it stays
    // composed.
    val isDialogShown: MutableState<Boolean> = remember { mutableStateOf(false) }

    // Keyed on isNeedForceUpdate, so the check runs again only when that value changes.
    LaunchedEffect(mGalleryState.isNeedForceUpdate) {
        if (mGalleryState.isNeedForceUpdate) {
            isDialogShown.value = true
        }
    }

    if (isDialogShown.value) {
        // This is called during composition, so the screen name is sent again on each
        // recomposition while the dialog is visible.
        FFPostHogTool.notifyScreen("appForceUpdate-01")
        popupDialogs(
            forceUpdateTitle,
            forceUpdateDesc,
            "",
            forceUpdateButton,
            false,
            Error(),
            {},
            click = {
                FFPostHogTool.notifyButton("appForceUpdate-01-001")
                if (isGooglePlayInstalled(context)) {
                    openGooglePlay(context, context.packageName)
                } else {
                    val intent = CustomTabsIntent.Builder().build()
                    // If no activity can open the URL, the exception is swallowed and nothing
                    // happens; the dialog stays up.
                    try { intent.launchUrl(context, Uri.parse(mGalleryState.forceUpdateURL)) } catch (e: ActivityNotFoundException) { }
                }
            }
        )
    }

    // getFrameDisplay is read once and remembered, so later changes in its value do not reach the
    // items.
    val frameDisplay = remember { getFrameDisplay() }

    val groupedGalleries = mGalleryState.galleryTopList
    val permissionCheckTrigger = remember { mutableStateOf(false) }
    val lifecycleOwner = LocalLifecycleOwner.current

    // Returning here skips every effect and the whole list below. The trigger flag is remembered
    // above the return, so it survives into the next composition that has the permission.
    if (!PermissionUtil.isStoragePermissionGranted()) {
        FFPostHogTool.notifyScreen("gallery-noPhotoAccessMermission-01")
        NoPairingAndNoPicturesScreen(4)
        permissionCheckTrigger.value = true
        return
    }

    // repeatOnLifecycle reruns the block on every resume. onUpdate is called only on the first
    // resume after a composition that lacked the permission, because the flag is cleared before
    // the call.
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // Reload once the screen resumes after the permission was missing
            if (permissionCheckTrigger.value) {
                permissionCheckTrigger.value = false
                onUpdate()
            }
        }
    }

    // One flag per date group, filled once for each number of groups, not on every recomposition.
    val expandedDates = remember(groupedGalleries.size) {
        mutableStateListOf<Boolean>().apply { addAll(List(groupedGalleries.size) { false }) }
    }

    val listState = rememberLazyListState()

    // Scroll-to-top request. If the list is already at row 0, the flag is cleared at once.
    // Otherwise the list animates to row 0, and the effect below clears the flag once scrolling
    // stops. A request made while a scroll is already in progress is ignored here.
    LaunchedEffect(mGalleryState.returnFirstItem) {
        if (mGalleryState.returnFirstItem && !listState.isScrollInProgress) {
            if (listState.firstVisibleItemIndex != 0) {
                listState.animateScrollToItem(0)
            } else {
                mGalleryState.returnFirstItem = false
            }
        }
    }

    // Finishes the returnFirstItem handshake: when any scroll, including the animated one above,
    // ends with the flag still set, the flag is reset to false.
    LaunchedEffect(listState.isScrollInProgress) {
        if (!listState.isScrollInProgress && mGalleryState.returnFirstItem) {
            mGalleryState.returnFirstItem = false
        }
    }

    // Each entry pairs a date string (first) with that date's galleries (second). It is recomputed
    // on every composition of this screen.
    val subPages = splitGalleriesByDate(groupedGalleries)

    if (DKMPApp.InternetConnectivityState.bleConnected) {
        if (subPages.isNotEmpty()) {
            FFPostHogTool.notifyScreen("gallery-pairingTutorial-02")
        } else {
            FFPostHogTool.notifyScreen("gallery-pairingTutorial-01")
        }
    }

    // Read at composition time. When isSameIndex is set, the jump to currentIndex below is
    // skipped.
    val isSameIndex = FFSdkWrapperAndroidManager.kmp.navigation.events
        .dataRepository.localSettings.isSameIndex
    // Walks the sections to turn a flat gallery index into a list position, adding one for each
    // header. For sections [A:[g0,g1], B:[g2]] and currentIndex 2: header A gives 1, g0 gives 2,
    // g1 gives 3, header B gives 4, and g2 matches, so the list scrolls to position 4. An index
    // past the last gallery causes no scroll.
    LaunchedEffect(currentIndex) {
        if (currentIndex >= 0 && !isSameIndex) {
            // List positions count one date header per section plus one row per gallery
            var targetIndex = 0
            var flatIndex = 0
            for (subPage in subPages) {
                targetIndex++
                for (item in subPage.second) {
                    if (flatIndex == currentIndex) {
                        listState.scrollToItem(maxOf(targetIndex, 0), -120)
                        // After a successful jump, currentIndexFromDetail is reset to -1 in local
                        // settings.
                        FFSdkWrapperAndroidManager.kmp.navigation.events
                            .dataRepository.localSettings.currentIndexFromDetail = -1
                        return@LaunchedEffect
                    }
                    targetIndex++
                    flatIndex++
                }
            }
        }
    }

    // Holds the previous first visible position so the effect below can detect when a threshold is
    // crossed. Positions count headers as well as gallery rows.
    val previousFirstVisibleItemIndexGallery = remember { mutableIntStateOf(0) }
    val mFirstVisibleItemIndexGallery by remember {
        derivedStateOf { listState.firstVisibleItemIndex }
    }
    // The callback fires when the first visible position crosses 10 in either direction (8 to 12
    // reports 12, but 12 to 11 does not). It also fires when scrolling has stopped and the list
    // either just left position 0 or sits at 0.
    LaunchedEffect(mFirstVisibleItemIndexGallery) {
        if ((previousFirstVisibleItemIndexGallery.intValue <= 10 && mFirstVisibleItemIndexGallery > 10)
            || (previousFirstVisibleItemIndexGallery.intValue > 10 && mFirstVisibleItemIndexGallery <= 10)
        ) {
            changeFirstVisibleItemIndexGallery(mFirstVisibleItemIndexGallery)
        }
        if (!listState.isScrollInProgress
            && ((previousFirstVisibleItemIndexGallery.intValue == 0 && mFirstVisibleItemIndexGallery > 0) || mFirstVisibleItemIndexGallery == 0)
        ) {
            changeFirstVisibleItemIndexGallery(mFirstVisibleItemIndexGallery)
        }
        previousFirstVisibleItemIndexGallery.intValue = mFirstVisibleItemIndexGallery
    }

    // Wrapped in derivedStateOf so readers recompose only when the boolean flips, not on every
    // scroll frame.
    val isRecommendScrollInProgress by remember {
        derivedStateOf { listState.isScrollInProgress }
    }

    val pageLoaded = remember { mutableStateOf(false) }
    val refreshing = remember { mutableStateOf(false) }
    // Pulling down calls onUpdate. The indicator's spinning state comes from refreshing, not from
    // onUpdate.
    val refreshState = rememberPullRefreshState(refreshing = refreshing.value, onRefresh = onUpdate)

    Box(
        contentAlignment = Alignment.TopStart
    ) {

        // While isDelete is true, the whole list is hidden with an animation.
        androidx.compose.animation.AnimatedVisibility(
            visible = !mGalleryState.isDelete
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 1500.dp)
                    .align(Alignment.Center)
                    .background(MaterialTheme.customScheme.colorBg_1),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                val visibleItemList = remember { mutableStateOf<List<Any>>(emptyList()) }
                // The keys are captured only when scrolling starts or stops or pageLoaded changes,
                // not on every frame. Items receive the list as imageBitmapState.
                LaunchedEffect(listState.isScrollInProgress, pageLoaded.value) {
                    // Keys of the rows currently on screen
                    visibleItemList.value = listState.layoutInfo.visibleItemsInfo.map { it.key }
                }

                val firstHeaderIndex = remember { mutableIntStateOf(0) }
                Box(
                    modifier = Modifier
                        .pullRefresh(refreshState),
                    contentAlignment = Alignment.TopStart
                ) {
                    LazyColumn(
                        state = listState,
                        content = {
                            subPages.forEachIndexed { sectionIndex, section ->
                                stickyHeader {
                                    DateHeader(
                                        date = section.first,
                                    )
                                }
                                // gallery_id serves as the item key. LazyColumn throws on
                                // duplicate keys, and gallery_date (kept to the second) repeats
                                // for pictures taken in the same second.
                                items(
                                    count = section.second.size,
                                    key = { section.second[it].gallery_id },
                                    contentType = { "gallery_item_$sectionIndex" }
                                ) {
                                    val item = section.second[it]
                                    // A thumbnail is requested each time this item is composed,
                                    // for example when it scrolls back into view.
                                    var bitMap = getThumbnail(item)

                                    GalleryImageItem(
                                        gallery = item,
                                        thumbnail = bitMap,
                                        frameDisplay = frameDisplay,
                                        getVisible = listState,
                                        isGrid = mGalleryState,
                                        type = if(!isVideo(item)) {"0"} else {"1"},
                                        imageBitmapState = visibleItemList,
                                        modifier = Modifier.noRippleClickable {
                                            onListItemClick(item)
                                        }
                                    )
                                }
                            }
                        }
                    )
                    PullRefreshIndicator(
                        refreshing = refreshing.value,
                        state = refreshState,
                        modifier = Modifier.align(Alignment.TopCenter)
                    )
                }




            }
        }

        // Drawn after the list inside the same Box, so the mask covers it. It appears when the
        // cancel-mask flag is set and no device is connected.
        if (mGalleryState.isCancelTheDisplayMask && !getDeviceConnected()) {
            NoPairingAndNoPicturesScreen(1, groupedGalleries.isEmpty(), true, updateCancelTheDisplayMask)
        }
        // Device connected over BLE without WLAN and no galleries yet: shows the WLAN tutorial.
        // The effects are keyed on groupedGalleries, so each screen name is sent once per list
        // value, not on each recomposition.
        if (getDeviceConnected() && DKMPApp.InternetConnectivityState.bleConnected && !DKMPApp.InternetConnectivityState.wlanConnected && groupedGalleries.isEmpty()) {
            LaunchedEffect(groupedGalleries) {
                FFPostHogTool.notifyScreen("gallery-wlanConnectTutorial-01")
            }
            NoPairingAndNoPicturesScreen(3)
        } else if (groupedGalleries.isNotEmpty()) {
            LaunchedEffect(groupedGalleries) {
                FFPostHogTool.notifyScreen("gallery-wlanConnectTutorial-02")
            }
        }

        // Passes each change of the scroll-in-progress flag to onScrollList, including the initial
        // false on first composition.
        LaunchedEffect(isRecommendScrollInProgress) {
            FFLog.d("common", "TopShowScreen: $isRecommendScrollInProgress")
            onScrollList(isRecommendScrollInProgress)
        }
    }

}

@Composable
fun DateHeader(date: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = MaterialTheme.customScheme.colorBg_1),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // Every "." is removed from the date string before it goes to formatDate.
        Date1(formatDate(date.replace(".","")), Modifier.padding(top = 40.dp))
    }

}

internal fun isVideo(gallery: Gallery): Boolean {
    // Any format other than exactly "image/jpeg" is treated as video.
    return gallery.gallery_format != "image/jpeg"
}
