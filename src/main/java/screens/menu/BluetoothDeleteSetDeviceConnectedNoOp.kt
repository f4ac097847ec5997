/*
 * Function object that accepts a Boolean connection flag, ignores it and has no effect.
 */
package screens.menu

internal object BluetoothDeleteSetDeviceConnectedNoOp : (Boolean) -> Unit {
    override fun invoke(connected: Boolean) {}
}
