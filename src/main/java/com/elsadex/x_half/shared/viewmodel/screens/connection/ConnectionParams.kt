/*
 * Serializable screen params that carry the connection list type chosen for the connection screen.
 */
package com.elsadex.x_half.shared.viewmodel.screens.connection

import com.elsadex.x_half.shared.viewmodel.ScreenParams
import kotlinx.serialization.Serializable

@Serializable
data class ConnectionParams(
    val ConnectlistType: ConnectionListType
) : ScreenParams
