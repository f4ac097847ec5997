/*
 * Draws the gallery-side screens when ScreenPicker's own when does not match: top selection,
 * picture details, sharing, collage, and the film, two-in-one, roll, single and contact sheet
 * albums. Each branch casts the passed screen state to the screen's state type and wires the
 * screen's callbacks to the data repository, its local settings, navigation events and the
 * navigate and navigateUp lambdas. Reads go straight to the local database and repository,
 * deletions run in a coroutine on the IO dispatcher through shared delete helpers, and list
 * refreshes and filter changes go through navigation events.
 */
package navigation

import android.graphics.BitmapFactory
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel

import com.elsadex.x_half.shared.datalayer.functions.ImageDataForShare
import com.elsadex.x_half.shared.datalayer.functions.getImageByGalleryPath
import com.elsadex.x_half.shared.datalayer.functions.instaxImage
import com.elsadex.x_half.shared.datalayer.functions.saveTwoInOneImage
import com.elsadex.x_half.shared.datalayer.functions.shareTempImageWithoutEdit
import com.elsadex.x_half.shared.datalayer.functions.shareTempImages
import com.elsadex.x_half.shared.model.AppState
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.ScreenParams
import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.AlbumTopListState
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.updateAlbumCancelTheDisplayMask
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.updateAlbumTopListScreen
import com.elsadex.x_half.shared.viewmodel.screens.album.AlbumListType
import com.elsadex.x_half.shared.viewmodel.screens.filmDetail.FilmDetailParams
import com.elsadex.x_half.shared.viewmodel.screens.filmDetail.FilmDetailState
import com.elsadex.x_half.shared.viewmodel.screens.filmDetail.changeAlbumTitle
import com.elsadex.x_half.shared.viewmodel.screens.contactsheetalbum.ContactSheetAlbumState
import com.elsadex.x_half.shared.viewmodel.screens.contactsheetalbum.setContactFilter
import com.elsadex.x_half.shared.viewmodel.screens.contactsheetalbum.updateContactSheetAlbumListScreen
import com.elsadex.x_half.shared.viewmodel.screens.filmalbum.FilmAlbumState
import com.elsadex.x_half.shared.viewmodel.screens.filmalbum.filmAlbumSetFilter
import com.elsadex.x_half.shared.viewmodel.screens.gallerySelect.GallerySelectState
import com.elsadex.x_half.shared.viewmodel.screens.information.InformationListParams
import com.elsadex.x_half.shared.viewmodel.screens.information.InformationListState
import com.elsadex.x_half.shared.viewmodel.screens.galleryCollage.GalleryCollageState
import com.elsadex.x_half.shared.viewmodel.screens.galleryList.GalleryType
import com.elsadex.x_half.shared.viewmodel.screens.galleryTopList.updateGalleryTopListScreen
import com.elsadex.x_half.shared.viewmodel.screens.printAndGift.PrintAndGiftParams
import com.elsadex.x_half.shared.viewmodel.screens.printAndGift.PrintAndGiftType
import com.elsadex.x_half.shared.viewmodel.screens.rollalbum.RollAlbumState
import com.elsadex.x_half.shared.viewmodel.screens.rollalbum.updateRollAlbumListScreen
import com.elsadex.x_half.shared.viewmodel.screens.singlealbum.SingleAlbumState
import com.elsadex.x_half.shared.viewmodel.screens.singlealbum.setSingleFilter
import com.elsadex.x_half.shared.viewmodel.screens.share.ShareParams
import com.elsadex.x_half.shared.viewmodel.screens.share.ShareState
import com.elsadex.x_half.shared.viewmodel.screens.twoinonealbum.TwoInOneAlbumState
import com.elsadex.x_half.shared.viewmodel.screens.twoinonealbum.setTwoInOneFilter
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllCameraList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.selectThumbnailOrEmpty

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import navigation.templates.HasConnectedDeviceCheck

