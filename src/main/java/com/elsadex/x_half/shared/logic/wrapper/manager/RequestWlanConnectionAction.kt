/*
 * Suspending wrapper that asks the handler to request a WLAN connection.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

/**
 * WLAN 接続要求を handler に委譲する。
 */
internal class RequestWlanConnectionAction(
    private val handler: SdkWrapperHandler,
) {
    suspend operator fun invoke() {
        handler.requestWlanConnection()
    }
}
