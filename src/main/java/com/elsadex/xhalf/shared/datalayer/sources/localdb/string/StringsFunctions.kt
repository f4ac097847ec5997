/*
 * Extension functions on LocalDb that read and write glossary rows through its stringsQueries.
 * setStringsList stores a batch, getStringsData fetches one row by token id, and checkIdData tests
 * whether a row exists. Reads build a query object and execute it once on the spot; they do not
 * observe later changes.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.string

import mylocal.db.LocalDb

/**
 * Saving a token that is already stored replaces its row. All rows are written in one transaction.
 */
fun LocalDb.setStringsList(stringsList: List<StringsData>) {

    // Wrapping the loop makes the batch one unit: if any insert throws, the transaction is rolled
    // back and none of the batch is kept. Each upsertStrings call opens its own transaction, which
    // runs inside this outer one.
    stringsQueries.transaction {
        stringsList.forEach { strings ->
            stringsQueries.upsertStrings(
                strings.strings_id,
                strings.strings_japan,
                strings.strings_english_us,
                strings.strings_english_uk,
                strings.strings_french,
                strings.strings_german,
                strings.strings_spanish,
                strings.strings_italian,
                strings.strings_chinese,
                strings.strings_russian,
                strings.strings_korean,
                strings.strings_thai,
                strings.strings_indonesian,
                strings.strings_turkish,
                strings.strings_note
            )
        }
    }
}

/**
 * Returns null when the token is not stored.
 */
fun LocalDb.getStringsData(strings_id: String): StringsData? {

    return stringsQueries.getStringsData(strings_id)
        .executeAsOneOrNull()
}

/**
 * True when a row for the token is stored.
 */
fun LocalDb.checkIdData(strings_id: String): Boolean {

    return stringsQueries.countStringsData(strings_id)
        .executeAsOne() > 0
}
