/*
 * Holds image search criteria: a start and end date as strings, plus lists of folders, ratings,
 * formats, protect states and image types. The class is Serializable.
 */
package com.elsadex.x_half.shared.logic.wrapper.common

import java.io.Serializable

class ImageFilter: Serializable {
    var startDate = ""
    var endDate = ""
    val folderFilterItems = mutableListOf<String>()
    val ratingFilterItems = mutableListOf<SearchModeRatingType>()
    val objectFormatFilterItems = mutableListOf<SearchModeObjectFormatType>()
    val protectFilterItems = mutableListOf<SearchModeProtectType>()
    val objectTypeImageTypeItems = mutableListOf<SearchModeObjectTypeImageType>()

    /**
     * Empties each list in place, so any reference held elsewhere sees the emptied list.
     */
    fun clear(){
        startDate = ""
        endDate = ""
        folderFilterItems.clear()
        ratingFilterItems.clear()
        objectFormatFilterItems.clear()
        protectFilterItems.clear()
        objectTypeImageTypeItems.clear()
    }
}
