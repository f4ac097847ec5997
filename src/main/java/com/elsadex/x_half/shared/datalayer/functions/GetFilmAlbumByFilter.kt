/*
 * Queries film albums from the local database using a date flag, start and end strings and four
 * film-count flags. It passes each argument in order, after localDb, to the Photos query inside
 * withRepoContext.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getFilmAlbumByFilter

suspend fun Repository.getFilmAlbumByFilter(
        isDataChoose: Boolean,
        startDate: String,
        endDate: String,
        filmCountMin: Boolean,
        filmCountMiddle: Boolean,
        filmCountMax: Boolean,
        filmCountSelect: Boolean
    ) = withRepoContext {
        getFilmAlbumByFilter(
            localDb,
            isDataChoose,
            startDate,
            endDate,
            filmCountMin,
            filmCountMiddle,
            filmCountMax,
            filmCountSelect
        )
    }
