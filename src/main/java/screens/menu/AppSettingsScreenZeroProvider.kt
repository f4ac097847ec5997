/*
 * A private supplier that returns 0 on every call.
 */
package screens.menu

private val AppSettingsScreenZeroProvider: () -> Int = { 0 }
