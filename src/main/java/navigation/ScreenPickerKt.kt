/*
 * Draws the screen on top of the navigation. It returns at once for any other identifier, collects
 * that screen's state flow from the state manager, and handles the top photo list, the welcome and
 * terms pages and a few menu pages itself. Every other screen goes to the five area pickers, which
 * are all composed in turn with the same arguments and the collected state.
 */
package navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope

import com.elsadex.x_half.shared.model.AppState
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.ScreenParams
import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.countrysetting.CountrySettingParams
import com.elsadex.x_half.shared.viewmodel.screens.frameDisplay.FrameDisplayState
import com.elsadex.x_half.shared.viewmodel.screens.frameDisplay.setFrameDisplay
import com.elsadex.x_half.shared.viewmodel.screens.galleryTopList.GalleryTopListState
import com.elsadex.x_half.shared.viewmodel.screens.galleryTopList.updateGalleryCancelTheDisplayMask
import com.elsadex.x_half.shared.viewmodel.screens.information.InformationListParams
import com.elsadex.x_half.shared.viewmodel.screens.inquiry.InquiryState
import com.elsadex.x_half.shared.viewmodel.screens.sharesetting.ShareSettingState
import com.elsadex.x_half.shared.viewmodel.screens.sharesetting.setShareSetting
import com.elsadex.x_half.shared.viewmodel.screens.terms.TermsParams
import com.elsadex.x_half.shared.viewmodel.screens.terms.TermsState
import com.elsadex.x_half.shared.viewmodel.screens.terms.agreeToPrivacyPolicy
import com.elsadex.x_half.shared.viewmodel.screens.theme.ThemeState
import com.elsadex.x_half.shared.viewmodel.screens.theme.setTheme
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.selectThumbnailOrEmpty

import kotlinx.coroutines.launch

import navigation.templates.HasConnectedDeviceCheck

import screens.menu.FrameDisplayScreen
import screens.menu.InquiryScreen
import screens.menu.OSSScreen
import screens.menu.ShareSettingScreen
import screens.menu.ThemeScreen
import screens.menu.WelcomeScreen
import screens.menu.terms.TermsScreen
import screens.top.TopShowScreen

/**
 * Shows the composable of the screen on top of the navigation, with the state StateManager holds
 * for it. The other screens are picked by the area pickers beside this file.
 */
