/*
 * Shared lambda that does nothing when invoked, usable as a no-op callback.
 */
package screens.common

val HyperlinkTextEmptyAction: () -> Unit = {

}
