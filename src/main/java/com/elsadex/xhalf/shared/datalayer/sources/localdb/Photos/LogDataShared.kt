/*
 * Holds one shared log record, with an adapter mapping its Int id to a stored Long.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.ColumnAdapter

/**
 * _id defaults to 0 when not given.
 */
data class LogDataShared(
        val _id: Int = 0,
        val activity_record_data: String,
        val activity_record_file_name: String,
        val uuid: String,
        val camera_list: String
)
{
    class Adapter(
            val _idAdapter: ColumnAdapter<Int, Long>
    )
}
