/*
 * Defines a second private lambda that takes no arguments and does nothing.
 */
package screens.choose

private val AlbumFilterScreenNoOp2 = { }
