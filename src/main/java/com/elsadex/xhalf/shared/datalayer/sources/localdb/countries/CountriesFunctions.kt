package com.elsadex.xhalf.shared.datalayer.sources.localdb.countries

import mylocal.db.LocalDb

/**
 * The new state is upserted, so it replaces any earlier value rather than being added.
 */
fun LocalDb.setBLEConnect(newState : Int){

    photosQueries.upsertCameraBTState(newState)
}

fun LocalDb.setConnectInfo(ssid : String){

    photosQueries.upsertCameraSSID(ssid)
}

fun LocalDb.setWlanConnect(newState : Int){

    photosQueries.upsertCameraWlanState(newState)
}
