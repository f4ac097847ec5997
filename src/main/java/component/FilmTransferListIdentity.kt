/*
 * Holds a private lambda that returns its list argument unchanged.
 */
package component

private val FilmTransferListIdentity = { it: List<*> -> it }
