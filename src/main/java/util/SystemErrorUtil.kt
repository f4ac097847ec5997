/*
 * Template that puts two detail values on separate numbered lines.
 */
package util

val SYSTEM_ERROR_DETAIL_FORMAT_DETAIL = "[1]:%s\n[2]:%s"
