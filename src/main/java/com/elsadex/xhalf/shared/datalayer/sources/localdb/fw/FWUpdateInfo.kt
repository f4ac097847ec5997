/*
 * Row type for the FWUpdateInfo table; its Adapter converts the Int size to and from the Long held
 * in the size column.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.fw

import app.cash.sqldelight.ColumnAdapter

data class FWUpdateInfo(
    val version: String,
    val productname: String,
    val filename: String,
    val size: Int,
    val sha: String,
    val url: String,
    val information_jp: String,
    val information_en: String) {

    class Adapter(val sizeAdapter: ColumnAdapter<Int, Long>)
}
