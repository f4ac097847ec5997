/*
 * Parameterless function object whose invoke has no effect, usable wherever a () -> Unit is
 * needed.
 */
package screens.menu

internal object BluetoothDeleteNoOpSecond : () -> Unit {
    override fun invoke() {}
}
