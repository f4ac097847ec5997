/*
 * Key function that returns null for any item it gets.
 */
package screens.top

private val NullItemKey: (Any?) -> Any? = { null }
