/*
 * Loads the album list from the local database on Dispatchers.IO, calling withContext directly
 * rather than withRepoContext.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllAlbumList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Repository.getAlbumListData() = withContext(Dispatchers.IO) {
    getAllAlbumList(localDb)
}
