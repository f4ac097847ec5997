/*
 * Builds the one pane every screen is drawn in, and holds the state the drawer, the bars, the
 * picked screen and the popup share. Each composition reads the top screen from
 * localNavigationState, collects the app state, and passes remembered holders and lazy flags to
 * helper builders. ScreenPickerContent draws the screen inside a SaveableStateProvider keyed by
 * the screen's URI. Effects do the one-time start work: the popup load, the network flag, the
 * firmware check and the forced update check. A lifecycle observer runs the resume and destroy
 * work, and the drawer's settled state is synced back through DrawerAnimateCompleted. The plain
 * setters and getters below let other functions write these state holders without owning them.
 */
package navigation.templates

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel

import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.shared.extension.networkEnabled
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.NavigationState
import com.elsadex.x_half.shared.viewmodel.screens.connection.updateNetWorkConnect
import com.elsadex.x_half.shared.viewmodel.screens.firmware.checkFirmwareInfo
import com.elsadex.x_half.shared.viewmodel.screens.galleryTopList.GalleryTopListState

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import navigation.checkForceUpdateInAlbum
import navigation.navigationProcessor

import screens.bars.Level1BottomBar
import screens.bars.TopBar
import screens.menu.FrameDisplay
import screens.menu.toDisplayText

import styling.customScheme

import unnamed.ConnectViewModel

import util.PermissionUtil

/** The menu actions hold the Router's navigation state under this name. */
typealias LocalNavigation = NavigationState

/**
 * The single pane every screen is shown in: the settings drawer, the top and bottom bars of the
 * two top lists, the picked screen, and the information popup over all of them.
 */
