/*
 * Runs the SQL for the FWUpdateInfo table through a SqlDriver: a select of one row per
 * productname, a delete of all rows, and an insert-or-replace. Both writes call notifyQueries with
 * the table name "FWUpdateInfo", and GetFWUpdateInfoQuery registers its listeners under that same
 * name, so observed queries learn of every change. The size column is read and written as Long and
 * passed through FWUpdateInfoAdapter.sizeAdapter in both directions.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.fw

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class FwQueries(
    driver: SqlDriver,
    internal val FWUpdateInfoAdapter: FWUpdateInfo.Adapter,
) : TransacterImpl(driver) {
    /**
     * Columns are read by position 0 to 7 in the SELECT's order; each !! makes a NULL in any
     * column throw instead of reaching the mapper.
     */
    public fun <T : Any> getFWUpdateInfo(productname: String, mapper: (
        version: String,
        productname: String,
        filename: String,
        size: Int,
        sha: String,
        url: String,
        information_jp: String,
        information_en: String,
    ) -> T): Query<T> = GetFWUpdateInfoQuery(productname) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            FWUpdateInfoAdapter.sizeAdapter.decode(cursor.getLong(3)!!),
            cursor.getString(4)!!,
            cursor.getString(5)!!,
            cursor.getString(6)!!,
            cursor.getString(7)!!
        )
    }

    /**
     * The lambda parameter is named productname_ so it does not shadow the function's productname
     * argument.
     */
    public fun getFWUpdateInfo(productname: String): Query<FWUpdateInfo> = getFWUpdateInfo(productname) { version, productname_, filename, size, sha, url, information_jp, information_en ->
        FWUpdateInfo(
            version,
            productname_,
            filename,
            size,
            sha,
            url,
            information_jp,
            information_en
        )
    }

    public fun deleteFWUpdateInfoFromDb() {
        driver.execute(1_043_159_946, """DELETE FROM FWUpdateInfo""", 0)
        // Listeners on "FWUpdateInfo" are told of the delete after the statement has run.
        notifyQueries(1_043_159_946) { emit ->
            emit("FWUpdateInfo")
        }
    }

    public fun upserFWUpdateInfo(
        version: String,
        productname: String,
        filename: String,
        size: Int,
        sha: String,
        url: String,
        information_jp: String,
        information_en: String,
    ) {
        // The insert runs inside a transaction, and notifyQueries is called only after the block
        // returns.
        transaction {
            // INSERT OR REPLACE overwrites an existing row when the new one conflicts with a
            // uniqueness constraint of the table instead of failing.
            driver.execute(467_659_343, """
                |INSERT OR REPLACE INTO FWUpdateInfo(version,productname,filename,size,sha,url,information_jp, information_en)
                |    VALUES(?,?, ?, ?, ?, ?,? ,?)
                """.trimMargin(), 8) {
                bindString(0, version)
                bindString(1, productname)
                bindString(2, filename)
                // Size is the only value not bound directly; the adapter turns the Int into the
                // Long the column expects.
                bindLong(3, FWUpdateInfoAdapter.sizeAdapter.encode(size))
                bindString(4, sha)
                bindString(5, url)
                bindString(6, information_jp)
                bindString(7, information_en)
            }
        }
        notifyQueries(-924_652_002) { emit ->
            emit("FWUpdateInfo")
        }
    }

    private inner class GetFWUpdateInfoQuery<out T : Any>(
        public val productname: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Listening on the table name rather than this query means any write emitting
         * "FWUpdateInfo" reaches it.
         */
        override fun addListener(listener: Query.Listener) {
            driver.addListener("FWUpdateInfo", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("FWUpdateInfo", listener = listener)
        }

        /**
         * Ordering by version descending and limiting to one row returns at most the single row
         * with the greatest version value for that product.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(501_350_479, """SELECT version,productname,filename,size ,sha ,url,information_jp, information_en FROM FWUpdateInfo
        |WHERE productname = ?
        |ORDER BY version DESC
        |LIMIT 1""".trimMargin(), mapper, 1) {
            bindString(0, productname)
        }

        override fun toString(): String = "Fw.sq:getFWUpdateInfo"
    }
}
