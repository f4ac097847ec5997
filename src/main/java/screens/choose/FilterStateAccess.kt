/*
 * Plain getters for the filter's date strings and boolean flags, plus two extension setters for
 * the date strings. Each only reads or writes .value of the MutableState passed in, so a read made
 * during composition subscribes the caller to that state.
 */
package screens.choose

import androidx.compose.runtime.MutableState

// Reads and writes of the filter sheets' remembered states, as the filter actions use them.

fun readStartDate(startDate: MutableState<String>): String = startDate.value

fun readEndDate(endDate: MutableState<String>): String = endDate.value

fun readDateChoose(dateChoose: MutableState<Boolean>): Boolean = dateChoose.value

fun readIsChecked(isChecked: MutableState<Boolean>): Boolean = isChecked.value

fun readFilmCountMin(filmCountMin: MutableState<Boolean>): Boolean = filmCountMin.value

fun readFilmCountMiddle(filmCountMiddle: MutableState<Boolean>): Boolean = filmCountMiddle.value

fun readFilmCountMax(filmCountMax: MutableState<Boolean>): Boolean = filmCountMax.value

fun MutableState<String>.writeStartDate(date: String) {
    value = date
}

fun MutableState<String>.writeEndDate(date: String) {
    value = date
}
