package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Binds the serial number to the statement that deletes cameras by serial number
 */
class DeleteCameraByIdBinder(private val serialNumber: String) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        // The serial number is the delete statement's only parameter, at index 0.
        statement.bindString(0, this.serialNumber)
    }
}