@Composable
fun ScreenPicker(
    navigation: Navigation,
    appState: AppState,
    screenIdentifier: ScreenIdentifier,
    navigate: (Screen, ScreenParams?) -> Unit,
    navigateUp: () -> Unit,
    onScrollList: (Boolean) -> Unit,
    changeFirstVisibleItemIndexGallery: (Int) -> Unit,
    changeFirstVisibleItemIndexAlbum: (Int) -> Unit,
    onUpdate: (() -> Unit)?,
) {
    // A screen that hands over to another while it is drawn has left the navigation, with its
    // state, before OnePane draws the new top screen: until then it is not drawn again.
    if (navigation.navigationState.topScreenIdentifier.uri != screenIdentifier.uri) return
    // collectAsState subscribes to the screen's flow, so each new state value recomposes this
    // picker and the branch below; with no entry in the map the state is null, and the casts below
    // then throw.
    val screenState: ScreenState? =
        navigation.stateProvider.stateManager.screenStatesMap[screenIdentifier.uri]?.collectAsState()?.value
    val localSettings = navigation.events.dataRepository.localSettings

    when (screenIdentifier.screen) {
        // A tapped picture opens InformationList with no album type and an empty list. This
        // thumbnail lambda gets a Gallery and looks it up by gallery_id, while the gallery
        // pickers' lambdas pass an id straight through.
        Screen.TopPhotoList -> TopShowScreen(
            mGalleryState = screenState as GalleryTopListState,
            getThumbnail = { navigation.events.dataRepository.localDb.selectThumbnailOrEmpty(it.gallery_id) },
            onListItemClick = { navigate(Screen.InformationList, InformationListParams(it.gallery_id, galleryList = emptyList())) },
            onScrollList = onScrollList,
            getDeviceConnected = HasConnectedDeviceCheck(navigation),
            getFrameDisplay = { localSettings.frameDisplay },
            changeFirstVisibleItemIndexGallery = changeFirstVisibleItemIndexGallery,
            updateCancelTheDisplayMask = { navigation.events.updateGalleryCancelTheDisplayMask(false) },
            currentIndex = localSettings.currentIndexFromDetail,
            // pulling the list down scans the saved folders for pictures not in the gallery yet
            onUpdate = onUpdate ?: rememberCoroutineScope().let { scope -> { scope.launch { navigation.saveOutAndRefreshGallery() } } },
        )

        // Welcome leads to Terms with default params, which starts the first-run chain through
        // Terms, CountrySetting, AnalyzingInfo and UsageInfo.
        Screen.Welcome -> WelcomeScreen(onNext = { navigate(Screen.Terms, TermsParams()) })

        // isNewEdition is true when either the utilization-protocol flag or the privacy-policy
        // flag of the state is set. Agreement is recorded before moving on: opened from the menu,
        // the page only goes back, while at first run it continues to country setting.
        Screen.Terms -> (screenState as TermsState).let { state ->
            TermsScreen(
                state = state,
                isNewEdition = state.utilizationProtocolState || state.privacyPolicyStatus,
                onNextPage = {
                    navigation.events.agreeToPrivacyPolicy()
                    if (state.isFromMenu) navigateUp() else navigate(Screen.CountrySetting, CountrySettingParams())
                },
            )
        }

        // The shown theme comes from appState rather than ThemeState, and a change is sent through
        // setTheme.
        Screen.Theme -> ThemeScreen(
            state = screenState as ThemeState,
            theme = appState.theme,
            onNavigateUp = navigateUp,
            onThemeChange = { navigation.events.setTheme(it) },
        )

        Screen.FrameDisplay -> FrameDisplayScreen(
            state = screenState as FrameDisplayState,
            onBeforePage = navigateUp,
            setFrameDisplay = { navigation.events.setFrameDisplay(it) },
            errorHandling = { _, _ -> },
        )

        Screen.Inquiry -> InquiryScreen(
            inquiryState = screenState as InquiryState,
            onBeforePage = navigateUp,
        )

        Screen.OSS -> OSSScreen(onBeforePage = navigateUp)

        // The switch shows the stored showShareScreen flag, the same flag the gallery branches
        // read to choose between sharing at once and opening the Share screen.
        Screen.ShareSetting -> ShareSettingScreen(
            state = screenState as ShareSettingState,
            showShareScreen = localSettings.showShareScreen,
            onNavigateUp = navigateUp,
            onShowShareScreenChange = { navigation.events.setShareSetting(it) },
        )

        else -> {
            // All five pickers are composed for every screen that reaches this branch, in this
            // order, and each one draws only the screens its own when lists. A screen listed in
            // two pickers would be drawn twice, so each screen must appear in exactly one picker.
            MenuScreenPicker(
                navigation, appState, screenIdentifier, screenState, navigate, navigateUp, onScrollList,
                changeFirstVisibleItemIndexGallery, changeFirstVisibleItemIndexAlbum, onUpdate,
            )
            GalleryScreenPicker(
                navigation, appState, screenIdentifier, screenState, navigate, navigateUp, onScrollList,
                changeFirstVisibleItemIndexGallery, changeFirstVisibleItemIndexAlbum, onUpdate,
            )
            BluetoothScreenPicker(
                navigation, appState, screenIdentifier, screenState, navigate, navigateUp, onScrollList,
                changeFirstVisibleItemIndexGallery, changeFirstVisibleItemIndexAlbum, onUpdate,
            )
            WlanScreenPicker(
                navigation, appState, screenIdentifier, screenState, navigate, navigateUp, onScrollList,
                changeFirstVisibleItemIndexGallery, changeFirstVisibleItemIndexAlbum, onUpdate,
            )
            ServiceScreenPicker(
                navigation, appState, screenIdentifier, screenState, navigate, navigateUp, onScrollList,
                changeFirstVisibleItemIndexGallery, changeFirstVisibleItemIndexAlbum, onUpdate,
            )
        }
    }
}
