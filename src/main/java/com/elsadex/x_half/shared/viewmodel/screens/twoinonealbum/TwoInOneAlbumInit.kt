/*
 * Builds the screen settings for the two-in-one album: a name, a factory for an empty
 * TwoInOneAlbumState, an update block and a call-timing value. The update block first finds the
 * TwoInOneAlbumState on the highest vertical navigation level and copies three install flags from
 * the app state into it. It then shows either the full two-in-one gallery list or a filtered
 * query, chosen by localSettings.isExist and the stored filter mode, and writes the list and its
 * empty flags back into the same state flow. Each write uses copy, so fields not named keep their
 * earlier values.
 */
package com.elsadex.x_half.shared.viewmodel.screens.twoinonealbum

import com.elsadex.x_half.shared.datalayer.functions.getGalleryListByType
import com.elsadex.x_half.shared.datalayer.functions.getTwoInOneByFilter
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings
import com.elsadex.x_half.shared.viewmodel.utils.splitGalleriesByDate
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * As an extension on StateManager, the update block reaches the navigation map, the state map and
 * the data repository through this@initTwoInOneAlbum.
 */
fun StateManager.initTwoInOneAlbum(): ScreenInitSettings =
    ScreenInitSettings(
        "TwoInOneAlbum",
        { TwoInOneAlbumState() },
        {
            // Binds the enclosing StateManager to a name, so every lookup below uses that manager
            // whatever receiver the lambda itself has.
            val manager = this@initTwoInOneAlbum
            FFLog.d("updateScreen", "updateScreen: ${TwoInOneAlbumState::class.simpleName}")
            // Keys are navigation levels, and sorting them descending visits the highest level
            // first. Levels with no state, or with a state of another type, are skipped with
            // continue.
            for (level in manager.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                val loadedState =
                    manager.screenStatesMap[manager.currentVerticalNavigationLevelsMap[level]?.uri]?.value as? TwoInOneAlbumState
                        ?: continue
                val screengroup = manager.currentVerticalNavigationLevelsMap[level]!!.uri
                // The entry must be a MutableStateFlow holding this state type, because the update
                // replaces its value. The as? above checked only the value, not the flow.
                val containerState =
                    (manager.screenStatesMap[screengroup]!! as MutableStateFlow<TwoInOneAlbumState>)
                val screengroupName = manager.currentVerticalNavigationLevelsMap[level]!!.uri
                // This write must come before the branches below, because they read the state's
                // value again and copy from it. That is how the install flags set here carry into
                // the final state.
                containerState.value = loadedState.copy(
                    isInstallInstaxLinkWide = manager.dataRepository.appState.value.isInstallInstaxLinkWide,
                    isInstallInstaxminiLink = manager.dataRepository.appState.value.isInstallInstaxminiLink,
                    isInstallInstaxSquareLink = manager.dataRepository.appState.value.isInstallInstaxSquareLink,
                )
                FFLog.d("updateScreen", "state updated @ /$screengroupName")
                // Update only the state on the highest navigation level that holds one
                break
            }
            
            // The unfiltered list is built on every path, including those that end up showing only
            // the filtered list. It is passed through splitGalleriesByDate, whose result is the
            // form the state stores in formatAlbumListItems.
            val galleries =
                splitGalleriesByDate(manager.dataRepository.getGalleryListByType("TWO_IN_ONE_ALBUM"))
            val filterData = manager.dataRepository.localSettings.twoInOneAlbumFilter
            
            // isExist selects between two nearly identical paths. When it is true it is cleared at
            // once, so it affects only one update. On that path the unfiltered case also resets
            // select mode.
            if (!manager.dataRepository.localSettings.isExist) {
                if (filterData.isFilterMode) {
                    val filterData = manager.dataRepository.localSettings.twoInOneAlbumFilter
                    var isJPG = filterData.isJpeg
                    var isMP4 = filterData.isMp4
                    var isMov = filterData.isMov
                    // When none of the three format flags is set, all three are passed as true, so
                    // an empty format choice queries every format. For example, jpeg, mp4 and mov
                    // all false become true, true, true, while jpeg alone set stays true, false,
                    // false.
                    if (!filterData.isJpeg && !filterData.isMp4 && !filterData.isMov) isJPG = true
                    if (!filterData.isJpeg && !filterData.isMp4 && !filterData.isMov) isMP4 = true
                    if (!filterData.isJpeg && !filterData.isMp4 && !filterData.isMov) isMov = true
                    
                    val datachoose = filterData.dateChoose
                    // Slashes are stripped and a time suffix is added. A start of YYYY/MM/DD
                    // becomes YYYYMMDDT000000 and an end becomes YYYYMMDDT240000, so the range
                    // covers the whole of both days.
                    val startday = filterData.startDate.replace("/", "") + "T000000"
                    val endday = filterData.endDate.replace("/", "") + "T240000"
                    val download = filterData.isDownload
                    val collage = filterData.isCollage
                    val twoinone = filterData.isTwoInOneFilter
                    
                    // The arguments are positional and must stay in the order shown: date choice,
                    // start, end, the three format flags, then download, collage and two-in-one.
                    val twoInOneAlbumList: List<Gallery> = manager.dataRepository.getTwoInOneByFilter(
                        datachoose,
                        startday,
                        endday,
                        isJPG,
                        isMP4,
                        isMov,
                        download,
                        collage,
                        twoinone)
                    
                    // The query result is sorted newest gallery_date first, then narrowed to type
                    // TWO_IN_ONE_ALBUM before splitting. If the query returns other types, they
                    // never reach the screen.
                    val filteredGalleries  = twoInOneAlbumList.sortedByDescending { it.gallery_date }.filter{
                        it.gallery_type == "TWO_IN_ONE_ALBUM" }.let { splitGalleriesByDate(it) }
                    
                    FFLog.d("updateScreen", "updateScreen: ${TwoInOneAlbumState::class.simpleName}")
                    var topmost: Int = 0
                    var loadedState: TwoInOneAlbumState? = null
                    // This is the same top-down search as before, but it keeps the level where it
                    // stopped in topmost. If no level holds a TwoInOneAlbumState, loadedState ends
                    // as null and nothing is written.
                    for (level in manager.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                        topmost = level
                        val screengroup = manager.currentVerticalNavigationLevelsMap[level]?.uri
                        loadedState =
                            manager.screenStatesMap[screengroup]?.value as? TwoInOneAlbumState
                        if (loadedState is TwoInOneAlbumState) break
                    }
                    // The state read here already carries the install flags written earlier.
                    // isLoading is set to false on every path that finds a state.
                    loadedState?.let {
                        val screengroup = manager.currentVerticalNavigationLevelsMap[topmost]!!.uri
                        val containerState =
                            manager.screenStatesMap[screengroup]!! as MutableStateFlow<TwoInOneAlbumState>
                        // The filtered path sets only isFilterEmpty and leaves
                        // isEmpty as it was on the copied state.
                        containerState.value = it.copy(
                            isLoading = false,
                            formatAlbumListItems = filteredGalleries,
                            isFilterEmpty = filteredGalleries.isEmpty(),
                            isFilterMode = true,
                        )
                        FFLog.d("updateScreen", "state updated @ /$screengroup")
                    }
                } else {
                    // filter is initial mode
                    FFLog.d("updateScreen", "updateScreen: ${TwoInOneAlbumState::class.simpleName}")
                    var topmost: Int = 0
                    var loadedState: TwoInOneAlbumState? = null
                    // With no filter active, the list built at the start of the block is the one
                    // shown.
                    for (level in manager.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                        topmost = level
                        val screengroup = manager.currentVerticalNavigationLevelsMap[level]?.uri
                        loadedState =
                            manager.screenStatesMap[screengroup]?.value as? TwoInOneAlbumState
                        if (loadedState is TwoInOneAlbumState) break
                    }
                    loadedState?.let {
                        val screengroup = manager.currentVerticalNavigationLevelsMap[topmost]!!.uri
                        val containerState =
                            manager.screenStatesMap[screengroup]!! as MutableStateFlow<TwoInOneAlbumState>
                        // The unfiltered path sets isEmpty from the full list and clears the
                        // filtered empty view so the two never show together.
                        containerState.value = it.copy(
                            isLoading = false,
                            formatAlbumListItems = galleries,
                            isEmpty = galleries.isEmpty(),
                            isFilterEmpty = false,
                            isFilterMode = false,
                        )
                        FFLog.d("updateScreen", "state updated @ /$screengroup")
                    }
                }
            }
            else {
                // isExist is reset before branching, so the next update takes the first path
                // unless something sets isExist to true again.
                manager.dataRepository.localSettings.isExist = false
                if (!filterData.isFilterMode) {
                    FFLog.d("updateScreen", "updateScreen: ${TwoInOneAlbumState::class.simpleName}")
                    var topmost: Int = 0
                    var loadedState: TwoInOneAlbumState? = null
                    for (level in manager.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                        topmost = level
                        val screengroup = manager.currentVerticalNavigationLevelsMap[level]?.uri
                        loadedState =
                            manager.screenStatesMap[screengroup]?.value as? TwoInOneAlbumState
                        if (loadedState is TwoInOneAlbumState) break
                    }
                    loadedState?.let {
                        val screengroup = manager.currentVerticalNavigationLevelsMap[topmost]!!.uri
                        val containerState =
                            manager.screenStatesMap[screengroup]!! as MutableStateFlow<TwoInOneAlbumState>
                        // Unlike the unfiltered branch of the first path, this one also sets
                        // isSelectMode to false.
                        containerState.value = it.copy(
                            isLoading = false,
                            formatAlbumListItems = galleries,
                            isEmpty = galleries.isEmpty(),
                            isFilterEmpty = false,
                            isSelectMode = false,
                            isFilterMode = false,
                        )
                        FFLog.d("updateScreen", "state updated @ /$screengroup")
                    }
                } else {
                    // The same format defaulting applies here: with no format chosen, all three
                    // are queried.
                    var isJPG = filterData.isJpeg
                    var isMP4 = filterData.isMp4
                    var isMov = filterData.isMov
                    if (!filterData.isJpeg && !filterData.isMp4 && !filterData.isMov) isJPG = true
                    if (!filterData.isJpeg && !filterData.isMp4 && !filterData.isMov) isMP4 = true
                    if (!filterData.isJpeg && !filterData.isMp4 && !filterData.isMov) isMov = true
                    
                    val datachoose = filterData.dateChoose
                    val startday = filterData.startDate.replace("/", "") + "T000000"
                    val endday = filterData.endDate.replace("/", "") + "T240000"
                    val download = filterData.isDownload
                    val collage = filterData.isCollage
                    val twoinone = filterData.isTwoInOneFilter
                    
                    val twoInOneAlbumList: List<Gallery> = manager.dataRepository.getTwoInOneByFilter(
                        datachoose,
                        startday,
                        endday,
                        isJPG,
                        isMP4,
                        isMov,
                        download,
                        collage,
                        twoinone)
                    
                    // This uses the same sort and type filter as the first filtered branch, so
                    // both branches build identical lists from the same settings.
                    val filteredGalleries  = twoInOneAlbumList.sortedByDescending { it.gallery_date }.filter{
                        it.gallery_type == "TWO_IN_ONE_ALBUM" }.let { splitGalleriesByDate(it) }
                    
                    FFLog.d("updateScreen", "updateScreen: ${TwoInOneAlbumState::class.simpleName}")
                    var topmost: Int = 0
                    var loadedState: TwoInOneAlbumState? = null
                    for (level in manager.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                        topmost = level
                        val screengroup = manager.currentVerticalNavigationLevelsMap[level]?.uri
                        loadedState =
                            manager.screenStatesMap[screengroup]?.value as? TwoInOneAlbumState
                        if (loadedState is TwoInOneAlbumState) break
                    }
                    // If no level holds a TwoInOneAlbumState, this write is skipped and the
                    // filtered result is dropped.
                    loadedState?.let {
                        val screengroup = manager.currentVerticalNavigationLevelsMap[topmost]!!.uri
                        val containerState =
                            manager.screenStatesMap[screengroup]!! as MutableStateFlow<TwoInOneAlbumState>
                        // As in the other filtered branch, isEmpty and isSelectMode stay as
                        // they were on the copied state.
                        containerState.value = it.copy(
                            isLoading = false,
                            formatAlbumListItems = filteredGalleries,
                            isFilterEmpty = filteredGalleries.isEmpty(),
                            isFilterMode = true,
                        )
                        FFLog.d("updateScreen", "state updated @ /$screengroup")
                    }
                }
            }
        },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN,
    )
