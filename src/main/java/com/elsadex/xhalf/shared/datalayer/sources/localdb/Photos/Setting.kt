/*
 * Holds a nullable id and two Boolean flags; its Adapter supplies SQLDelight ColumnAdapters that
 * map each of them to a Long column.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.ColumnAdapter

data class Setting(
    val id: Long?,
    val dark_mode: Boolean,
    val debugMode: Boolean
) {
    class Adapter(
        private val idAdapter: ColumnAdapter<Long, Long>,
        private val dark_modeAdapter: ColumnAdapter<Boolean, Long>,
        private val debugModeAdapter: ColumnAdapter<Boolean, Long>,
    )
}
