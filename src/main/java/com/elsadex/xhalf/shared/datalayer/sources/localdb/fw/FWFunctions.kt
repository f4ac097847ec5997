package com.elsadex.xhalf.shared.datalayer.sources.localdb.fw

import mylocal.db.LocalDb

/**
 * Returns null when no row exists for the product name.
 */
fun LocalDb.getFWUpdateInfo(name : String) : FWUpdateInfo? {

    return fwQueries.getFWUpdateInfo(name)
        .executeAsOneOrNull()
}

/**
 * Saving a second entry with the same key replaces the first rather than adding a duplicate.
 */
fun LocalDb.setFWUpdateInfo(
    version : String,
    productName : String,
    filename : String,
    fileSize : Int,
    sha : String,
    url : String,
    informationJP : String,
    informationEN : String
){

    fwQueries.upserFWUpdateInfo(version,
        productName,
        filename,
        fileSize,
        sha,
        url,
        informationJP,
        informationEN
    )
}

fun LocalDb.deleteFWInfo(){
    fwQueries.deleteFWUpdateInfoFromDb()
}
