/*
 * Serializable screen parameters holding the SideListType that initSideList branches on.
 */
package com.elsadex.x_half.shared.viewmodel.screens.side

import com.elsadex.x_half.shared.viewmodel.ScreenParams
import kotlinx.serialization.Serializable

@Serializable
data class SideListParams(val sideListType: SideListType) : ScreenParams
