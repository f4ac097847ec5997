/*
 * Function object for a no-argument callback slot whose invoke does nothing.
 */
package screens.menu

internal object BluetoothDeleteForgottenDevicesNoOp : () -> Unit {
    override fun invoke() {}
}