@Composable
fun OnePane(
    navigation: Navigation,
    saveableStateHolder: SaveableStateHolder,
    localNavigationState: MutableState<NavigationState>,
) {
    // Runs first in every composition of the pane.
    PermissionUtil.InitPermissionsChecker()

    // The top of the navigation stack; replacing localNavigationState's value recomposes the pane
    // with the new screen.
    val screenIdentifier = localNavigationState.value.topScreenIdentifier
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Collected as Compose state, so any change in the repository's app state recomposes the bars,
    // the drawer and the screen.
    val appState = navigation.events.dataRepository.appState.collectAsState()
    val drawerStates = rememberDrawerState(DrawerValue.Closed)
    val scrollState = rememberScrollState()
    val connectViewModel: ConnectViewModel = viewModel()

    val isScrollList = remember { mutableStateOf(false) }
    // The two list positions are kept here, outside the screens, and passed to the bottom bar
    // alongside the screen content.
    val mFirstVisibleItemIndexGallery = remember { mutableIntStateOf(0) }
    val mFirstVisibleItemIndexAlbum = remember { mutableIntStateOf(0) }

    // Filled by OnePaneTimelinePopupLoader, read by OnePanePopupContent
    val showPopup = remember { mutableStateOf(false) }
    // An empty string means there is no popup content; the start effect shows the popup only when
    // this is non-empty after loading.
    val htmlContent = remember { mutableStateOf("") }
    val htmlURL = remember { mutableStateOf("") }
    val recommendID = remember { mutableStateOf("") }
    val gmt = remember { mutableStateOf("") }
    val isImportantPopUp = remember { mutableStateOf(false) }

    // A new Lazy is made in each composition, so each flag is computed at most once per pass, and
    // only if the drawer reads it.
    val isBluetoothOn = lazy { appState.value.bluetoothEnabled }
    val isLocationOn = lazy { appState.value.locationEnabled }
    val hasConnectedDevice = lazy { HasConnectedDeviceCheck(navigation)() }
    val bluetoothConnected = lazy { appState.value.bleConnected }
    val isNearByDevicesPermissionNeedGranted = lazy { !PermissionUtil.isBlueToothPermissionGranted() }
    val locationSyncEnabled = lazy { appState.value.locationSyncEnabled }
    val isLocationPermissionGranted = lazy { PermissionUtil.isLocationPermissionGranted() }
    // Set by the print and gift menu row
    val isPrintAndGift = remember { mutableStateOf(false) }
    // The drawer rows show the stored frame display and whether the companion app is installed.
    val isFrameDisplay = mutableStateOf(
        FrameDisplay.fromCode(navigation.events.dataRepository.localSettings.frameDisplay)?.toDisplayText(context) ?: ""
    )
    // Not remembered, so every recomposition starts again from the current app state value.
    val intent = mutableStateOf(appState.value.isInstallXApp)

    // onePaneResumed reads the screen shown at the time of the resume.
    val currentScreenIdentifier by rememberUpdatedState(screenIdentifier)
    // The observer lives as long as this lifecycle owner; a new owner removes the old observer and
    // adds a new one.
    val lifecycleOwner = LocalLifecycleOwner.current
    // On resume, the lazies read repository.appState.value directly, not the collected state, so
    // they give values current when the resume work runs.
    DisposableEffect(lifecycleOwner) {
        // Resume work is launched in the composition scope and handed the screen shown at that
        // moment.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> scope.launch {
                    onePaneResumed(
                        currentScreenIdentifier, navigation, context, connectViewModel,
                        lazy { navigation.events.dataRepository.appState.value.bluetoothEnabled },
                        lazy { navigation.events.dataRepository.appState.value.locationEnabled },
                        lazy { HasConnectedDeviceCheck(navigation)() },
                        lazy { navigation.events.dataRepository.appState.value.bleConnected }
                    )
                }
                // The composition's scope is being cancelled at this point, so this runs at once.
                Lifecycle.Event.ON_DESTROY -> runBlocking { onePaneDestroyed(context) }
                else -> {}
            }
        }
        // Added after the observer is built, and removed in onDispose so a disposed pane gets no
        // more events.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // The information popup is loaded once and shown when it has content.
    LaunchedEffect(Unit) {
        // The loader is given this effect's scope; showPopup is set from htmlContent only after
        // the loader call returns.
        OnePaneTimelinePopupLoader(navigation, htmlContent, htmlURL, recommendID, gmt, isImportantPopUp)(this)
        setShowPopup(showPopup, getHtmlContent(htmlContent).isNotEmpty())
    }

    // A screen opened from the drawer is shown with the drawer shut.
    LaunchedEffect(screenIdentifier.uri) { OnePaneDrawerClose(drawerStates)(this) }

    // At start: the network flag, the camera firmware list (fetched while there is a network)
    // and the forced app update, whose answer the two top lists show.
    LaunchedEffect(Unit) {
        // The network flag is set from the context first, before the firmware check below runs.
        navigation.events.updateNetWorkConnect(context.networkEnabled())
        // The check receives the BLE connection state and the name of the screen shown when the
        // pane first composed.
        navigation.events.checkFirmwareInfo(appState.value.bleConnected, screenIdentifier.screen.asString)
        // Runs once per composition of the pane, because the effect's key never changes.
        checkForceUpdateInAlbum(navigation, context)
    }

    // The stored flag follows the drawer once each animation settles.
    LaunchedEffect(drawerStates) {
        // snapshotFlow emits only when currentValue changes, and currentValue changes only once an
        // open or close animation settles, so each finished move syncs once.
        snapshotFlow { drawerStates.currentValue }.collect { DrawerAnimateCompleted(drawerStates, navigation)() }
    }

    // Only the two top lists get the top and bottom bars; the screen names are compared as
    // strings.
    val isTopList = screenIdentifier.screen.asString == "TopPhotoList" || screenIdentifier.screen.asString == "TopAlbumList"
    // The safe cast gives null when the top screen's state is not a GalleryTopListState, and
    // haveImage is then false.
    val galleryTopListState =
        navigation.stateProvider.stateManager.screenStatesMap[screenIdentifier.uri]?.collectAsState()?.value as? GalleryTopListState
    val haveImage = galleryTopListState?.galleryTopList?.isNotEmpty() ?: false

    // Swipes work only while the drawer is open, so a swipe can shut it but not open it.
    ModalNavigationDrawer(
        drawerState = drawerStates,
        gesturesEnabled = drawerStates.isOpen,
        drawerContent = {
            ModalDrawerSheet(drawerContainerColor = MaterialTheme.customScheme.colorBg_1) {
                // The drawer's scroll position is the same scrollState the top bar's connectivity
                // handler receives.
                Column(Modifier.verticalScroll(scrollState)) {
                    // The three menu URLs come from JVM system properties, and a property that is
                    // not set becomes an empty string.
                    OnePaneDrawerSheetContent(
                        navigation, isBluetoothOn, hasConnectedDevice, appState.value.needUpdateFirmware,
                        isNearByDevicesPermissionNeedGranted, appState,
                        DKMPApp.InternetConnectivityState.needToRepair, DKMPApp.InternetConnectivityState.needToRepairDeviceName,
                        locationSyncEnabled, isLocationPermissionGranted, isLocationOn, bluetoothConnected,
                        scope, localNavigationState, drawerStates, context,
                        navigation.events.dataRepository.localSettings.showShareScreen, isPrintAndGift, isFrameDisplay,
                        System.getProperty("xhalf.menu.camera.url") ?: "",
                        System.getProperty("xhalf.menu.faq.url") ?: "",
                        System.getProperty("xhalf.menu.website.url") ?: "",
                        intent,
                    )
                }
            }
        },
    ) {
        // Both bars are empty slots on every screen except the two top lists.
        Scaffold(
            topBar = {
                if (isTopList) {
                    // haveImage is passed both as the image flag and as the 2-in-1 image flag.
                    TopBar(
                        navigationLevel = screenIdentifier.screen.navigationLevel,
                        bleConnectResult = appState.value.bleConnected,
                        needUpdateFirmware = appState.value.needUpdateFirmware,
                        haveImage = haveImage,
                        have2in1Image = haveImage,
                        getDeviceConnected = HasConnectedDeviceCheck(navigation),
                        onclick = InternetConnectivityHandler(screenIdentifier, scope, scrollState, drawerStates),
                        onIconClick = navigation.navigationProcessor(localNavigationState),
                        btShowConnect = BlePairingPermissionsAction(navigation, localNavigationState),
                        wlanShowConnect = WlanConnectPermissionsAction(navigation, localNavigationState),
                        calculateIntValueForPostHog = navigation.events.dataRepository.localSettings.calculateIntValueForPostHog,
                    )
                }
            },
            bottomBar = {
                if (isTopList) {
                    // Params that are not ScreenParams become null before they reach the
                    // navigation processor.
                    navigation.Level1BottomBar(
                        screenIdentifier,
                        { screen, params -> navigation.navigationProcessor(localNavigationState)(screen, params as? com.elsadex.x_half.shared.viewmodel.ScreenParams) },
                        mFirstVisibleItemIndexGallery.intValue,
                        mFirstVisibleItemIndexAlbum.intValue,
                    )
                }
            },
        ) { padding ->
            Box(Modifier.fillMaxSize().padding(padding)) {
                // Keying by URI gives each screen its own saved state, so a screen brought back
                // from the stack gets its rememberSaveable values back.
                saveableStateHolder.SaveableStateProvider(screenIdentifier.uri) {
                    ScreenPickerContent(
                        navigation,
                        screenIdentifier,
                        localNavigationState,
                        isScrollList,
                        mFirstVisibleItemIndexGallery,
                        mFirstVisibleItemIndexAlbum,
                        appState,
                        saveableStateHolder,
                    )()
                }
            }
        }
        // Drawn after the Scaffold in the drawer's content, so the popup sits on top of the bars
        // and the screen.
        AnimatedVisibility(visible = showPopup.value) {
            OnePanePopupContent(showPopup, htmlContent, htmlURL, recommendID, isImportantPopUp, navigation)(this)
        }
    }
}

