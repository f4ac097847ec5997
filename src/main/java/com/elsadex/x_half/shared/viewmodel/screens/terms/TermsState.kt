/*
 * Screen state that initTerms creates and then replaces through copy; isLoading defaults to false
 * and exception to NO_ANOMALY until a read fails.
 */
package com.elsadex.x_half.shared.viewmodel.screens.terms

import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.viewmodel.ScreenState

data class TermsState(
    val isLoading: Boolean = false,
    val country: Country,
    val utilizationProtocolState: Boolean,
    val privacyPolicyStatus: Boolean,
    val isFromMenu: Boolean,
    var exception: CustomException = CustomException.NO_ANOMALY
) : ScreenState
