/*
 * A shared lambda that takes a Boolean and ignores it.
 */
package screens.top

internal val IgnoreBoolean: (Boolean) -> Unit = {}
