/*
 * Thin wrappers that read, upsert and clear FWUpdateInfo rows through LocalDb.fwQueries, each
 * running exactly one FwQueries call.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.fw

import mylocal.db.LocalDb

/**
 * Yields the row with the greatest version for name, or null when none matches; LIMIT 1 keeps
 * executeAsOneOrNull from seeing several rows.
 */
fun getFWUpdateInfo(localDb: LocalDb, name : String) : FWUpdateInfo? {

    return localDb.fwQueries.getFWUpdateInfo(name)
        .executeAsOneOrNull()
}

fun setFWUpdateInfo(
    localDb: LocalDb,
    version : String,
    productName : String,
    filename : String,
    fileSize : Int,
    sha : String,
    url : String,
    informationJP : String,
    informationEN : String
){

    // Arguments go in the same order as the upsert's parameters, so swapping two String arguments
    // here would store them in the wrong columns.
    localDb.fwQueries.upserFWUpdateInfo(version,
        productName,
        filename,
        fileSize,
        sha,
        url,
        informationJP,
        informationEN
    )
}

fun deleteFWInfo(localDb: LocalDb){
    // Clears rows for every product, not only one name.
    localDb.fwQueries.deleteFWUpdateInfoFromDb()
}
