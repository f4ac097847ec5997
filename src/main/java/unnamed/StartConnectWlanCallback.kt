/*
 * A WLAN connection-start callback whose invocation does nothing.
 */
package unnamed

object StartConnectWlanCallback : () -> Unit { override fun invoke() {} }
