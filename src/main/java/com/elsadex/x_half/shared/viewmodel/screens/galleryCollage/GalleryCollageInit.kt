/*
 * Registers the GalleryCollage screen with a factory for an empty GalleryCollageState and an init
 * step that fills that state. The init step asks the repository for galleries, passing the
 * contact-sheet type. It keeps only single or film album JPEGs that are not square. It then writes
 * the list into the state flow of the highest screen ID holding a GalleryCollageState.
 */
package com.elsadex.x_half.shared.viewmodel.screens.galleryCollage

import com.elsadex.x_half.shared.datalayer.functions.getGalleryListWithoutType
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings
import com.elsadex.x_half.shared.viewmodel.screens.galleryList.GalleryType
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

// Collage
fun StateManager.initGalleryCollage() =
    ScreenInitSettings(
        "GalleryCollage",
        {
            // The list stays empty and isEmpty stays false until the init step finds this screen's
            // flow.
            GalleryCollageState()
        },
        {

            val galleryFilmList: List<Gallery> = dataRepository.getGalleryListWithoutType(
                type = GalleryType.CONTACT_SHEET_ALBUM.toString()
            ).filter {
                // Types are compared as enum name strings, so any stored gallery_type other than
                // these two is dropped.
                it.gallery_type == GalleryType.SINGLE_ALBUM.toString() ||
                        it.gallery_type == GalleryType.FILM_ALBUM.toString()
            }.filter {
                it.gallery_format == "image/jpeg"
            }.filter {
                // Drops square images: a 4000x3000 photo stays, a 3000x3000 one is removed.
                it.gallery_pixelHeight != it.gallery_pixelWidth
            }

            FFLog.d(
                tag = "updateScreen",
                msg = "updateScreen: ${GalleryCollageState::class.simpleName}"
            )

            // Update only the topmost navigation level that holds a GalleryCollageState
            for (screenID in currentVerticalNavigationLevelsMap.keys.sortedDescending()) {

                val currentScreenState = screenStatesMap[
                    currentVerticalNavigationLevelsMap[screenID]?.uri]?.value

                // Other fields are copied unchanged, and isEmpty is true only when the filtered
                // list is empty.
                if (currentScreenState is GalleryCollageState) {
                    val newScreenState =
                        currentScreenState.copy(
                            galleryTwoInOneList = galleryFilmList,
                            isEmpty = galleryFilmList.isEmpty()
                        )

                    val currentVerticalNavigationLevel =
                        currentVerticalNavigationLevelsMap[screenID]

                    // The check above already found both entries for this screenID, and these
                    // non-null assertions rely on that.
                    val mutableStateFlow =
                        screenStatesMap[currentVerticalNavigationLevel!!.uri]!!

                    mutableStateFlow.value = newScreenState

                    FFLog.d(
                        tag = "updateScreen",
                        msg = "state updated @ /${currentVerticalNavigationLevel.uri}"
                    )
                    // Stops at the first match, so lower levels holding the same state keep their
                    // old list.
                    break
                }
            }
        },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN,
    )
