/*
 * Pushes fresh data from the data repository into whichever screen states are currently on the
 * navigation stack after app-level flags change or a gallery is deleted. Each update walks the
 * navigation levels from the highest key down and writes a copied state into the first
 * screen-state flow holding the wanted state type, then stops. Deleting a gallery first refreshes
 * the album top list. It then rebuilds the list for the screen matching the gallery type,
 * honouring that album's saved filter settings when filter mode is on. initFilterMode rebuilds a
 * saved filter from a subset of its own fields and writes it back.
 */
package com.elsadex.x_half.shared.viewmodel.screens.information

import com.elsadex.x_half.shared.datalayer.functions.deleteGalleryById
import com.elsadex.x_half.shared.datalayer.functions.filterAndDeleteNonExistingGallery
import com.elsadex.x_half.shared.datalayer.functions.getAlbumByFilter
import com.elsadex.x_half.shared.datalayer.functions.getAlbumListData
import com.elsadex.x_half.shared.datalayer.functions.getAllGalleryList
import com.elsadex.x_half.shared.datalayer.functions.getContactByFilter
import com.elsadex.x_half.shared.datalayer.functions.getGalleryById
import com.elsadex.x_half.shared.datalayer.functions.getGalleryListByType
import com.elsadex.x_half.shared.datalayer.functions.getTwoInOneByFilter
import com.elsadex.x_half.shared.datalayer.objects.FilterData
import com.elsadex.x_half.shared.model.AppState
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.Events
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.updateAlbumTopListScreen
import com.elsadex.x_half.shared.viewmodel.screens.contactsheetalbum.ContactSheetAlbumState
import com.elsadex.x_half.shared.viewmodel.screens.filmDetail.initFilmDetailAlbum
import com.elsadex.x_half.shared.viewmodel.screens.filmDetail.FilmDetailState
import com.elsadex.x_half.shared.viewmodel.screens.galleryList.GalleryType
import com.elsadex.x_half.shared.viewmodel.screens.gallerySelect.updateGalleryList
import com.elsadex.x_half.shared.viewmodel.screens.galleryTopList.updateGalleryTopListScreen
import com.elsadex.x_half.shared.viewmodel.screens.rollalbum.RollAlbumState
import com.elsadex.x_half.shared.viewmodel.screens.singlealbum.SingleAlbumState
import com.elsadex.x_half.shared.viewmodel.screens.twoinonealbum.TwoInOneAlbumState
import com.elsadex.x_half.shared.viewmodel.utils.splitGalleriesByDate

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Copies the three install flags from the repository's app state into the topmost
 * InformationListState on the navigation stack, inside screenCoroutine. Nothing changes if no
 * level currently holds that state type.
 */
public fun Events.updatePictureDetailScreen() { this.screenCoroutine {
    val screenState = InformationListState::class
    FFLog.d("updateScreen", "updateScreen: ${screenState.simpleName}")
    val sm = this.stateManager
    // Keys are visited from highest to lowest, so the most recently pushed level wins. For
    // example, with keys 0, 1 and 2, where level 2 holds another screen and level 1 holds an
    // InformationListState, level 2 is skipped, level 1 is updated and level 0 is never examined.
    for (currentVerticalNavigationLevelKey in sm.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
        // The level's uri picks the screen's flow from screenStatesMap. A missing level, a missing
        // flow or a value of another state type all yield null here, and the loop moves on.
        val screenState = sm.screenStatesMap[sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]?.uri] as MutableStateFlow<*>?
        val state = screenState?.value as? InformationListState
        if (state == null) continue

        @Suppress("UNCHECKED_CAST")
        val screenStateOrigin = sm.screenStatesMap[sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]!!.uri]!! as MutableStateFlow<InformationListState>
        // The app state is cast to AppState and read once per flag. All three values come from the
        // same current snapshot of appState.
        val adInstallX = (this.dataRepository.appState.value as AppState).isInstallInstaxLinkWide
        val adInstallCS = (this.dataRepository.appState.value as AppState).isInstallInstaxSquareLink
        val adInstallIO = (this.dataRepository.appState.value as AppState).isInstallInstaxminiLink
        // Only the three install flags are replaced. Every other field of the screen's state keeps
        // its current value through the data-class copy.
        screenStateOrigin.value = state.copy(
            isInstallInstaxLinkWide = adInstallX,
            isInstallInstaxminiLink = adInstallIO,
            isInstallInstaxSquareLink = adInstallCS
        )
        FFLog.d("updateScreen", "state updated @ /${sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]!!.uri}")
        // Stops after the first match, so at most one screen state is written even if several
        // levels hold an InformationListState.
        break
    }
}}

