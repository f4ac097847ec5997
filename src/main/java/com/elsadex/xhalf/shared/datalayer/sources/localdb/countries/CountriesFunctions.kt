/*
 * Three top-level setters each pass one value straight to a photosQueries upsert on the given
 * LocalDb, with no checks or transaction of their own.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.countries

import mylocal.db.LocalDb

fun setBLEConnect(localDb: LocalDb, newState : Int){

    localDb.photosQueries.upsertCameraBTState(newState)
}

fun setConnectInfo(localDb: LocalDb, ssid : String){

    localDb.photosQueries.upsertCameraSSID(ssid)
}

fun setWlanConnect(localDb: LocalDb, newState : Int){

    localDb.photosQueries.upsertCameraWlanState(newState)
}
