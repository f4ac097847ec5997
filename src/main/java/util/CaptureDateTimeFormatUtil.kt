/*
 * Checks that a capture date-time string has an eight-digit date, the letter T in either case,
 * then a six-digit time, and falls back to the current local time in that format when it does not.
 */
package util

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.format.DateTimeParseException

private val FF_CAMERA_DATE_TIME_FORMATTER: DateTimeFormatter = DateTimeFormatterBuilder()
    .parseCaseInsensitive()
    .append(DateTimeFormatter.ofPattern("yyyyMMdd"))
    .appendLiteral('T')
    .append(DateTimeFormatter.ofPattern("HHmmss"))
    .toFormatter()

private fun canBeParsedDateTimeFormat(text: String): Boolean = try {
    LocalDateTime.parse(text, FF_CAMERA_DATE_TIME_FORMATTER)
    true
} catch (e: DateTimeParseException) {
    false
}

private fun currentDateTimeString(): String = LocalDateTime.now().format(FF_CAMERA_DATE_TIME_FORMATTER)

/**
 * A string that parses is returned as is, so a lowercase t is kept, while any other input is
 * replaced by a freshly formatted timestamp.
 */
fun captureDateTimeOrNow(dateTime: String): String = if (!canBeParsedDateTimeFormat(dateTime)) {
    currentDateTimeString()
} else {
    dateTime
}