/**
 * Deletes one gallery, then refreshes the screens that show it, choosing them by galleryType. An
 * empty string means a plain gallery, and each album type name selects its album screen. Filtered
 * album screens are rebuilt from the saved filter in localSettings rather than the full list.
 * Every screen update uses the same highest-level-first lookup, writing only the first matching
 * state.
 */
public fun Events.deleteGalleryById1(galleryId: Int, galleryUri: String, galleryType: String) { this.screenCoroutine {

    // album id of a film gallery, used to refresh the film detail screen
    var filmAlbumId = ""
    // The film album id must be read before the delete, because afterwards the gallery row can no
    // longer be fetched by id. For other types it stays empty.
    if (galleryType == "FILM_ALBUM")
        filmAlbumId = dataRepository.getGalleryById(galleryId).gallery_albumId
    dataRepository.deleteGalleryById(galleryId, galleryUri)

    // Runs for every galleryType, including values that match no branch below.
    updateAlbumTopListScreen()

    // Each album branch starts by passing the complete gallery list to
    // filterAndDeleteNonExistingGallery and ignoring its result. A galleryType matching none of
    // these strings leaves only the deletion and the album top list refresh.
    when (galleryType) {
        /* gallery */
        "" -> {
            // A plain gallery has no album screen, so only the gallery top list and the gallery
            // selection list are refreshed.
            updateGalleryTopListScreen()
            updateGalleryList()
        }
        /* contact */
        "CONTACT_SHEET_ALBUM" -> {
            (this.dataRepository.filterAndDeleteNonExistingGallery(this.dataRepository.getAllGalleryList()))
            // With filter mode off, the screen gets every contact sheet gallery, newest
            // gallery_date first.
            if (!(this.dataRepository.localSettings.contactAlbumFilter.isFilterMode)) {
                val cgl = this.dataRepository.getGalleryListByType("CONTACT_SHEET_ALBUM")
                    .sortedByDescending {it.gallery_date}
                val screenState = ContactSheetAlbumState::class
                FFLog.d("updateScreen", "updateScreen: ${screenState.simpleName}")
                val sm = this.stateManager
                for (currentVerticalNavigationLevelKey in sm.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                    val screenState = sm.screenStatesMap[sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]?.uri] as MutableStateFlow<*>?
                    val state = screenState?.value as? ContactSheetAlbumState
                    if (state == null) continue

                    @Suppress("UNCHECKED_CAST")
                    val screenStateOrigin = sm.screenStatesMap[sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]!!.uri]!! as MutableStateFlow<ContactSheetAlbumState>
                    // Only isLoading and the list are set. isFilterEmpty and isFilterMode keep
                    // whatever values the state already had.
                    screenStateOrigin.value = state.copy(
                        isLoading = false,
                        contactSheetAlbumList = cgl,
                    )
                    FFLog.d("updateScreen", "state updated @ /${sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]!!.uri}")
                    break
                }
            } else {
                // The filter settings are read from localSettings each time, so the rebuilt list
                // matches what the filter screen last saved.
                val dateChoose = this.dataRepository.localSettings.contactAlbumFilter.dateChoose
                // Dates are saved with slashes and converted to a compact timestamp range. For
                // example, a start of "YYYY/MM/DD" becomes "YYYYMMDDT000000" and an end of
                // "YYYY/MM/DD" becomes "YYYYMMDDT240000". The result spans from the start of the
                // first day to the end of the last.
                val date1 = this.dataRepository.localSettings.contactAlbumFilter.startDate.replace("/","")+"T000000"
                val date2 = this.dataRepository.localSettings.contactAlbumFilter.endDate.replace("/","")+"T240000"
                // The four film count settings are passed to getContactByFilter unchanged. The
                // contact filter does not use the file type flags here.
                val cf1 = this.dataRepository.localSettings.contactAlbumFilter.filmCountMin
                val cf2 = this.dataRepository.localSettings.contactAlbumFilter.filmCountMiddle
                val cf3 = this.dataRepository.localSettings.contactAlbumFilter.filmCountMax
                val cf4 = this.dataRepository.localSettings.contactAlbumFilter.filmCountSelect

                val resultList = this.dataRepository.getContactByFilter(dateChoose, date1, date2, cf1, cf2, cf3, cf4)
                // The query result is narrowed to contact sheet galleries and ordered newest
                // first, the same order as the unfiltered branch.
                val cgl = resultList.filter { it.gallery_type=="CONTACT_SHEET_ALBUM" }.sortedByDescending {it.gallery_date}
                val screenState = ContactSheetAlbumState::class
                FFLog.d("updateScreen", "updateScreen: ${screenState.simpleName}")
                val sm = this.stateManager
                for (currentVerticalNavigationLevelKey in sm.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                    val screenState = sm.screenStatesMap[sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]?.uri] as MutableStateFlow<*>?
                    val state = screenState?.value as? ContactSheetAlbumState
                    if (state == null) continue

                    @Suppress("UNCHECKED_CAST")
                    val screenStateOrigin = sm.screenStatesMap[sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]!!.uri]!! as MutableStateFlow<ContactSheetAlbumState>
                    // isFilterEmpty tells the screen that the filter matched nothing, which the
                    // unfiltered branch never sets. isFilterMode is forced to true so the screen
                    // shows its filtered view.
                    screenStateOrigin.value = state.copy(
                        isLoading = false,
                        contactSheetAlbumList = cgl,
                        isFilterEmpty = cgl.isEmpty(),
                        isFilterMode = true
                    )
                    FFLog.d("updateScreen", "state updated @ /${sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]!!.uri}")
                    break
                }
            }
        }
        /* roll */
        "ROLL_ALBUM" -> {
            (this.dataRepository.filterAndDeleteNonExistingGallery(this.dataRepository.getAllGalleryList()))
            // Roll albums have no filter branch. They are always rebuilt from every roll gallery
            // and grouped by splitGalleriesByDate.
            val rll = this.dataRepository.getGalleryListByType("ROLL_ALBUM")
            val rollAlbumList = splitGalleriesByDate(rll)
            val screenState = RollAlbumState::class
            FFLog.d("updateScreen", "updateScreen: ${screenState.simpleName}")
            val sm = this.stateManager
            for (currentVerticalNavigationLevelKey in sm.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                val screenState = sm.screenStatesMap[sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]?.uri] as MutableStateFlow<*>?
                val state = screenState?.value as? RollAlbumState
                if (state == null) continue

                @Suppress("UNCHECKED_CAST")
                val screenStateOrigin = sm.screenStatesMap[sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]!!.uri]!! as MutableStateFlow<RollAlbumState>
                screenStateOrigin.value = state.copy(
                    isLoading = false,
                    rollAlbumList = rollAlbumList,
                )
                FFLog.d("updateScreen", "state updated @ /${sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]!!.uri}")
                break
            }
        }
        /* single */
        "SINGLE_ALBUM" -> {
            (this.dataRepository.filterAndDeleteNonExistingGallery(this.dataRepository.getAllGalleryList()))
            // Unfiltered single albums set isEmpty from the grouped list. The filtered branch
            // below sets isFilterEmpty instead, so each flag reflects its own mode.
            if (!(this.dataRepository.localSettings.singleAlbumFilter.isFilterMode)) {
                val sgl = this.dataRepository.getGalleryListByType("SINGLE_ALBUM")
                val singleAlbumList = splitGalleriesByDate(sgl)
                val screenState = SingleAlbumState::class
                FFLog.d("updateScreen", "updateScreen: ${screenState.simpleName}")
                val sm = this.stateManager
                for (currentVerticalNavigationLevelKey in sm.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                    val screenState = sm.screenStatesMap[sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]?.uri] as MutableStateFlow<*>?
                    val state = screenState?.value as? SingleAlbumState
                    if (state == null) continue

                    @Suppress("UNCHECKED_CAST")
                    val screenStateOrigin = sm.screenStatesMap[sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]!!.uri]!! as MutableStateFlow<SingleAlbumState>
                    screenStateOrigin.value = state.copy(
                        isLoading = false,
                        formatAlbumListItems = singleAlbumList,
                        isEmpty = singleAlbumList.isEmpty()
                    )
                    FFLog.d("updateScreen", "state updated @ /${sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]!!.uri}")
                    break
                }
            } else {
                var isJpg = this.dataRepository.localSettings.singleAlbumFilter.isJpeg
                var isMp4 = this.dataRepository.localSettings.singleAlbumFilter.isMp4
                var isMov = this.dataRepository.localSettings.singleAlbumFilter.isMov
                // A filter with no file type ticked is read as no type restriction. For example, a
                // filter with JPEG, MP4 and MOV all false queries with all three true. Any other
                // combination, such as only MP4 true, is passed through unchanged.
                if (!this.dataRepository.localSettings.singleAlbumFilter.isJpeg &&
                    !this.dataRepository.localSettings.singleAlbumFilter.isMp4 &&
                    !this.dataRepository.localSettings.singleAlbumFilter.isMov) {
                    isJpg = true
                    isMp4 = true
                    isMov = true
                }
                val dateChoose = this.dataRepository.localSettings.singleAlbumFilter.dateChoose
                val date1 = this.dataRepository.localSettings.singleAlbumFilter.startDate.replace("/","")+"T000000"
                val date2 = this.dataRepository.localSettings.singleAlbumFilter.endDate.replace("/","")+"T240000"
                val resultList = this.dataRepository.getAlbumByFilter(dateChoose, date1, date2, isJpg, isMp4, isMov)
                // Only single album rows are kept, in the order getAlbumByFilter returns them,
                // before grouping by date.
                val sgl = resultList.filter { it.gallery_type=="SINGLE_ALBUM" }
                val singleAlbumList = splitGalleriesByDate(sgl)
                val screenState = SingleAlbumState::class
                FFLog.d("updateScreen", "updateScreen: ${screenState.simpleName}")
                val sm = this.stateManager
                for (currentVerticalNavigationLevelKey in sm.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                    val screenState = sm.screenStatesMap[sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]?.uri] as MutableStateFlow<*>?
                    val state = screenState?.value as? SingleAlbumState
                    if (state == null) continue

                    @Suppress("UNCHECKED_CAST")
                    val screenStateOrigin = sm.screenStatesMap[sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]!!.uri]!! as MutableStateFlow<SingleAlbumState>
                    // Same fields as the contact filter branch, but the list holds the
                    // date-grouped items.
                    screenStateOrigin.value = state.copy(
                        isLoading = false,
                        formatAlbumListItems = singleAlbumList,
                        isFilterEmpty = singleAlbumList.isEmpty(),
                        isFilterMode = true
                    )
                    FFLog.d("updateScreen", "state updated @ /${sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]!!.uri}")
                    break
                }
            }
        }
        /* two */
        "TWO_IN_ONE_ALBUM" -> {
            (this.dataRepository.filterAndDeleteNonExistingGallery(this.dataRepository.getAllGalleryList()))
            // Mirrors the single album branch, with three extra flags passed to the filtered
            // query.
            if (!(this.dataRepository.localSettings.twoInOneAlbumFilter.isFilterMode)) {
                val dgl = this.dataRepository.getGalleryListByType("TWO_IN_ONE_ALBUM")
                val twoInOneAlbumList = splitGalleriesByDate(dgl)
                val screenState = TwoInOneAlbumState::class
                FFLog.d("updateScreen", "updateScreen: ${screenState.simpleName}")
                val sm = this.stateManager
                for (currentVerticalNavigationLevelKey in sm.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                    val screenState = sm.screenStatesMap[sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]?.uri] as MutableStateFlow<*>?
                    val state = screenState?.value as? TwoInOneAlbumState
                    if (state == null) continue

                    @Suppress("UNCHECKED_CAST")
                    val screenStateOrigin = sm.screenStatesMap[sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]!!.uri]!! as MutableStateFlow<TwoInOneAlbumState>
                    screenStateOrigin.value = state.copy(
                        isLoading = false,
                        formatAlbumListItems = twoInOneAlbumList,
                        isEmpty = twoInOneAlbumList.isEmpty()
                    )
                    FFLog.d("updateScreen", "state updated @ /${sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]!!.uri}")
                    break
                }
            } else {
                // Same rule as for single albums: when none of the three file types is selected,
                // all three are queried.
                var isJpg = this.dataRepository.localSettings.twoInOneAlbumFilter.isJpeg
                var isMp4 = this.dataRepository.localSettings.twoInOneAlbumFilter.isMp4
                var isMov = this.dataRepository.localSettings.twoInOneAlbumFilter.isMov
                if (!this.dataRepository.localSettings.twoInOneAlbumFilter.isJpeg &&
                    !this.dataRepository.localSettings.twoInOneAlbumFilter.isMp4 &&
                    !this.dataRepository.localSettings.twoInOneAlbumFilter.isMov) {
                    isJpg = true
                    isMp4 = true
                    isMov = true
                }
                val dateChoose = this.dataRepository.localSettings.twoInOneAlbumFilter.dateChoose
                val date1 = this.dataRepository.localSettings.twoInOneAlbumFilter.startDate.replace("/","")+"T000000"
                val date2 = this.dataRepository.localSettings.twoInOneAlbumFilter.endDate.replace("/","")+"T240000"
                // The download, collage and two-in-one flags from the saved filter go to
                // getTwoInOneByFilter alongside the date range and file types.
                val cf1 = this.dataRepository.localSettings.twoInOneAlbumFilter.isDownload
                val cf2 = this.dataRepository.localSettings.twoInOneAlbumFilter.isCollage
                val cf3 = this.dataRepository.localSettings.twoInOneAlbumFilter.isTwoInOneFilter

                val resultList = this.dataRepository.getTwoInOneByFilter(dateChoose, date1, date2, isJpg, isMp4, isMov, cf1, cf2, cf3)
                // Results are narrowed to two-in-one galleries and sorted newest first before
                // splitGalleriesByDate groups them.
                val cgl = resultList.filter { it.gallery_type=="TWO_IN_ONE_ALBUM" }.sortedByDescending {it.gallery_date}
                val twoInOneAlbumList = splitGalleriesByDate(cgl)
                val screenState = TwoInOneAlbumState::class
                FFLog.d("updateScreen", "updateScreen: ${screenState.simpleName}")
                val sm = this.stateManager
                for (currentVerticalNavigationLevelKey in sm.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                    val screenState = sm.screenStatesMap[sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]?.uri] as MutableStateFlow<*>?
                    val state = screenState?.value as? TwoInOneAlbumState
                    if (state == null) continue

                    @Suppress("UNCHECKED_CAST")
                    val screenStateOrigin = sm.screenStatesMap[sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]!!.uri]!! as MutableStateFlow<TwoInOneAlbumState>
                    screenStateOrigin.value = state.copy(
                        isLoading = false,
                        formatAlbumListItems = twoInOneAlbumList,
                        isFilterEmpty = twoInOneAlbumList.isEmpty(),
                        isFilterMode = true
                    )
                    FFLog.d("updateScreen", "state updated @ /${sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]!!.uri}")
                    break
                }
            }
        }
        /* film */
        "FILM_ALBUM" -> {
            (this.dataRepository.filterAndDeleteNonExistingGallery(this.dataRepository.getAllGalleryList()))
            val screenState = FilmDetailState::class
            FFLog.d("updateScreen", "updateScreen: ${screenState.simpleName}")
            val sm = this.stateManager
            for (currentVerticalNavigationLevelKey in sm.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                val screenState = sm.screenStatesMap[sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]?.uri] as MutableStateFlow<*>?
                val state = screenState?.value as? FilmDetailState
                if (state == null) continue

                @Suppress("UNCHECKED_CAST")
                val screenStateOrigin = sm.screenStatesMap[sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]!!.uri]!! as MutableStateFlow<FilmDetailState>
                // The film detail screen is only marked as loading here. Its content is rebuilt by
                // initFilmDetailAlbum below, and only when the album still exists.
                screenStateOrigin.value = state.copy(
                    isLoading = true,
                )
                FFLog.d("updateScreen", "state updated @ /${sm.currentVerticalNavigationLevelsMap[currentVerticalNavigationLevelKey]!!.uri}")
                break
            }

            // The album list is reloaded after the delete, and the deleted gallery's album id is
            // looked up in it. If the album id is no longer listed, no rebuild is started and
            // isLoading stays as set above.
            val aList = this.dataRepository.getAlbumListData()
            val idList = aList.map { it.album_id }
            if (idList.contains(filmAlbumId)) {
                // Rebuilds the film detail screen for the album that held the deleted gallery.
                initFilmDetailAlbum(filmAlbumId)
            }

        }
    }
}}

