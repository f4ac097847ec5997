/*
 * A shared no-argument lambda that always returns false.
 */
package screens.top

internal val FalseProvider = { false }