/**
 * Writes into the holder that OnePane remembers, so the change recomposes the pane.
 */
internal fun setIsScrollList(isScrollList: MutableState<Boolean>, value: Boolean) {
    isScrollList.value = value
}

internal fun setMFirstVisibleItemIndexGallery(mFirstVisibleItemIndexGallery: MutableIntState, value: Int) {
    mFirstVisibleItemIndexGallery.intValue = value
}

internal fun setMFirstVisibleItemIndexAlbum(mFirstVisibleItemIndexAlbum: MutableIntState, value: Int) {
    mFirstVisibleItemIndexAlbum.intValue = value
}

/**
 * The start effect sets this to true only when the loaded popup HTML is not empty.
 */
internal fun setShowPopup(showPopup: MutableState<Boolean>, value: Boolean) {
    showPopup.value = value
}

/**
 * Reads the current value without keeping the holder.
 */
internal fun getHtmlContent(htmlContent: MutableState<String>): String = htmlContent.value

internal fun setHtmlContent(htmlContent: MutableState<String>, value: String) {
    htmlContent.value = value
}

internal fun getHtmlURL(htmlURL: MutableState<String>): String = htmlURL.value

internal fun setHtmlURL(htmlURL: MutableState<String>, value: String) {
    htmlURL.value = value
}

/**
 * Each of these reads or writes one remembered holder that the popup loader fills.
 */
internal fun getRecommendID(recommendID: MutableState<String>): String = recommendID.value

internal fun setRecommendID(recommendID: MutableState<String>, value: String) {
    recommendID.value = value
}

internal fun getGmt(gmt: MutableState<String>): String = gmt.value

internal fun setGmt(gmt: MutableState<String>, value: String) {
    gmt.value = value
}

/**
 * Read and written like the other popup fields; the loader sets it along with the HTML content.
 */
internal fun getIsImportantPopUp(isImportantPopUp: MutableState<Boolean>): Boolean = isImportantPopUp.value

internal fun setIsImportantPopUp(isImportantPopUp: MutableState<Boolean>, value: Boolean) {
    isImportantPopUp.value = value
}

/** The versionName of the installed app, as the force update check compares it. */
internal fun Context.getAppVersion(): String =
    packageManager.getPackageInfo(packageName, 0).versionName ?: ""
