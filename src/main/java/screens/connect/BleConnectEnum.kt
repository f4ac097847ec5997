/*
 * Lists two failure outcomes: unable to pair and unable to connect.
 */
package screens.connect

enum class BleConnectEnum {
    UNABLE_TO_PAIR,
    UNABLE_TO_CONNECT
}
