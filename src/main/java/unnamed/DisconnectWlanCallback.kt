/*
 * A WLAN disconnection callback whose invocation does nothing.
 */
package unnamed

object DisconnectWlanCallback : () -> Unit { override fun invoke() {} }
