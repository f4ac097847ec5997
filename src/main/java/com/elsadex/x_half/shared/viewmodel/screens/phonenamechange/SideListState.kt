/*
 * Screen state holding one private loading flag, compared by data-class equality.
 */
package com.elsadex.x_half.shared.viewmodel.screens.phonenamechange

import com.elsadex.x_half.shared.viewmodel.ScreenState

data class SideListState(private val isLoading: Boolean) :
    ScreenState
