/*
 * Renders the album top screen from an AlbumTopListState and reports scrolling, refresh and clicks
 * back through the callbacks it is given. A force-update dialog is handled first and does not
 * depend on storage permission. When storage permission is granted, the gallery entries are sorted
 * into four per-type lists and rendered, with the film list, as sections of a pull-to-refresh
 * LazyColumn. A binary flag string records which of the five lists hold data and is sent to
 * analytics and local settings. Without permission, a no-access screen is shown and a flag is set
 * so that the next RESUMED state after the grant calls onUpdate.
 */
package screens.album

import android.content.ActivityNotFoundException
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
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
import androidx.compose.runtime.derivedStateOf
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
import com.elsadex.x_half.shared.viewmodel.screens.album.AlbumListType
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.AlbumTimeListType
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.AlbumTopListState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import navigation.templates.isGooglePlayInstalled
import navigation.templates.openGooglePlay
import screens.common.Error
import screens.common.popupDialogs
import screens.menu.NoPairingAndNoPicturesScreen
import styling.customScheme
import util.PermissionUtil
import util.stringResource

/**
 * Opts into the experimental Material pull-refresh API; getDeviceConnected defaults to reporting
 * no connection, so a caller that omits it can still get the mask overlay below.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AlbumListScreen(
    albumTopListState: AlbumTopListState,
    getThumbnail: (Int) -> ByteArray,
    onMoreIconClick: (Screen, AlbumTimeListType) -> Unit,
    onItemClick: (Gallery, AlbumListType) -> Unit,
    onFilmItemClick: (Album, AlbumListType) -> Unit,
    changeFirstVisibleItemIndexAlbum: (Int) -> Unit = { },
    onScrollList: (Boolean) -> Unit = { },
    updateCancelTheDisplayMask: () -> Unit = {},
    onUpdate: () -> Unit,
    getDeviceConnected : () -> Boolean = {false},
) {
    val forceUpdateTitle = stringResource(R.string.force_update_android_title)
    val forceUpdateDesc = stringResource(R.string.force_update_android_desc)
    val forceUpdateButton = stringResource(R.string.force_update_android_button)
    val context = LocalContext.current

    // Kept in remembered state so the dialog stays visible across recompositions; only the effect
    // below sets it.
    val isDialogShown = remember { mutableStateOf(false) }


    // The effect restarts whenever isNeedForceUpdate changes value, and only a true value opens
    // the dialog.
    LaunchedEffect(albumTopListState.isNeedForceUpdate) {
        if (albumTopListState.isNeedForceUpdate) {
            isDialogShown.value = true
        }
    }

    if (isDialogShown.value) {
        FFPostHogTool.notifyScreen("appForceUpdate-01")
        popupDialogs(
            title = forceUpdateTitle,
            content = forceUpdateDesc,
            verifyButton = forceUpdateButton,
            error = Error(),
            click = {
                FFPostHogTool.notifyButton("appForceUpdate-01-001")
                if (isGooglePlayInstalled(context)) {
                    // Opens the store listing for this app's own package name.
                    openGooglePlay(context, context.packageName)
                } else {
                    // Without Google Play, falls back to a Custom Tab on forceUpdateURL; if no
                    // activity can handle it, the ActivityNotFoundException is caught and nothing
                    // opens.
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    try { customTabsIntent.launchUrl(context, Uri.parse(albumTopListState.forceUpdateURL)) } catch (e: ActivityNotFoundException) { }
                }
                albumTopListState.isNeedForceUpdate = false
            },
        )
    }

    // Set to true in the no-permission branch, so the resume loop can tell that permission was
    // granted later.
    val permissionChanged = remember { mutableStateOf(false) }

    val owner = LocalLifecycleOwner.current

    val isGalleryLoaded = remember {
        mutableStateOf(false)
    }

    if (PermissionUtil.isStoragePermissionGranted()) {

        // This effect enters composition only once permission is granted, and repeatOnLifecycle
        // runs its block again on every return to RESUMED.
        LaunchedEffect(owner) {
            owner.repeatOnLifecycle(Lifecycle.State.RESUMED){
                // Reload once the storage permission has been granted after being missing
                if (permissionChanged.value) {
                    onUpdate()
                    permissionChanged.value = false
                }
            }

        }

        // A mutable copy of the film albums, used as a section source and in the emptiness checks.
        val filmList = albumTopListState.filmAlbumList.toMutableList()

        // These buckets are created empty on every recomposition and filled by the loop below, so
        // they always mirror the current galleryListItems.
        val singleList = mutableListOf<Gallery>()
        val twoInOneList = mutableListOf<Gallery>()
        val rollList = mutableListOf<Gallery>()
        val contactSheetList = mutableListOf<Gallery>()

        val isRefreshing = remember {
            mutableStateOf(false)
        }

        // Pulling the list down calls onUpdate directly.
        val refreshState = rememberPullRefreshState(
            refreshing = isRefreshing.value,
            onRefresh = onUpdate,
        )

        // Entries whose _type is not one of these four keys find no bucket and are skipped by the
        // ?.let in the loop.
        val albumLists = mutableMapOf(
            AlbumListType.SINGLE_ALBUM to singleList,
            AlbumListType.TWO_IN_ONE_ALBUM to twoInOneList,
            AlbumListType.ROLL_ALBUM to rollList,
            AlbumListType.CONTACT_SHEET_ALBUM to contactSheetList,
        )

        val galleryListItems = albumTopListState.galleryListItems

        // The initial value is computed before the loop runs, so only the film flag can be set
        // here. For example, a non-empty film list gives "10000".
        val postHogValue = remember {
            mutableStateOf(
                calculateStringValue(
                    filmList.isNotEmpty(),
                    singleList.isNotEmpty(),
                    twoInOneList.isNotEmpty(),
                    rollList.isNotEmpty(),
                    contactSheetList.isNotEmpty(),
                )
            )
        }

        // Writes the current flag string on every composition, not just when it changes.
        FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.calculateIntValueForPostHog = postHogValue.value

        // Each entry adds only its Gallery elements to the bucket chosen by _type.
        for((index, galleryList) in galleryListItems.withIndex()){
            albumLists[galleryList._type]?.let {
                it.addAll(galleryList._galleryListItems.filterIsInstance<Gallery>())

                // The analytics step runs on the last entry, after all buckets are filled. It is
                // inside the ?.let, so it does not run if that entry's type has no bucket or if
                // the list is empty.
                if(index == galleryListItems.size - 1){
                    if(!isGalleryLoaded.value){
                        // Flag order is film, single, two-in-one, roll, contact sheet. For
                        // example, empty film and two-in-one lists with the others filled give
                        // "01011" and the event "album-top-01-01011".
                        postHogValue.value = calculateStringValue(
                            filmList.isNotEmpty(),
                            singleList.isNotEmpty(),
                            twoInOneList.isNotEmpty(),
                            rollList.isNotEmpty(),
                            contactSheetList.isNotEmpty(),
                        )
                        FFPostHogTool.notifyScreen("album-top-01-${postHogValue.value}")
                        FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.calculateIntValueForPostHog = postHogValue.value
                        // Remembered, so the event is sent once for as long as this branch stays
                        // in composition.
                        isGalleryLoaded.value = true

                    }
                }
            }
        }

        // derivedStateOf makes readers recompose only when the derived value changes, not on every
        // scroll frame.
        val listState = rememberLazyListState()
        val isRecommendScrollInProgress = remember {
            derivedStateOf { listState.isScrollInProgress }
        }
        val firstVisibleItemIndex = remember {
            derivedStateOf { listState.firstVisibleItemIndex }
        }

        val isFilmItemClick = remember {
            mutableStateOf(false)
        }

        // Reports the first visible index to the caller each time it changes.
        LaunchedEffect(firstVisibleItemIndex.value) {
            changeFirstVisibleItemIndexAlbum(firstVisibleItemIndex.value)
        }

        /**
         * Scrolls back to the first item when requested
         * */
        LaunchedEffect(albumTopListState.returnFirstItem) {
            if (albumTopListState.returnFirstItem) {
                // Does not jump while the user is scrolling. The request stays pending because the
                // flag is not cleared here.
                if(!listState.isScrollInProgress){
                    listState.scrollToItem(0)
                }
            }
        }
        // Clears the flag once scrolling stops. The effect above restarts only when the key
        // changes, so the flag must go back to false for a later request to trigger it again.
        LaunchedEffect(listState.isScrollInProgress){
            if(!listState.isScrollInProgress && albumTopListState.returnFirstItem) {
                albumTopListState.returnFirstItem = false
            }
        }

        // Logs and reports every change between scrolling and idle.
        LaunchedEffect(isRecommendScrollInProgress.value) {
            FFLog.d(
                "common",
                "TopShowScreen: " + isRecommendScrollInProgress.value,
            )
            onScrollList(isRecommendScrollInProgress.value)
        }

        Box(
            modifier = Modifier.background(color = MaterialTheme.customScheme.colorBg_1),
            contentAlignment = Alignment.TopStart
        ) {
            // The pullRefresh modifier on the list feeds drag gestures to refreshState.
            LazyColumn(
                modifier = Modifier
                    .padding(start = 32.dp)
                    .pullRefresh(refreshState),
                state = listState
            ) {
                // Sections appear in this order: single, two-in-one, film, contact sheet and roll,
                // then a footer spacer. Each shares postHogValue.
                item {
                    with(SingleAlbumItem(singleList, getThumbnail, postHogValue, onMoreIconClick, onItemClick)) { invoke() }
                }

                item {
                    with(TwoInOneAlbumItem(twoInOneList, getThumbnail, postHogValue, onMoreIconClick, onItemClick)) { invoke() }
                }

                item {

                    FilmAlbumItemContent(filmList, postHogValue, isFilmItemClick, onMoreIconClick, onFilmItemClick).invoke(this)
                }

                item {

                    ContactSheetAlbumItemContent(contactSheetList, getThumbnail, postHogValue, onMoreIconClick, onItemClick).invoke(this)
                }

                item {

                    RollAlbumItemContent(rollList, getThumbnail, postHogValue, onMoreIconClick, onItemClick).invoke(this)
                }

                item {
                    /*** footer Section ***/

                    AlbumListSpacerItem()
                }
            }

            // The overlay is shown only when the mask flag is set and no device is reported as
            // connected. Its second argument is true when all five lists are empty.
            if(albumTopListState.isCancelTheDisplayMask && !getDeviceConnected.invoke()) {
                NoPairingAndNoPicturesScreen(
                    1,
                    filmList.isEmpty() && singleList.isEmpty() && twoInOneList.isEmpty() && rollList.isEmpty() && contactSheetList.isEmpty(),
                    false,
                    ){
                    updateCancelTheDisplayMask()
                }
            }

            // Keys are compared by equality, so rebuilt lists with the same contents do not
            // restart the effect. The event depends on whether every list is empty and is sent
            // only without a BLE connection.
            LaunchedEffect(filmList,singleList, twoInOneList,rollList,contactSheetList) {
                if(!DKMPApp.InternetConnectivityState.bleConnected) {
                    if(filmList.isEmpty() && singleList.isEmpty() && twoInOneList.isEmpty() && rollList.isEmpty() && contactSheetList.isEmpty()) {
                        FFPostHogTool.notifyScreen("album-pairingTutorialUnPaired-01")
                    }else{
                        FFPostHogTool.notifyScreen("album-pairingTutorialUnPaired-02")
                    }
                }
            }

            // Drawn inside the Box after the list, so it overlays the list at the top centre.
            PullRefreshIndicator(
                refreshing = isRefreshing.value,
                state = refreshState,
                modifier = Modifier.align(Alignment.TopCenter)
            )
        }
    } else {
        // permissionChanged is set during composition, so the resume loop reloads the data on the
        // first RESUMED state after permission is granted.
        FFPostHogTool.notifyScreen("album-noPhotoAccessMermission-01")
        NoPairingAndNoPicturesScreen(5)
        permissionChanged.value = true
    }
}

/**
 * Returns one character per argument, in argument order. For example, (true, false, false, true,
 * false) gives "10010", and no arguments give an empty string.
 */
fun calculateStringValue(vararg bools: Boolean): String {
    // Encodes each flag as one binary digit
    val binaryString: (Boolean) -> CharSequence = { if (it) "1" else "0" }
    return bools.joinToString("", transform = binaryString)
}