import screens.album.AlbumListScreen
import screens.connection.FilmDetailScreen
import screens.photo.ContactSheetAlbumDetailScreen
import screens.photo.FilmScreen
import screens.photo.RollAlbumDetailScreen
import screens.photo.SingleAlbumDetailScreen
import screens.photo.ShareScreen
import screens.photo.TwoInOneAlbumDetailScreen
import screens.top.PictureDetailsScreen
import screens.top.TopShowCollageScreen
import unnamed.FolderNameUtil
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
    // The repository is read from navigation.events on each recomposition and captured by every
    // lambda below, so thumbnails, image paths, sharing and saving all go through this one
    // instance.
    val dataRepository = navigation.events.dataRepository
    // Most settings (country, share-screen flag, divider values, current index) are read here at
    // composition and passed as plain values, so a change reaches a shown screen only when this
    // picker recomposes; getFrameDisplay instead reads the setting each time it is called.
    val localSettings = dataRepository.localSettings

    // Each branch casts screenState to its screen's state type, and a null state or one of another
    // type throws, so the state manager must hold a matching state under the screen's uri before
    // the screen is drawn; any screen not listed falls to the empty else branch.
    when (screenIdentifier.screen) {
        // A non-null onUpdate from the caller replaces the default album-list refresh, and the
        // mask update always passes false. onMoreIconClick drops its second argument and opens the
        // given screen with no params, while a gallery tap opens InformationList with the album
        // type's name and an empty gallery list.
        Screen.TopAlbumList -> AlbumListScreen(
            albumTopListState = screenState as AlbumTopListState,
            getThumbnail = { dataRepository.localDb.selectThumbnailOrEmpty(it) },
            onMoreIconClick = { screen, _ -> navigate(screen, null) },
            onItemClick = { gallery, type ->
                navigate(Screen.InformationList, InformationListParams(gallery.gallery_id, type.name, galleryList = emptyList()))
            },
            onFilmItemClick = { album, _ -> navigate(Screen.FilmDetail, FilmDetailParams(album.album_id)) },
            changeFirstVisibleItemIndexAlbum = changeFirstVisibleItemIndexAlbum,
            onScrollList = onScrollList,
            updateCancelTheDisplayMask = { navigation.events.updateAlbumCancelTheDisplayMask(false) },
            onUpdate = onUpdate ?: { navigation.events.updateAlbumTopListScreen() },
            getDeviceConnected = HasConnectedDeviceCheck(navigation),
        )

        // Context, DeleteViewModel and the coroutine scope are taken at the top of the branch
        // because composable reads must happen during composition, not inside the click lambdas
        // that use them later. viewModel() returns the instance held by the current
        // ViewModelStoreOwner, so it stays the same across recompositions, and the remembered
        // scope is cancelled once this branch leaves composition.
        Screen.TopPhotoSelectList -> {
            val context = LocalContext.current
            val deleteViewModel: DeleteViewModel = viewModel()
            val coroutineScope = rememberCoroutineScope()
            TopShowSelectScreen(
                mGalleryState = screenState as GallerySelectState,
                country = localSettings.residenceCountry,
                getThumbnail = { dataRepository.localDb.selectThumbnailOrEmpty(it) },
                onListItemDelete = { list ->
                    coroutineScope.launch(Dispatchers.IO) {
                        // Deleting the selected (id, uri) pairs runs off the main thread, and
                        // navigateUp is handed to the helper as its callback, so leaving this
                        // screen is up to the helper rather than following the launch directly.
                        deleteGallerySources(list, navigation, deleteViewModel, context) { navigateUp() }
                    }
                },
                onShare = { images ->
                    if (!localSettings.showShareScreen) {
                        // With the share screen turned off in settings, the images are shared at
                        // once as path and format pairs and the Share screen is skipped.
                        dataRepository.shareTempImageWithoutEdit(images.map { ImageDataForShare(it.gallery_path, it.gallery_format) })
                    } else {
                        // isFromTop = true marks a share started from the top selection list; the
                        // picture-detail and film-detail branches pass false.
                        navigate(Screen.Share, ShareParams(images, isFromTop = true))
                    }
                },
                getImageByGalleryPath = { dataRepository.getImageByGalleryPath(it) },
                instaxImage = { gallery, packageName -> dataRepository.instaxImage(gallery, packageName) },
                onTransmitClick = { images -> navigate(Screen.PrintAndGift, PrintAndGiftParams(PrintAndGiftType.PREVIEW, images)) },
                onBeforePage = navigateUp,
            )
        }

        Screen.InformationList -> {
            val context = LocalContext.current
            val deleteViewModel: DeleteViewModel = viewModel()
            val coroutineScope = rememberCoroutineScope()
            PictureDetailsScreen(
                information = screenState as InformationListState,
                getThumbnail = { dataRepository.localDb.selectThumbnailOrEmpty(it) },
                showShootingPosition = localSettings.showShootingPosition,
                country = localSettings.residenceCountry,
                onItemDelete = { id, uri, _ ->
                    coroutineScope.launch(Dispatchers.IO) {
                        // A single picture is wrapped as a one-pair list so the same helper as the
                        // multi-select delete handles it; its callback is empty, so this screen is
                        // not left from here. onBeforePage ignores its three arguments and just
                        // goes back.
                        deleteGallerySources(listOf(id to uri), navigation, deleteViewModel, context) { }
                    }
                },
                onBeforePage = { _, _, _ -> navigateUp() },
                onShare = { images ->
                    if (!localSettings.showShareScreen) {
                        dataRepository.shareTempImageWithoutEdit(images.map { ImageDataForShare(it.gallery_path, it.gallery_format) })
                    } else {
                        navigate(Screen.Share, ShareParams(images, isFromTop = false))
                    }
                },
                getFrameDisplay = { localSettings.frameDisplay },
                getImageByGalleryPath = { dataRepository.getImageByGalleryPath(it) },
                instaxImage = { gallery, packageName -> dataRepository.instaxImage(gallery, packageName) },
                onTransmitClick = { images -> navigate(Screen.PrintAndGift, PrintAndGiftParams(PrintAndGiftType.PREVIEW, images)) },
            )
        }

        // The per-image statuses and the images go to shareTempImages together, with the images
        // mapped to path and format in the same way as the direct share in the other branches.
        Screen.Share -> ShareScreen(
            shareState = screenState as ShareState,
            getThumbnail = { dataRepository.localDb.selectThumbnailOrEmpty(it) },
            getImageByGalleryPath = { dataRepository.getImageByGalleryPath(it) },
            onShare = { statusList, images ->
                dataRepository.shareTempImages(statusList, images.map { ImageDataForShare(it.gallery_path, it.gallery_format) })
            },
            onBackClicked = navigateUp,
        )

        // The model name falls back to the gallery manager's default when no camera is stored or
        // the last stored camera has an empty name; the database query runs again whenever this
        // branch recomposes.
        Screen.TopPhotoCollageList -> {
            // the folder the gallery rebuild scans for two-in-one pictures (SaveOutImagesAndVideosWork)
            val modelName = getAllCameraList(dataRepository.localDb).lastOrNull()?.model_name?.takeIf { it.isNotEmpty() }
                ?: dataRepository.galleryManager.DEFAULT_MODEL_NAME
            // getThumbnail decodes the stored bytes into an ImageBitmap here; BitmapFactory
            // returns null for bytes it cannot decode, and the safe call then yields null.
            // setDivider writes the three divider settings, which this branch reads back as the
            // screen's values on its next composition. Saving passes the chosen top images' paths
            // and the mirror image under the two-in-one album type name, into the folder named
            // from modelName. onCloseUpdate differs from onClose only in asking for the gallery
            // top list to update after going back.
            TopShowCollageScreen(
                mGalleryState = screenState as GalleryCollageState,
                getThumbnail = { gallery: Gallery ->
                    dataRepository.localDb.selectThumbnailOrEmpty(gallery.gallery_id)
                        .let { BitmapFactory.decodeByteArray(it, 0, it.size)?.asImageBitmap() }
                },
                dividerColor = localSettings.dividerColor,
                dividerSize = localSettings.dividerSize,
                dividerType = localSettings.dividerType,
                setDivider = { color, size, type ->
                    localSettings.dividerColor = color
                    localSettings.dividerSize = size
                    localSettings.dividerType = type
                },
                getImageByGalleryPath = { dataRepository.getImageByGalleryPath(it) },
                saveTwoInOneImage = { lineId, topImages, mirrorImage ->
                    dataRepository.saveTwoInOneImage(
                        lineId, topImages.map { it!!.gallery_path }, mirrorImage,
                        GalleryType.TWO_IN_ONE_ALBUM.name, FolderNameUtil(modelName).getFolderName(3)
                    )
                },
                errorHandling = { FFLog.e("TopShowCollage", "no divider image for $it") },
                onCloseUpdate = {
                    navigateUp()
                    navigation.events.updateGalleryTopListScreen()
                },
                onClose = navigateUp,
            )
        }

        // Film album deletion sends the album ids together with the filter in force (date choice
        // and range, count choices), the same values onFilterClick hands to filmAlbumSetFilter, so
        // the helper gets the filter alongside the ids.
        Screen.FilmAlbum -> {
            val context = LocalContext.current
            val deleteViewModel: DeleteViewModel = viewModel()
            val coroutineScope = rememberCoroutineScope()
            FilmScreen(
                state = screenState as FilmAlbumState,
                getThumbnail = { dataRepository.localDb.selectThumbnailOrEmpty(it) },
                onBackClicked = navigateUp,
                onPhotosClick = { albumId -> navigate(Screen.FilmDetail, FilmDetailParams(albumId)) },
                onDelete = { albumIds, isFilter, isDataChoose, startDate, endDate, filmCountMin, filmCountMiddle, filmCountMax, filmCountSelect ->
                    coroutineScope.launch(Dispatchers.IO) {
                        deleteAlbumsAndRefresh(
                            navigation, albumIds, isFilter, isDataChoose, startDate, endDate,
                            filmCountMin, filmCountMiddle, filmCountMax, filmCountSelect, deleteViewModel, context,
                        )
                    }
                },
                onFilterClick = { isDataChoose, startDate, endDate, filmCountMin, filmCountMiddle, filmCountMax, filmCountSelect ->
                    navigation.events.filmAlbumSetFilter(isDataChoose, startDate, endDate, filmCountMin, filmCountMiddle, filmCountMax, filmCountSelect)
                },
                onTransmitClick = { _, _ -> },
                instaxImage = { gallery, packageName -> dataRepository.instaxImage(gallery, packageName) },
            )
        }

        // Deletion passes the picked items with the album id. A tapped item opens InformationList
        // under FILM_ALBUM and with the picture's own album id, which the other album branches do
        // not pass. Title changes go straight to changeAlbumTitle with the album id.
        Screen.FilmDetail -> {
            val context = LocalContext.current
            val deleteViewModel: DeleteViewModel = viewModel()
            val coroutineScope = rememberCoroutineScope()
            FilmDetailScreen(
                state = screenState as FilmDetailState,
                getThumbnail = { dataRepository.localDb.selectThumbnailOrEmpty(it) },
                onBackClick = navigateUp,
                onFixClick = { },
                onShare = { images ->
                    if (!localSettings.showShareScreen) {
                        dataRepository.shareTempImageWithoutEdit(images.map { ImageDataForShare(it.gallery_path, it.gallery_format) })
                    } else {
                        navigate(Screen.Share, ShareParams(images, isFromTop = false))
                    }
                },
                onDelete = { list, albumId ->
                    coroutineScope.launch(Dispatchers.IO) {
                        deleteFilmDetailsAndRefresh(navigation, list, albumId, deleteViewModel, context)
                    }
                },
                onListItemClick = { gallery ->
                    navigate(Screen.InformationList, InformationListParams(gallery.gallery_id, AlbumListType.FILM_ALBUM.name, gallery.gallery_albumId, galleryList = emptyList()))
                },
                onChangeTitle = { title, albumId -> navigation.events.changeAlbumTitle(title, albumId) },
                onTransmitClick = { images -> navigate(Screen.PrintAndGift, PrintAndGiftParams(PrintAndGiftType.PREVIEW, images)) },
                instaxImage = { gallery, packageName -> dataRepository.instaxImage(gallery, packageName) },
            )
        }

        // The two-in-one filter carries nine values (date choice and range, three file-type flags
        // and three source flags), and the delete callback carries the same nine plus isFilter,
        // passed through unchanged. currentIndex is the same currentIndexFromDetail setting that
        // the roll album and the top photo list read.
        Screen.TwoInOneAlbum -> {
            val context = LocalContext.current
            val deleteViewModel: DeleteViewModel = viewModel()
            val coroutineScope = rememberCoroutineScope()
            TwoInOneAlbumDetailScreen(
                twoInOneAlbumState = screenState as TwoInOneAlbumState,
                getThumbnail = { dataRepository.localDb.selectThumbnailOrEmpty(it) },
                onBackClicked = navigateUp,
                onItemClick = { gallery, _ ->
                    navigate(Screen.InformationList, InformationListParams(gallery.gallery_id, AlbumListType.TWO_IN_ONE_ALBUM.name, galleryList = emptyList()))
                },
                onFilterClick = { isDataChoose, startDate, endDate, isJpeg, isMp4, isMov, isDownload, isCollage, isTwoInOneByFilter ->
                    navigation.events.setTwoInOneFilter(isDataChoose, startDate, endDate, isJpeg, isMp4, isMov, isDownload, isCollage, isTwoInOneByFilter)
                },
                onFixClick = { },
                onDelete = { list, isFilter, isDataChoose, startDate, endDate, isJpeg, isMp4, isMov, isDownload, isCollage, isTwoInOneByFilter ->
                    coroutineScope.launch(Dispatchers.IO) {
                        deleteTwoInOneGalleryAndRefresh(
                            navigation, list, isFilter, isDataChoose, startDate, endDate, isJpeg, isMp4, isMov,
                            isDownload, isCollage, isTwoInOneByFilter, deleteViewModel, context,
                        )
                    }
                },
                currentIndex = localSettings.currentIndexFromDetail,
                onTransmitClick = { },
                instaxImage = { gallery, packageName -> dataRepository.instaxImage(gallery, packageName) },
            )
        }

        // The roll album has no filter, and it sends list refreshes to updateRollAlbumListScreen
        // without using the caller's onUpdate, which only the top album list branch here uses.
        Screen.RollAlbum -> {
            val context = LocalContext.current
            val deleteViewModel: DeleteViewModel = viewModel()
            val coroutineScope = rememberCoroutineScope()
            RollAlbumDetailScreen(
                rollAlbumState = screenState as RollAlbumState,
                getThumbnail = { dataRepository.localDb.selectThumbnailOrEmpty(it) },
                onBackClicked = navigateUp,
                onItemClick = { gallery ->
                    navigate(Screen.InformationList, InformationListParams(gallery.gallery_id, AlbumListType.ROLL_ALBUM.name, galleryList = emptyList()))
                },
                onDelete = { list ->
                    coroutineScope.launch(Dispatchers.IO) {
                        deleteRollGalleryAndRefresh(navigation, list, deleteViewModel, context)
                    }
                },
                onFixClick = { },
                changeFirstVisibleItemIndexGallery = changeFirstVisibleItemIndexGallery,
                onUpdate = { navigation.events.updateRollAlbumListScreen() },
                currentIndex = localSettings.currentIndexFromDetail,
            )
        }

        Screen.SingleAlbum -> {
            val context = LocalContext.current
            val deleteViewModel: DeleteViewModel = viewModel()
            val coroutineScope = rememberCoroutineScope()
            // A tapped list is narrowed to its Gallery items with filterIsInstance, keeping their
            // order: for example [x, g1, g2], where x is not a Gallery, becomes [g1, g2], so
            // InformationList receives only pictures. Deletions are turned into (id, uri) pairs
            // before reaching the helper.
            SingleAlbumDetailScreen(
                galleryListState = screenState as SingleAlbumState,
                getThumbnail = { dataRepository.localDb.selectThumbnailOrEmpty(it) },
                onBackClicked = navigateUp,
                onListItemClick = { gallery, list ->
                    navigate(Screen.InformationList, InformationListParams(gallery.gallery_id, AlbumListType.SINGLE_ALBUM.name, galleryList = list.filterIsInstance<Gallery>()))
                },
                onFilterClick = { isDataChoose, startDate, endDate, isJpeg, isMp4, isMov ->
                    navigation.events.setSingleFilter(isDataChoose, startDate, endDate, isJpeg, isMp4, isMov)
                },
                onDelete = { list, isFilter, isDataChoose, startDate, endDate, isJpeg, isMp4, isMov ->
                    coroutineScope.launch(Dispatchers.IO) {
                        deleteSingleAlbumGalleryAndRefresh(
                            navigation, list.map { it.gallery_id to it.gallery_uri }, isFilter, isDataChoose,
                            startDate, endDate, isJpeg, isMp4, isMov, deleteViewModel, context,
                        )
                    }
                },
            )
        }

        // The contact sheet passes the tapped list through as is, and its filter callback takes no
        // values; its deletion is called on navigation itself with the list and isFilter flag,
        // instead of taking navigation as an argument like the other helpers.
        Screen.ContactSheetAlbum -> {
            val context = LocalContext.current
            val deleteViewModel: DeleteViewModel = viewModel()
            val coroutineScope = rememberCoroutineScope()
            ContactSheetAlbumDetailScreen(
                contactSheetAlbumState = screenState as ContactSheetAlbumState,
                getThumbnail = { dataRepository.localDb.selectThumbnailOrEmpty(it) },
                onBackClicked = navigateUp,
                onListItemClick = { gallery, list ->
                    navigate(Screen.InformationList, InformationListParams(gallery.gallery_id, AlbumListType.CONTACT_SHEET_ALBUM.name, galleryList = list))
                },
                onFilterClick = { navigation.events.setContactFilter() },
                onUpdate = { navigation.events.updateContactSheetAlbumListScreen() },
                onDelete = { list, isFilter ->
                    coroutineScope.launch(Dispatchers.IO) {
                        navigation.deleteContactSheetsAndRefresh(list, isFilter, deleteViewModel, context)
                    }
                },
            )
        }

        else -> {}
    }
}
