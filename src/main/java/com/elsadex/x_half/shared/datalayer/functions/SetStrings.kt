/*
 * Three thin repository wrappers over the local database's string data: store a list of
 * StringsData, read one entry by id, and check an id.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.xhalf.shared.datalayer.sources.localdb.string.StringsData
import com.elsadex.xhalf.shared.datalayer.sources.localdb.string.checkIdData
import com.elsadex.xhalf.shared.datalayer.sources.localdb.string.getStringsData
import com.elsadex.xhalf.shared.datalayer.sources.localdb.string.setStringsList

fun Repository.setStringsList(stringsList: List<StringsData>){
    localDb.setStringsList(stringsList)
}
/**
 * Callers must handle null, since the return type allows it.
 */
fun Repository.getStringsData(strings_id: String):StringsData?{
    return localDb.getStringsData(strings_id)
}
/**
 * Returns the database's Boolean answer unchanged.
 */
fun Repository.checkIdData(strings_id: String):Boolean{
    return localDb.checkIdData(strings_id)
}
