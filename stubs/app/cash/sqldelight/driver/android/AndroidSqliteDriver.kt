// Stands in for app.cash.sqldelight:android-driver 2.0.2, whose .aar is not served here: the same
// constructor form and SqlDriver behaviour over the platform's SQLiteOpenHelper/SQLiteDatabase
// (transactions, cursors, bound parameters, query listeners).
package app.cash.sqldelight.driver.android

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteProgram
import app.cash.sqldelight.Query
import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.cash.sqldelight.db.SqlSchema

class AndroidSqliteDriver(
    schema: SqlSchema<QueryResult.Value<Unit>>,
    context: Context,
    name: String? = null,
) : SqlDriver {
    private val transactions = ThreadLocal<Transacter.Transaction>()
    private val listeners = linkedMapOf<String, MutableSet<Query.Listener>>()

    private val openHelper = object : SQLiteOpenHelper(context, name, null, schema.version.toInt()) {
        override fun onCreate(db: SQLiteDatabase) {
            schema.create(DatabaseDriver(db))
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            schema.migrate(DatabaseDriver(db), oldVersion.toLong(), newVersion.toLong())
        }
    }

    private val database: SQLiteDatabase by lazy { openHelper.writableDatabase }

    /**
     * identifier and parameters are ignored, and each call compiles the SQL again and closes it.
     * The library instead keeps compiled statements in a cache keyed by identifier.
     */
    override fun execute(
        identifier: Int?,
        sql: String,
        parameters: Int,
        binders: (SqlPreparedStatement.() -> Unit)?,
    ): QueryResult<Long> = QueryResult.Value(executeOn(database, sql, binders))

    override fun <R> executeQuery(
        identifier: Int?,
        sql: String,
        mapper: (SqlCursor) -> QueryResult<R>,
        parameters: Int,
        binders: (SqlPreparedStatement.() -> Unit)?,
    ): QueryResult<R> = QueryResult.Value(queryOn(database, sql, mapper, binders))

    override fun newTransaction(): QueryResult<Transacter.Transaction> {
        val enclosing = transactions.get()
        val transaction = Transaction(enclosing)
        transactions.set(transaction)
        if (enclosing == null) database.beginTransactionNonExclusive()
        return QueryResult.Value(transaction)
    }

    override fun currentTransaction(): Transacter.Transaction? = transactions.get()

    override fun addListener(vararg queryKeys: String, listener: Query.Listener) {
        synchronized(listeners) {
            queryKeys.forEach { listeners.getOrPut(it) { linkedSetOf() }.add(listener) }
        }
    }

    override fun removeListener(vararg queryKeys: String, listener: Query.Listener) {
        synchronized(listeners) {
            queryKeys.forEach { listeners[it]?.remove(listener) }
        }
    }

    override fun notifyListeners(vararg queryKeys: String) {
        val toNotify = linkedSetOf<Query.Listener>()
        synchronized(listeners) {
            queryKeys.forEach { listeners[it]?.let(toNotify::addAll) }
        }
        toNotify.forEach(Query.Listener::queryResultsChanged)
    }

    override fun close() {
        openHelper.close()
    }

    private inner class Transaction(
        override val enclosingTransaction: Transacter.Transaction?,
    ) : Transacter.Transaction() {
        override fun endTransaction(successful: Boolean): QueryResult<Unit> {
            if (enclosingTransaction == null) {
                if (successful) database.setTransactionSuccessful()
                database.endTransaction()
            }
            transactions.set(enclosingTransaction)
            return QueryResult.Unit
        }
    }

    /** Runs the schema's statements on the database the open helper is creating or upgrading. */
    private class DatabaseDriver(private val db: SQLiteDatabase) : SqlDriver {
        override fun execute(
            identifier: Int?,
            sql: String,
            parameters: Int,
            binders: (SqlPreparedStatement.() -> Unit)?,
        ): QueryResult<Long> = QueryResult.Value(executeOn(db, sql, binders))

        override fun <R> executeQuery(
            identifier: Int?,
            sql: String,
            mapper: (SqlCursor) -> QueryResult<R>,
            parameters: Int,
            binders: (SqlPreparedStatement.() -> Unit)?,
        ): QueryResult<R> = QueryResult.Value(queryOn(db, sql, mapper, binders))

        /**
         * The library gives schema creation and migration a full driver over the same database, on
         * which newTransaction works and listeners are kept. This one throws instead, and it
         * ignores listeners, so a schema that opens a transaction in create or migrate fails here.
         */
        override fun newTransaction(): QueryResult<Transacter.Transaction> =
            throw UnsupportedOperationException("no transactions while the schema is built")

        override fun currentTransaction(): Transacter.Transaction? = null
        override fun addListener(vararg queryKeys: String, listener: Query.Listener) = Unit
        override fun removeListener(vararg queryKeys: String, listener: Query.Listener) = Unit
        override fun notifyListeners(vararg queryKeys: String) = Unit
        override fun close() = Unit
    }

    /** Collects the bound values by index, then hands them to a compiled statement or query. */
    private class Bindings : SqlPreparedStatement {
        val values = sortedMapOf<Int, Any?>()

        override fun bindBytes(index: Int, bytes: ByteArray?) { values[index] = bytes }
        override fun bindLong(index: Int, long: Long?) { values[index] = long }
        override fun bindDouble(index: Int, double: Double?) { values[index] = double }
        override fun bindString(index: Int, string: String?) { values[index] = string }
        override fun bindBoolean(index: Int, boolean: Boolean?) {
            values[index] = boolean?.let { if (it) 1L else 0L }
        }

        fun applyTo(program: SQLiteProgram) {
            values.forEach { (index, value) ->
                // SqlDelight indices start at 0, SQLite's at 1.
                val position = index + 1
                when (value) {
                    null -> program.bindNull(position)
                    is Long -> program.bindLong(position, value)
                    is Double -> program.bindDouble(position, value)
                    is String -> program.bindString(position, value)
                    is ByteArray -> program.bindBlob(position, value)
                }
            }
        }
    }

    private class AndroidCursor(private val cursor: Cursor) : SqlCursor {
        override fun next(): QueryResult<Boolean> = QueryResult.Value(cursor.moveToNext())
        override fun getString(index: Int): String? = if (cursor.isNull(index)) null else cursor.getString(index)
        override fun getLong(index: Int): Long? = if (cursor.isNull(index)) null else cursor.getLong(index)
        override fun getBytes(index: Int): ByteArray? = if (cursor.isNull(index)) null else cursor.getBlob(index)
        override fun getDouble(index: Int): Double? = if (cursor.isNull(index)) null else cursor.getDouble(index)
        override fun getBoolean(index: Int): Boolean? = if (cursor.isNull(index)) null else cursor.getLong(index) == 1L
    }

    private companion object {
        fun executeOn(db: SQLiteDatabase, sql: String, binders: (SqlPreparedStatement.() -> Unit)?): Long {
            val bindings = Bindings().apply { binders?.invoke(this) }
            return db.compileStatement(sql).use { statement ->
                bindings.applyTo(statement)
                statement.executeUpdateDelete().toLong()
            }
        }

        fun <R> queryOn(
            db: SQLiteDatabase,
            sql: String,
            mapper: (SqlCursor) -> QueryResult<R>,
            binders: (SqlPreparedStatement.() -> Unit)?,
        ): R {
            val bindings = Bindings().apply { binders?.invoke(this) }
            val factory = SQLiteDatabase.CursorFactory { _, masterQuery, editTable, query ->
                bindings.applyTo(query)
                SQLiteCursor(masterQuery, editTable, query)
            }
            return db.rawQueryWithFactory(factory, sql, null, "").use { cursor ->
                mapper(AndroidCursor(cursor)).value
            }
        }
    }
}