//to init filter mode =================================================================================================================================
public fun Events.initFilterMode(galleryType: GalleryType) { this.screenCoroutine {
    // Rebuilds the saved filter for the given gallery type from seven of its own fields and stores
    // it back in localSettings. It matches on the enum constant's name. ROLL_ALBUM does nothing,
    // and any other name also falls through with no effect. It runs inside screenCoroutine like
    // the other events.
    when (galleryType.name) {
        /* contact */
        "CONTACT_SHEET_ALBUM" -> {
        val cf1 = this.dataRepository.localSettings.contactAlbumFilter.startDate
        val cf2 = this.dataRepository.localSettings.contactAlbumFilter.endDate
        val cf3 = this.dataRepository.localSettings.contactAlbumFilter.isJpeg
        val cf4 = this.dataRepository.localSettings.contactAlbumFilter.isMp4
        val cf5 = this.dataRepository.localSettings.contactAlbumFilter.isMov
        val cf6 = this.dataRepository.localSettings.contactAlbumFilter.isChecked
        val cf7 = this.dataRepository.localSettings.contactAlbumFilter.dateChoose
        // Only these seven properties are copied. Any other FilterData property, such as the
        // filter mode flag or the film counts, takes FilterData's default value in the new object.
        val filmDataPrepareCFilter = FilterData(
            startDate = cf1,
            endDate = cf2,
            isJpeg = cf3,
            isMp4 = cf4,
            isMov = cf5,
            isChecked = cf6,
            dateChoose = cf7
        )
        // Replacing the stored filter is what applies the reset. Later reads of
        // contactAlbumFilter, such as in deleteGalleryById1, see the rebuilt value.
        this.dataRepository.localSettings.contactAlbumFilter = filmDataPrepareCFilter
        }
        /* roll */
        "ROLL_ALBUM" -> {

        }
        /* single */
        "SINGLE_ALBUM" -> {
            val s1 = this.dataRepository.localSettings.singleAlbumFilter.startDate
            val s2 = this.dataRepository.localSettings.singleAlbumFilter.endDate
            val s3 = this.dataRepository.localSettings.singleAlbumFilter.isJpeg
            val s4 = this.dataRepository.localSettings.singleAlbumFilter.isMp4
            val s5 = this.dataRepository.localSettings.singleAlbumFilter.isMov
            val s6 = this.dataRepository.localSettings.singleAlbumFilter.isChecked
            val s7 = this.dataRepository.localSettings.singleAlbumFilter.dateChoose
            // Same seven-field rebuild as the contact filter, applied to the single album filter.
            val s8 = FilterData(
                startDate = s1,
                endDate = s2,
                isJpeg = s3,
                isMp4 = s4,
                isMov = s5,
                isChecked = s6,
                dateChoose = s7
            )
            this.dataRepository.localSettings.singleAlbumFilter = s8
        }
        /* two */
        "TWO_IN_ONE_ALBUM" -> {
            val ta1 = this.dataRepository.localSettings.twoInOneAlbumFilter.startDate
            val ta2 = this.dataRepository.localSettings.twoInOneAlbumFilter.endDate
            val ta3 = this.dataRepository.localSettings.twoInOneAlbumFilter.isJpeg
            val ta4 = this.dataRepository.localSettings.twoInOneAlbumFilter.isMp4
            val ta5 = this.dataRepository.localSettings.twoInOneAlbumFilter.isMov
            val ta6 = this.dataRepository.localSettings.twoInOneAlbumFilter.isChecked
            val ta7 = this.dataRepository.localSettings.twoInOneAlbumFilter.dateChoose
            // Same rebuild for the two-in-one filter. Its download, collage and two-in-one flags
            // are not passed, so they fall back to FilterData's defaults.
            val tc = FilterData(
                startDate = ta1,
                endDate = ta2,
                isJpeg = ta3,
                isMp4 = ta4,
                isMov = ta5,
                isChecked = ta6,
                dateChoose = ta7
            )
            this.dataRepository.localSettings.twoInOneAlbumFilter = tc
        }
        /* film */
        "FILM_ALBUM" -> {
            val f1 = this.dataRepository.localSettings.filmAlbumFilter.startDate
            val f2 = this.dataRepository.localSettings.filmAlbumFilter.endDate
            val f3 = this.dataRepository.localSettings.filmAlbumFilter.isJpeg
            val f4 = this.dataRepository.localSettings.filmAlbumFilter.isMp4
            val f5 = this.dataRepository.localSettings.filmAlbumFilter.isMov
            val f6 = this.dataRepository.localSettings.filmAlbumFilter.isChecked
            val f7 = this.dataRepository.localSettings.filmAlbumFilter.dateChoose
            // Same seven-field rebuild for the film album filter.
            val f8 = FilterData(
                startDate = f1,
                endDate = f2,
                isJpeg = f3,
                isMp4 = f4,
                isMov = f5,
                isChecked = f6,
                dateChoose = f7
            )
            // Stores the rebuilt film filter. This function does not refresh any screen state.
            this.dataRepository.localSettings.filmAlbumFilter = f8
        }
    }
}}
