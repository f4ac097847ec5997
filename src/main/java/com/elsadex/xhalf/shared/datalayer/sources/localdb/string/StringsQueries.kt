/*
 * Query class for the StringsData table. Reads are returned as Query objects that run their SELECT
 * only when executed, and they register listeners under the table name "StringsData".
 * upsertStrings writes one row and then notifies that same name, which makes those listeners
 * re-run. Both reads bind the token id as their single parameter, and a mapper turns each cursor
 * row into the caller's type.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.string

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Statements on the glossary table. Every column is TEXT, so no adapter is needed.
 */
public class StringsQueries(
    driver: SqlDriver,
) : TransacterImpl(driver) {
    /**
     * SELECT * ties indices 0 to 14 to the table's declared column order.
     */
    public fun <T : Any> getStringsData(strings_id: String, mapper: (
        strings_id: String,
        strings_japan: String,
        strings_english_us: String,
        strings_english_uk: String,
        strings_french: String,
        strings_german: String,
        strings_spanish: String,
        strings_italian: String,
        strings_chinese: String,
        strings_russian: String,
        strings_korean: String,
        strings_thai: String,
        strings_indonesian: String,
        strings_turkish: String,
        strings_note: String,
    ) -> T): Query<T> = GetStringsDataQuery(strings_id) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3)!!,
            cursor.getString(4)!!,
            cursor.getString(5)!!,
            cursor.getString(6)!!,
            cursor.getString(7)!!,
            cursor.getString(8)!!,
            cursor.getString(9)!!,
            cursor.getString(10)!!,
            cursor.getString(11)!!,
            cursor.getString(12)!!,
            cursor.getString(13)!!,
            cursor.getString(14)!!
        )
    }

    /**
     * The StringsData constructor takes the fifteen columns in the same order as the mapper's
     * parameters, so it can be passed as the mapper directly.
     */
    public fun getStringsData(strings_id: String): Query<StringsData> = getStringsData(strings_id, ::StringsData)

    /**
     * COUNT always returns one row: 0 when the token is not stored, else 1.
     */
    public fun countStringsData(strings_id: String): Query<Long> = CountStringsDataQuery(strings_id) { cursor ->
        cursor.getLong(0)!!
    }

    /**
     * Every column is taken as non-null text. Together with the !! reads in getStringsData, this
     * means a stored row never holds a null column written through here.
     */
    public fun upsertStrings(
        strings_id: String,
        strings_japan: String,
        strings_english_us: String,
        strings_english_uk: String,
        strings_french: String,
        strings_german: String,
        strings_spanish: String,
        strings_italian: String,
        strings_chinese: String,
        strings_russian: String,
        strings_korean: String,
        strings_thai: String,
        strings_indonesian: String,
        strings_turkish: String,
        strings_note: String,
    ) {
        // When the caller already holds a transaction, as setStringsList does, this one runs
        // inside it instead of committing on its own.
        transaction {
            // strings_id is the primary key, so saving a stored token replaces its row.
            driver.execute(-1_279_553_604, """
                |INSERT OR REPLACE INTO StringsData(strings_id, strings_japan, strings_english_us, strings_english_uk, strings_french, strings_german, strings_spanish, strings_italian, strings_chinese, strings_russian, strings_korean, strings_thai, strings_indonesian, strings_turkish, strings_note)
                |    VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
                """.trimMargin(), 15) {
                // Bind indices are zero-based and match the ? placeholders from left to right, in
                // the column order of the INSERT list. The 15 passed to execute is the placeholder
                // count and must match the number of binds.
                bindString(0, strings_id)
                bindString(1, strings_japan)
                bindString(2, strings_english_us)
                bindString(3, strings_english_uk)
                bindString(4, strings_french)
                bindString(5, strings_german)
                bindString(6, strings_spanish)
                bindString(7, strings_italian)
                bindString(8, strings_chinese)
                bindString(9, strings_russian)
                bindString(10, strings_korean)
                bindString(11, strings_thai)
                bindString(12, strings_indonesian)
                bindString(13, strings_turkish)
                bindString(14, strings_note)
            }
        }
        // This is called after the write, so observers on "StringsData" re-run and see the new
        // row. Inside an outer transaction, as in setStringsList, the notification waits until
        // that transaction finishes.
        notifyQueries(-1_279_553_604) { emit ->
            emit("StringsData")
        }
    }

    /**
     * Holds the token id and the row mapper. Nothing touches the database until execute runs, and
     * that happens each time a result such as executeAsOneOrNull is asked for.
     */
    private inner class GetStringsDataQuery<out T : Any>(
        public val strings_id: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * The table name must be the same string that upsertStrings notifies; otherwise listeners
         * would never hear of writes.
         */
        override fun addListener(listener: Query.Listener) {
            driver.addListener("StringsData", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("StringsData", listener = listener)
        }

        /**
         * The SELECT runs again on every execution, binding the token to the one placeholder. A
         * token that is not stored yields zero rows, which executeAsOneOrNull turns into null.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(1_118_325_071, """SELECT * FROM StringsData WHERE strings_id = ?""", mapper, 1) {
                bindString(0, strings_id)
            }

        override fun toString(): String = "Strings.sq:getStringsData"
    }

    /**
     * Same shape as GetStringsDataQuery, but it returns the row count. Because it listens on the
     * same table, an observed count changes after an upsert of that token.
     */
    private inner class CountStringsDataQuery<out T : Any>(
        public val strings_id: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener("StringsData", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("StringsData", listener = listener)
        }

        /**
         * Its mapper reads column 0 as a Long, and checkIdData compares that value with zero.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(-641_977_540, """SELECT COUNT(*) FROM StringsData WHERE strings_id = ?""", mapper, 1) {
                bindString(0, strings_id)
            }

        override fun toString(): String = "Strings.sq:countStringsData"
    }
}
