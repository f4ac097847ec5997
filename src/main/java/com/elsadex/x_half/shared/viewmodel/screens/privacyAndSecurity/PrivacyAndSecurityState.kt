package com.elsadex.x_half.shared.viewmodel.screens.privacyAndSecurity

import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.viewmodel.ScreenState

/**
 * ##PrivacyAndSecurityState
 *
 *  display data classes for PrivacyAndSecurityScreen
 */
data class PrivacyAndSecurityState(
    val analyzingInfo: Boolean,
    val showShootingPosition: Boolean,
    val isOpenIntroduction: Boolean,
    var exception: CustomException = CustomException.NO_ANOMALY
) : ScreenState
