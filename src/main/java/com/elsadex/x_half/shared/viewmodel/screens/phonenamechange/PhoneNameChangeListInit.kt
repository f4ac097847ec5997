/*
 * Builds screen init settings whose state factory starts a SideListState in loading mode and whose
 * update step does nothing.
 */
package com.elsadex.x_half.shared.viewmodel.screens.phonenamechange

import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

fun StateManager.initSidePhoneNameChange(): ScreenInitSettings {

    return ScreenInitSettings(
        "",
        { SideListState(isLoading = true) },
        {
        }
    )
}
