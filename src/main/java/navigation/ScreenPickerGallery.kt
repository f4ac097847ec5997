package navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel

import com.elsadex.x_half.shared.datalayer.functions.getImageByGalleryPath
import com.elsadex.x_half.shared.datalayer.functions.instaxImage
import com.elsadex.x_half.shared.model.AppState
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.ScreenParams
import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.AlbumTopListState
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.updateAlbumCancelTheDisplayMask
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.updateAlbumTopListScreen
import com.elsadex.x_half.shared.viewmodel.screens.gallerySelect.GallerySelectState
import com.elsadex.x_half.shared.viewmodel.screens.information.InformationListParams
import com.elsadex.x_half.shared.viewmodel.screens.information.InformationListState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.selectThumbnailById

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import navigation.templates.HasConnectedDeviceCheck

import screens.album.AlbumListScreen
import screens.top.PictureDetailsScreen
import screens.top.TopShowSelectScreen

import viewmodel.DeleteViewModel

/** ScreenPicker's lines for the gallery, picture and album screens. */
@Composable
fun GalleryScreenPicker(
    navigation: Navigation,
    appState: AppState,
    screenIdentifier: ScreenIdentifier,
    screenState: ScreenState?,
    navigate: (Screen, ScreenParams?) -> Unit,
    navigateUp: () -> Unit,
    onScrollList: (Boolean) -> Unit,
    changeFirstVisibleItemIndexGallery: (Int) -> Unit,
    changeFirstVisibleItemIndexAlbum: (Int) -> Unit,
    onUpdate: (() -> Unit)?,
) {
    val dataRepository = navigation.events.dataRepository
    val localSettings = dataRepository.localSettings

    when (screenIdentifier.screen) {
        Screen.TopAlbumList -> AlbumListScreen(
            albumTopListState = screenState as AlbumTopListState,
            getThumbnail = { dataRepository.localDb.selectThumbnailById(it) },
            onMoreIconClick = { screen, _ -> navigate(screen, null) },
            onItemClick = { gallery, type ->
                navigate(Screen.InformationList, InformationListParams(gallery.gallery_id, type.name, galleryList = emptyList()))
            },
            onFilmItemClick = { _, _ -> },
            changeFirstVisibleItemIndexAlbum = changeFirstVisibleItemIndexAlbum,
            onScrollList = onScrollList,
            updateCancelTheDisplayMask = { navigation.events.updateAlbumCancelTheDisplayMask(false) },
            onUpdate = onUpdate ?: { navigation.events.updateAlbumTopListScreen() },
            getDeviceConnected = HasConnectedDeviceCheck(navigation),
        )

        Screen.TopPhotoSelectList -> {
            val context = LocalContext.current
            val deleteViewModel: DeleteViewModel = viewModel()
            val coroutineScope = rememberCoroutineScope()
            TopShowSelectScreen(
                mGalleryState = screenState as GallerySelectState,
                country = localSettings.residenceCountry,
                getThumbnail = { dataRepository.localDb.selectThumbnailById(it) },
                onListItemDelete = { list ->
                    coroutineScope.launch(Dispatchers.IO) {
                        deleteGallerySources(list, navigation, deleteViewModel, context) { navigateUp() }
                    }
                },
                getImageByGalleryPath = { dataRepository.getImageByGalleryPath(it) },
                instaxImage = { gallery, packageName -> dataRepository.instaxImage(gallery, packageName) },
                onTransmitClick = { },
                onBeforePage = navigateUp,
            )
        }

        Screen.InformationList -> {
            val context = LocalContext.current
            val deleteViewModel: DeleteViewModel = viewModel()
            val coroutineScope = rememberCoroutineScope()
            PictureDetailsScreen(
                information = screenState as InformationListState,
                getThumbnail = { dataRepository.localDb.selectThumbnailById(it) },
                showShootingPosition = localSettings.showShootingPosition,
                country = localSettings.residenceCountry,
                onItemDelete = { id, uri, _ ->
                    coroutineScope.launch(Dispatchers.IO) {
                        deleteGallerySources(listOf(id to uri), navigation, deleteViewModel, context) { }
                    }
                },
                onBeforePage = { _, _, _ -> navigateUp() },
                getFrameDisplay = { localSettings.frameDisplay },
                getImageByGalleryPath = { dataRepository.getImageByGalleryPath(it) },
                instaxImage = { gallery, packageName -> dataRepository.instaxImage(gallery, packageName) },
                onTransmitClick = { },
            )
        }

        else -> {}
    }
}
