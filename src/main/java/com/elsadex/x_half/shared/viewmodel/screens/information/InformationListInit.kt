/*
 * Prepares the information list screen: it first shows a loading state, and before the screen
 * appears it fetches the selected gallery, the residence country and a gallery list. It then
 * writes these, with the install flags from the current app state, into that state in one update.
 */
package com.elsadex.x_half.shared.viewmodel.screens.information

import com.elsadex.x_half.shared.datalayer.functions.getGalleryById
import com.elsadex.x_half.shared.datalayer.functions.getGalleryListDataByAlbumId
import com.elsadex.x_half.shared.datalayer.functions.getGalleryListByType
import com.elsadex.x_half.shared.datalayer.functions.getGalleryListWithoutType
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings
import com.elsadex.x_half.shared.viewmodel.screens.galleryList.GalleryType
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

fun StateManager.initInformationList(params: InformationListParams) = ScreenInitSettings(
    "Information",
    { InformationListState(isLoading = true) },
    {
        val gallery = dataRepository.getGalleryById(params.galleryId)
        val country = dataRepository.localSettings.residenceCountry
        // A non-empty galleryList from the params is used as is, and no list query runs; only an
        // empty one falls through to the type-based choice below.
        val list: List<Gallery> = params.galleryList.ifEmpty {
            // An empty galleryType passes the contact sheet album type to
            // getGalleryListWithoutType.
            if(params.galleryType == ""){
                dataRepository.getGalleryListWithoutType(GalleryType.CONTACT_SHEET_ALBUM.toString())
            }
            // Film albums: leave out contact sheets, highest film index first
            else if(params.galleryType == "FILM_ALBUM"){
                dataRepository.getGalleryListDataByAlbumId(params.albumId).filter { gallery -> gallery.gallery_type != GalleryType.CONTACT_SHEET_ALBUM.toString() }.sortedByDescending { it.gallery_film_index }
            }else{
                // Any other type string goes to getGalleryListByType unchanged.
                dataRepository.getGalleryListByType(params.galleryType)
            }
        }
        // isLoading becomes false only here, after every fetch above has returned.
        updateScreen<InformationListState> { oldState ->
            oldState.copy(
                isLoading = false,
                country = country,
                gallery = gallery,
                albumList = list,
                galleryType = params.galleryType,
                isInstallInstaxLinkWide = dataRepository.appState.value.isInstallInstaxLinkWide,
                isInstallInstaxminiLink = dataRepository.appState.value.isInstallInstaxminiLink,
                isInstallInstaxSquareLink = dataRepository.appState.value.isInstallInstaxSquareLink
            )
        }
    },
    CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
)
