/*
 * Screen state for the side list, holding only a loading flag.
 */
package com.elsadex.x_half.shared.viewmodel.screens.side

import com.elsadex.x_half.shared.viewmodel.ScreenState

data class SideListState(val isLoading: Boolean) : ScreenState
