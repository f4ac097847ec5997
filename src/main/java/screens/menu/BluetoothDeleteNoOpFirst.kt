/*
 * Parameterless function object whose invoke does nothing, usable wherever a () -> Unit is needed.
 */
package screens.menu

internal object BluetoothDeleteNoOpFirst : () -> Unit {
    override fun invoke() {}
}
