/*
 * Three filtered queries on the local database. Each is a suspend extension on Repository that
 * runs inside withRepoContext. Each passes localDb first, then its own parameters unchanged and in
 * the same order, to the Photos function of the same name.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAlbumByFilter
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getTwoInOneByFilter
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getContactByFilter

/**
 * Passes the date flag, the start and end strings and three file-type flags. Because localDb leads
 * the arguments, the inner call resolves to the imported Photos function and not to this
 * extension.
 */
suspend fun Repository.getAlbumByFilter(
        isDataChoose: Boolean,
        startDate: String,
        endDate: String,
        isJpeg: Boolean,
        isMp4: Boolean,
        isMov: Boolean
    ) = withRepoContext {
        getAlbumByFilter(
            localDb, isDataChoose,
                startDate, endDate, isJpeg, isMp4, isMov
        )
    }

/**
 * Takes the same arguments as getAlbumByFilter, plus download, collage and two-in-one flags
 * appended at the end.
 */
suspend fun Repository.getTwoInOneByFilter(
        isDataChoose: Boolean,
        startDate: String,
        endDate: String,
        isJpeg: Boolean,
        isMp4: Boolean,
        isMov: Boolean,
        isDownload: Boolean,
        isCollage: Boolean,
        isTwoInOneByFilter: Boolean
    ) = withRepoContext {
        getTwoInOneByFilter(
            localDb, isDataChoose,
                startDate, endDate, isJpeg, isMp4, isMov, isDownload, isCollage, isTwoInOneByFilter
        )
    }

/**
 * Takes four film-count flags in place of the file-type flags, the same shape as
 * getFilmAlbumByFilter.
 */
suspend fun Repository.getContactByFilter(
        isDataChoose: Boolean,
        startDate: String,
        endDate: String,
        filmCountMin: Boolean,
        filmCountMiddle: Boolean,
        filmCountMax: Boolean,
        filmCountSelect: Boolean
    ) = withRepoContext {
        getContactByFilter(
            localDb, isDataChoose,
                startDate, endDate, filmCountMin, filmCountMiddle, filmCountMax, filmCountSelect
        )
    }
