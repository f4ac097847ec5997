/*
 * A single shared no-op action object that the app settings screen can pass as a callback.
 */
package screens.menu

internal object AppSettingsScreenEmptyAction: () -> Unit {
    override fun invoke() = Unit
}
