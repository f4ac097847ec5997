/*
 * A private no-op with no arguments, for an item action that does nothing.
 */
package screens.menu

private val AppSettingsScreenItemEmptyAction: () -> Unit = { }
