/*
 * A singleton object that declares no members or state.
 */
package com.elsadex.ble.wrapper

object ApplicationContext {
}
