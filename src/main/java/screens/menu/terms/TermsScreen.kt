/*
 * Shows a consent screen with a logo, one sentence holding two underlined link phrases for the
 * terms of use and the privacy policy, and an agree button that hands control to the caller. The
 * flags isLoading, utilizationProtocolState and privacyPolicyStatus on the state pick the wording:
 * while isLoading is true, only the documents whose flag is set are named. Tapping a link phrase
 * sets a remembered flag that shows an AgreementForUseEtcScreen overlay for that page type. The
 * overlay is hidden again by the back key or by its onBeforePage callback. Analytics events go
 * through FFPostHogTool, and all other outcomes are passed back through the callbacks.
 */
package screens.menu.terms

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.elsadex.x_half.R
import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.terms.TermsState
import com.google.relay.compose.ColumnScopeInstanceImpl.weight

import screens.botton.UnifyButton
import screens.menu.AgreementForUseEtcScreen
import screens.menu.HTMLPageType

import styling.getCustomScheme

import util.stringResource

@Composable
fun TermsScreen(
    state: TermsState,
    isNewEdition: Boolean,
    onNextPage: () -> Unit = {},
    updateReturnFlag: () -> Unit = {},
    alterTermsOfUseDisplayTime: (Boolean, HTMLPageType) -> Unit = { _, _ -> },
    recordingTime: (Int) -> Unit = {},
    onSystemFail: (Boolean) -> Unit = {},
) {
    // Both link strings are kept in remembered state because the click handler reads them to find
    // where each link sits in the built text.
    var utilizationSpecificationString by remember { mutableStateOf("") }
    var privacyPolicyString by remember { mutableStateOf("") }

    if (state.isLoading) {
        // While isLoading is true, a document whose flag is false gets an empty link string, so
        // nothing is shown for it.
        utilizationSpecificationString = if(state.utilizationProtocolState) stringResource(R.string.t_and_c_and_pp_desc_tc) else {""}
        privacyPolicyString = if(state.privacyPolicyStatus) stringResource(R.string.t_and_c_and_pp_desc_pp) else {""}
    } else {
        utilizationSpecificationString = stringResource(R.string.t_and_c_and_pp_desc_tc)
        privacyPolicyString = stringResource(R.string.t_and_c_and_pp_desc_pp)
    }

    // The exception is reset before the callback, so later recompositions no longer match
    // IS_ABNORMAL and onSystemFail is not called again; isNewEdition is passed through as the
    // callback's argument.
    if (!state.isFromMenu && state.exception == CustomException.IS_ABNORMAL) {
        state.exception = CustomException.NO_ANOMALY
        if (isNewEdition) {
            onSystemFail(true)
        } else {
            onSystemFail(false)
        }
    }

    val scheme = getCustomScheme(MaterialTheme)

    var utilizationProtocolShown by remember { mutableStateOf(false) }
    var privacyPolicyShown by remember { mutableStateOf(false) }

    // Back is intercepted only while an overlay is open, and it closes both overlays; otherwise
    // back is left to the enclosing navigation.
    BackHandler(
        utilizationProtocolShown || privacyPolicyShown,
    ) {
        utilizationProtocolShown = false
        privacyPolicyShown = false
    }

    Box(
        modifier = Modifier
            .background(scheme.colorBg_1)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            Spacer(
                modifier = Modifier
                    .height(28.dp)
                    .fillMaxWidth()
            )

            Image(
                painter = painterResource(scheme.x_half),
                contentDescription = null,
                modifier = Modifier
                    .width(110.dp)
                    .height(40.dp)
                    .align(Alignment.CenterHorizontally),
                contentScale = ContentScale.FillBounds
            )

            // The text is built as intro, terms link, connector, privacy link and closing part, in
            // that order; only the two link spans are SemiBold and underlined.
            val annotatedString = buildAnnotatedString {
                withStyle(style = SpanStyle(color = scheme.colorGray6, fontSize = 15.sp, fontWeight = FontWeight.Light)) {
                    append(
                        stringResource(
                            if (state.isLoading) {
                                // The intro for the update case also logs a screen event when both
                                // documents changed or only the privacy policy changed; a change
                                // to the terms alone logs nothing.
                                if (state.utilizationProtocolState && state.privacyPolicyStatus) {
                                    FFPostHogTool.notifyScreen("fwup-termsAndPrivacyPolicy-01")
                                    R.string.t_and_c_and_pp_update_desc_n1
                                } else if (state.utilizationProtocolState) {
                                    R.string.t_and_c_update_desc_n1
                                } else if (state.privacyPolicyStatus) {
                                    FFPostHogTool.notifyScreen("fwup-privacyPolicy-01")
                                    R.string.pp_update_desc_n1
                                } else {
                                    R.string.t_and_c_and_pp_desc_n1
                                }
                            } else {
                                R.string.t_and_c_and_pp_desc_n1
                            }
                        )
                    )
                }
                withStyle(style = SpanStyle(color = scheme.colorGray6, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, textDecoration = TextDecoration.Underline)) {
                    append(utilizationSpecificationString)
                }
                // The connector between the two links is added only when both links are present,
                // which holds whenever isLoading is false.
                if ((state.utilizationProtocolState && state.privacyPolicyStatus) || !state.isLoading){
                    withStyle(style = SpanStyle(color = scheme.colorGray6, fontSize = 15.sp, fontWeight = FontWeight.Light)) {
                        append(stringResource(R.string.t_and_c_and_pp_desc_n2))
                    }
                }

                withStyle(style = SpanStyle(color = scheme.colorGray6, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, textDecoration = TextDecoration.Underline)) {
                    append(privacyPolicyString)
                }
                withStyle(style = SpanStyle(color = scheme.colorGray6, fontSize = 15.sp, fontWeight = FontWeight.Light)) {
                    append(stringResource(R.string.t_and_c_and_pp_desc_n3))
                }
            }

            Box(
                modifier = Modifier.padding(start = 32.dp, top = 30.dp, end = 32.dp)
            ) {
                // The click offset is matched against character ranges computed from the link
                // strings, not against span annotations.
                ClickableText(
                    text = annotatedString,
                    style = TextStyle(lineHeight = 28.sp, letterSpacing = (-0.02).sp),
                    onClick = {
                        val termsOfUseStartIndex: Int
                        val termsOfUseEndIndex: Int
                        val privacyStartIndex: Int
                        val privacyEndIndex: Int

                        if (state.isLoading) {
                            // While isLoading is true, each link start is taken from its second
                            // match in the whole text, so an earlier match of the same words is
                            // skipped. For an empty link string this returns 0, so the range is 0
                            // until 0 and no tap can match it.
                            termsOfUseStartIndex = findSecondOccurrence(annotatedString, utilizationSpecificationString)
                            privacyStartIndex = findSecondOccurrence(annotatedString, privacyPolicyString)
                        } else {
                            // With an intro of 20 characters and a 10-character terms link, the
                            // start is 20 and the end is 30, so a tap at offset 25 opens the
                            // terms.
                            termsOfUseStartIndex = annotatedString.indexOf(utilizationSpecificationString)
                            privacyStartIndex = annotatedString.indexOf(privacyPolicyString)
                        }

                        termsOfUseEndIndex = termsOfUseStartIndex + utilizationSpecificationString.length
                        privacyEndIndex = privacyStartIndex + privacyPolicyString.length

                        if (it in termsOfUseStartIndex until termsOfUseEndIndex) {
                            // The terms range is tested first, so a tap inside both ranges opens
                            // only the terms. updateReturnFlag runs on every link tap that opens
                            // an overlay.
                            utilizationProtocolShown = true
                            updateReturnFlag()
                        } else if (it in privacyStartIndex until privacyEndIndex) {
                            privacyPolicyShown = true
                            updateReturnFlag()
                        }
                    }
                )
            }
        }

        Spacer(modifier = Modifier.weight(1f))

        // While isLoading is true, the button logs an event in the same two cases as the intro.
        // onNextPage is called in every case.
        UnifyButton(
            text = stringResource(R.string.t_and_c_and_pp_agree),
            onClick = {
                if (state.isLoading) {
                    if (state.utilizationProtocolState && state.privacyPolicyStatus) {
                        FFPostHogTool.notifyButton("fwup-termsAndPrivacyPolicy-01-001")
                    } else if (state.privacyPolicyStatus) {
                        FFPostHogTool.notifyButton("fwup-privacyPolicy-01-001")
                    }
                }

                onNextPage()
            },
        )

        // A tween of 0 makes the overlay appear and disappear at once. Because it is composed
        // after the main content in the same Box, it covers that content.
        AnimatedVisibility(
            visible = utilizationProtocolShown,
            enter = fadeIn(animationSpec = tween(0)),
            exit = fadeOut(animationSpec = tween(0))
        ) {
            // Display-time reports from the overlay are tagged with this page type before they
            // reach the caller; recordingTime is passed through unchanged.
            AgreementForUseEtcScreen(
                isFromMenu = false,
                type = HTMLPageType.UTILIZATION_SPECIFICATION,
                onBeforePage = { utilizationProtocolShown = false },
                selectCountry = state.country,
                alterTermsOfUseDisplayTime = {
                    alterTermsOfUseDisplayTime(it, HTMLPageType.UTILIZATION_SPECIFICATION)
                },
                recordingTime = recordingTime
            )
        }

        // This mirrors the terms overlay for the privacy policy and uses its own visibility flag.
        AnimatedVisibility(
            visible = privacyPolicyShown,
            enter = fadeIn(animationSpec = tween(0)),
            exit = fadeOut(animationSpec = tween(0))
        ) {
            AgreementForUseEtcScreen(
                isFromMenu = false,
                type = HTMLPageType.PRIVACY_POLICY,
                onBeforePage = { privacyPolicyShown = false },
                selectCountry = state.country,
                alterTermsOfUseDisplayTime = {
                    alterTermsOfUseDisplayTime(it, HTMLPageType.PRIVACY_POLICY)
                },
                recordingTime = recordingTime
            )
        }
    }
}

// Index of the second match of the string in the text, or -1 if it occurs less than twice.
fun findSecondOccurrence(annotatedText: AnnotatedString, privacyPolicyString: String): Int {
    // The search runs on the plain characters of the annotated text, so span styles do not affect
    // the result.
    val firstIndex = annotatedText.indexOf(privacyPolicyString)
    return if (firstIndex != -1) {
        // The search resumes after the end of the first match, so overlapping matches are not
        // counted: for "abab" in "ababab" the first match is at 0, the search starts at 4, and the
        // result is -1. For an empty search string both searches return 0.
        annotatedText.indexOf(privacyPolicyString, firstIndex + privacyPolicyString.length)
    } else {
        -1
    }
}
