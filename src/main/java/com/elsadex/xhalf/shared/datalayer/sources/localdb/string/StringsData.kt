package com.elsadex.xhalf.shared.datalayer.sources.localdb.string

/**
 * Row type for the glossary table: the token id, its text per language column, and a note used
 * for languages without a column of their own. Fields follow the table's declared column order.
 */
data class StringsData(
    val strings_id: String,
    val strings_japan: String,
    val strings_english_us: String,
    val strings_english_uk: String,
    val strings_french: String,
    val strings_german: String,
    val strings_spanish: String,
    val strings_italian: String,
    val strings_chinese: String,
    val strings_russian: String,
    val strings_korean: String,
    val strings_thai: String,
    val strings_indonesian: String,
    val strings_turkish: String,
    val strings_note: String
)
