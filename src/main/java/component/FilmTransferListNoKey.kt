/*
 * Holds a private lambda that ignores its argument and returns null.
 */
package component

private val FilmTransferListNoKey = { _: Any? -> null }
