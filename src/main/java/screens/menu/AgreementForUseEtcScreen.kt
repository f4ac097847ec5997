/*
 * Shows a localized legal document (terms of use, privacy policy or the firmware update terms) as
 * an HTML page in a WebView inside a bottom sheet, with a wheel picker for choosing its language.
 * The initial language comes from the given country. The picker's position in the option list
 * indexes parallel arrays of HTML string resources, or the privacy-policy asset file names. A
 * timer counts how long the sheet stays open, and that time goes to the callers on lifecycle stop
 * and to analytics on close. A page that fails to load is replaced by its URL as a tappable link.
 */
package screens.menu

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.utils.FFPostHogTool
import kotlinx.coroutines.delay
import screens.bars.HeaderModalSheet01
import screens.bars.Header_ModalSheet_01
import screens.common.Body2
import screens.common.Header1
import screens.menu.countrysetting.FVerticalWheelPicker
import screens.menu.countrysetting.rememberFWheelPickerState
import styling.customScheme
import util.stringResource

/**
 * Closing the sheet by the backdrop or the back button calls onBeforePage and stops the timer.
 * When isFromMenu is true, closing also sends analytics events. recordingTime receives the elapsed
 * milliseconds as an Int when the host lifecycle stops.
 */
@Composable
fun AgreementForUseEtcScreen(
    isFromMenu: Boolean,
    type: HTMLPageType,
    onBeforePage: () -> Unit = {},
    selectCountry: Country,
    alterTermsOfUseDisplayTime: (Boolean) -> Unit = {},
    recordingTime: (Int) -> Unit = {},
) {
    // Wall-clock start of the current timing run, reset whenever the timer effect starts.
    var startTime by remember { mutableLongStateOf(0L) }
    // Milliseconds since startTime, refreshed about every 100 ms while the timer runs; 2.35 s open
    // gives roughly 2300.
    var timeElapsed by remember { mutableLongStateOf(0L) }
    // Starts true so timing begins on first composition; setting it false ends the timing loop for
    // good on this screen.
    var isTimerRunning by remember { mutableStateOf(true) }
    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed only on lifecycleOwner, so the observer is registered once per owner and survives
    // recompositions.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // Leaving the foreground flags the display-time state and hands over the elapsed
                // time so far.
                Lifecycle.Event.ON_STOP -> {
                    alterTermsOfUseDisplayTime(true)
                    // timeElapsed is a delegated state, so this reads the value at the moment of
                    // the event, not at registration.
                    recordingTime(timeElapsed.toInt())
                }

                // Returning to the foreground clears the flag set on stop.
                Lifecycle.Event.ON_RESUME -> {
                    alterTermsOfUseDisplayTime(false)
                }

                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer stops callbacks into a composable that has left composition.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    val context = LocalContext.current
    // Guards the country-based default below so it is applied only once, and a later manual choice
    // is not overwritten.
    var isDefaultSelected by remember { mutableStateOf(false) }

    // Order matters: position i here matches position i in htmlfiles, fwHTMLs and langCodes, from
    // Japanese at 0 to Korean at 10.
    val languages = listOf(
        stringResource(R.string.menu_pp_lang_ja),
        stringResource(R.string.menu_pp_lang_it),
        stringResource(R.string.menu_pp_lang_id),
        stringResource(R.string.menu_pp_lang_es),
        stringResource(R.string.menu_pp_lang_th),
        stringResource(R.string.menu_pp_lang_de),
        stringResource(R.string.menu_pp_lang_fr),
        stringResource(R.string.menu_pp_lang_ru),
        stringResource(R.string.menu_pp_lang_zhs),
        stringResource(R.string.menu_pp_lang_en),
        stringResource(R.string.menu_pp_lang_ko)
    )

    // Thirteen entries; index 11 is Malay and 12 Turkish, matching the 13 options built for the
    // non-commitment types.
    val htmlfiles = arrayOf(
        R.string.app_la_ja_html,
        R.string.app_la_it_html,
        R.string.app_la_id_html,
        R.string.app_la_es_html,
        R.string.app_la_th_html,
        R.string.app_la_de_html,
        R.string.app_la_fr_html,
        R.string.app_la_ru_html,
        R.string.app_la_zh_cn_html,
        R.string.app_la_en_html,
        R.string.app_la_ko_html,
        R.string.app_la_ms_html,
        R.string.app_la_tr_html,
    )

    // Twelve entries with no Malay file, so Turkish sits at index 11, matching the 12 options
    // built for COMMITMENT_TO_USE.
    val fwHTMLs = arrayOf(
        R.string.app_fw_license_ja_html,
        R.string.app_fw_license_it_html,
        R.string.app_fw_license_id_html,
        R.string.app_fw_license_es_html,
        R.string.app_fw_license_th_html,
        R.string.app_fw_license_de_html,
        R.string.app_fw_license_fr_html,
        R.string.app_fw_license_ru_html,
        R.string.app_fw_license_zh_cn_html,
        R.string.app_fw_license_en_html,
        R.string.app_fw_license_ko_html,
        R.string.app_fw_license_tr_html,
    )

    // COMMITMENT_TO_USE gets 12 options (Turkish appended), the other types 13 (Malay then
    // Turkish), so each option index stays inside that type's file array.
    var options =
        if (type == HTMLPageType.COMMITMENT_TO_USE) {
            languages + stringResource(R.string.menu_pp_lang_tr)
        } else {
            languages + stringResource(R.string.menu_pp_lang_my) + stringResource(R.string.menu_pp_lang_tr)

        }

    // Kept as a holder as well as a delegate, so the picker's Done handler can write the chosen
    // label back.
    val selectedOptionState = remember { mutableStateOf("") }
    var selectedOption: String by selectedOptionState
    // An empty string means the page is shown; any other value is the URL whose load failed.
    var errorUrl by remember { mutableStateOf("") }
    // Controls the wheel-picker overlay; the holder itself is passed to the toggle and select
    // handlers.
    val expandedState = remember { mutableStateOf(false) }
    var expanded: Boolean by expandedState


    // A new language clears any earlier load error, so the new page gets a fresh try instead of
    // the old error link.
    LaunchedEffect(selectedOption) {
        errorUrl = ""
    }

    // Restarts whenever isTimerRunning changes; when it turns false the running loop is cancelled
    // or exits on its next check.
    LaunchedEffect(isTimerRunning) {
        if (isTimerRunning) {
            startTime = System.currentTimeMillis()
            while (isTimerRunning) {
                // The 100 ms step sets the resolution of timeElapsed.
                delay(100)
                timeElapsed = System.currentTimeMillis() - startTime
            }
        }
    }

    //初回表示時選択state
    if (isDefaultSelected.not()) {
        // Maps the country to an option index, e.g. Turkey with PRIVACY_POLICY gives options[12],
        // Turkish, which is htmlfiles[12] and langCodes[12].
        when (selectCountry) {
            Country.Japan -> {
                selectedOption = options[0]
            }

            Country.Italy -> {
                selectedOption = options[1]
            }

            Country.Indonesia -> {
                selectedOption = options[2]
            }

            Country.Spain -> {
                selectedOption = options[3]
            }

            Country.Thailand -> {
                selectedOption = options[4]
            }

            Country.Germany -> {
                selectedOption = options[5]
            }

            Country.France -> {
                selectedOption = options[6]
            }

            Country.RussianFederation -> {
                selectedOption = options[7]
            }

            Country.China -> {
                selectedOption = options[8]
            }

            // USA and UK share the English entry at index 9.
            Country.USA,
            Country.UK -> {
                selectedOption = options[9]
            }

            Country.Korea -> {
                selectedOption = options[10]
            }

            // The commitment list has no Malay option, so Malaysia falls back to index 0 there and
            // uses Malay (11) otherwise.
            Country.Malaysia -> {
                selectedOption =
                    if (type == HTMLPageType.COMMITMENT_TO_USE) {
                        options[0]
                    } else {
                        options[11]
                    }
            }

            // Turkish is the last option in either list: index 11 in the 12-entry commitment list,
            // 12 in the 13-entry list.
            Country.Turkey -> {
                selectedOption =
                    if (type == HTMLPageType.COMMITMENT_TO_USE) {
                        options[11]
                    } else {
                        options[12]
                    }
            }

            else -> {
                selectedOption = options[0]
            }
        }
        // Set in the same pass, so recompositions caused by the assignment above skip this block.
        isDefaultSelected = true
    }

    Box(
        modifier =
            Modifier.fillMaxSize().background(color = MaterialTheme.customScheme.white),
        contentAlignment = Alignment.TopStart,
    ) {
        // The full-screen dark backdrop behind the sheet; tapping it closes the sheet the same way
        // the header's back action does.
        Box(
            modifier =
                Modifier.fillMaxSize().clickable {
                    onBeforePage()
                    // Stopping the timer here freezes timeElapsed before it is reported below.
                    isTimerRunning = false
                    if (isFromMenu) {
                        when(type){
                            HTMLPageType.UTILIZATION_SPECIFICATION -> {
                                FFPostHogTool.termsOfUseDisplayTimePostHog(timeElapsed.toInt())
                            }
                            HTMLPageType.PRIVACY_POLICY -> {
                                FFPostHogTool.privacyPolicyDisplayTimePostHog(timeElapsed.toInt())
                            }
                            HTMLPageType.COMMITMENT_TO_USE -> {}
                        }
                    }
                }
                    .background(
                        color = MaterialTheme.customScheme.commonBlack
                    ),
            contentAlignment = Alignment.BottomCenter,
        ) {
            // The sheet covers 85% of the height; its empty clickable swallows taps so they do not
            // reach the backdrop and close it.
            Column(
                modifier = Modifier
                    .clip(
                        shape = RoundedCornerShape(14.dp),
                    )
                    .fillMaxHeight(0.85f)
                    .background(color = MaterialTheme.customScheme.white)
                    .clickable { },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The header title shows the current language label; the back action repeats the
                // backdrop's close steps and adds a button event per type.
                Header_ModalSheet_01(
                    number = HeaderModalSheet01.CRAFT_MENU.number,
                    text = selectedOption,
                    onBackClick = {
                        onBeforePage()
                        isTimerRunning = false
                        if (isFromMenu) {
                            when(type){
                                HTMLPageType.UTILIZATION_SPECIFICATION -> {
                                    FFPostHogTool.notifyButton("menu-appTerms-01-001")
                                    FFPostHogTool.termsOfUseDisplayTimePostHog(timeElapsed.toInt())
                                }
                                HTMLPageType.PRIVACY_POLICY -> {
                                    FFPostHogTool.notifyButton("menu-appPrivacyPolicy-01-001")
                                    FFPostHogTool.privacyPolicyDisplayTimePostHog(timeElapsed.toInt())
                                }
                                HTMLPageType.COMMITMENT_TO_USE -> {
                                    FFPostHogTool.notifyButton("fwup-terms-01-001")
                                }
                            }
                        }
                    },
                    onOpenMenu = {
                        if (isFromMenu) {
                            // The button event is sent only for menu entry and not for
                            // COMMITMENT_TO_USE; the expand toggle built from expandedState is
                            // invoked afterwards either way.
                            when(type){
                                HTMLPageType.UTILIZATION_SPECIFICATION -> {
                                    FFPostHogTool.notifyButton("menu-appTerms-01-002")
                                }
                                HTMLPageType.PRIVACY_POLICY -> {
                                    FFPostHogTool.notifyButton("menu-appPrivacyPolicy-01-002")
                                }
                                HTMLPageType.COMMITMENT_TO_USE -> {}
                            }
                        }
                        AgreementForUseEtcScreenExpandToggle(expandedState)()
                    },
                )


                Column(
                    modifier =
                        Modifier.padding(start = 32.dp, end = 33.dp)
                            .fillMaxWidth().fillMaxHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth().height(70.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The heading text depends only on the page type, not on the chosen
                        // language.
                        Header1(
                            text = when (type) {
                                HTMLPageType.UTILIZATION_SPECIFICATION -> stringResource(R.string.t_and_c_and_pp_desc_tc)
                                HTMLPageType.PRIVACY_POLICY -> stringResource(R.string.t_and_c_and_pp_desc_pp)
                                HTMLPageType.COMMITMENT_TO_USE -> stringResource(R.string.fwup_start_note_link)
                            },
                            modifier = Modifier.padding(top = 15.dp),
                            color = MaterialTheme.customScheme.blacktwo,
                        )
                    }
                    // While errorUrl is empty the WebView branch for the current type is composed;
                    // otherwise the failing URL is shown as a link.
                    if (errorUrl == "") {
                        when (type) {
                            HTMLPageType.UTILIZATION_SPECIFICATION -> {
                                if (isFromMenu) {
                                    FFPostHogTool.notifyScreen("menu-appTerms-01")
                                }
                                Box(
                                    modifier = Modifier,
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    // indexOf returns -1 if the label is not in options, and in
                                    // that case no viewer is composed.
                                    val selectedIndex = options.indexOf(selectedOption)
                                    if (selectedIndex != -1) {
                                        HtmlViewer(stringResource(htmlfiles[selectedIndex])) { url ->
                                            errorUrl = url
                                        }
                                    }
                                }
                            }

                            HTMLPageType.PRIVACY_POLICY -> {
                                if (isFromMenu) {
                                    FFPostHogTool.notifyScreen("menu-appPrivacyPolicy-01")
                                }
                                Box(
                                    modifier = Modifier,
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    val selectedIndex = options.indexOf(selectedOption)
                                    if (selectedIndex != -1) {
                                        // Unlike the other types, the privacy policy is loaded
                                        // from a bundled asset path built from the residence
                                        // country and the language index.
                                        HtmlViewer(getCountryPrivacyPolicyHtml(selectedIndex)) { url ->
                                            errorUrl = url
                                        }
                                    }
                                }
                            }

                            HTMLPageType.COMMITMENT_TO_USE -> {
                                if (isFromMenu) {
                                    FFPostHogTool.notifyScreen("fwup-terms-01")
                                }
                                Box(
                                    modifier = Modifier,
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    // Indexes fwHTMLs directly; the 12-entry commitment options
                                    // keep indexes 0 to 11 aligned with that array.
                                    HtmlViewer(stringResource(fwHTMLs[options.indexOf(selectedOption)])) { url ->
                                        errorUrl = url
                                    }
                                }
                            }
                        }
                    } else {
                        // Both styles stay pushed to the end, so the whole URL is blue, 18 sp and
                        // underlined.
                        val annotatedString = buildAnnotatedString {
                            pushStyle(
                                style = SpanStyle(
                                    color = Color.Blue,
                                    fontSize = 18.sp
                                )
                            )
                            pushStyle(
                                style = SpanStyle(
                                    textDecoration = TextDecoration.Underline
                                )
                            )
                            append(errorUrl)
                        }

                        val textStyle = TextStyle(fontSize = 18.sp)

                        BasicText(
                            text = annotatedString,
                            modifier = Modifier.clickable {
                                // Opens the failed URL in whatever app handles ACTION_VIEW for it.
                                val intent =
                                    Intent(Intent.ACTION_VIEW, Uri.parse(errorUrl))
                                // If no activity can open the link, the exception is swallowed and
                                // the tap does nothing.
                                try {
                                    context.startActivity(intent)
                                } catch (e: RuntimeException) {
                                }
                            },
                            style = textStyle
                        )
                    }
                }
            }
            // The picker slides in from below by its full height and slides out upward over 300
            // ms.
            AnimatedVisibility(
                visible = expanded,
                enter = slideInVertically(
                    animationSpec = tween(300),
                    initialOffsetY = { it }
                ),
                exit = slideOutVertically(
                    animationSpec = tween(300),
                    targetOffsetY = { -it }
                )
            ) {
                // Created inside the animated content, so each time the overlay is shown the wheel
                // starts at the currently selected language.
                val state = rememberFWheelPickerState(options.indexOf(selectedOption))
                // Tapping outside the picker only sets expanded to false; selectedOption is left
                // unchanged.
                Box(
                    modifier = Modifier.fillMaxSize().clickable {
                        expanded = false
                    },
                    contentAlignment = Alignment.TopStart
                ) {
                    // The empty clickable keeps taps on the picker from reaching the dismiss area
                    // behind it.
                    Column(
                        modifier = Modifier.align(Alignment.BottomCenter).clickable {},
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Row(
                            modifier = Modifier
                                .background(color = MaterialTheme.customScheme.colorGray_1),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Cancel passes its handler only the wheel state and expandedState, so
                            // no selection holder reaches it.
                            Body2(
                                stringResource(R.string.drumroll_general_cancel),
                                modifier = Modifier.padding(start = 10.dp, top = 3.dp, bottom = 3.dp)
                                    .clickable(onClick = AgreementForUseEtcScreenWheelToggle(state, expandedState)),
                                color = MaterialTheme.customScheme.colorActive1
                            )
                            Spacer(modifier = Modifier.weight(1f))
                            // Done passes the wheel state, the option list and both holders, so
                            // the picked index can become the new selectedOption, which then
                            // drives the viewer and resets errorUrl.
                            Body2(
                                stringResource(R.string.drumroll_general_done),
                                modifier = Modifier.padding(top = 3.dp, end = 10.dp, bottom = 3.dp)
                                    .clickable(onClick = AgreementForUseEtcScreenWheelSelect(state, options, selectedOptionState, expandedState)),
                                color = MaterialTheme.customScheme.colorActive1
                            )
                        }
                        // One row per option, 45 dp each; count follows options.size, so it is 12
                        // or 13 depending on type.
                        FVerticalWheelPicker(
                            count = options.size,
                            state = state,
                            itemHeight = 45.dp,
                            visibleItemsCount = 2,
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(color = MaterialTheme.customScheme.colorGray_2)
                        ) { index ->
                            Body2(options[index], color = MaterialTheme.customScheme.blacktwo)
                        }
                    }
                }
            }
        }
    }
}

/** The picker pieces reach the screen's state through these. */
internal fun getAgreementExpanded(expanded: MutableState<Boolean>): Boolean = expanded.value

/**
 * Writing the holder's value makes any composable reading that MutableState recompose.
 */
internal fun setAgreementExpanded(expanded: MutableState<Boolean>, value: Boolean) {
    expanded.value = value
}

/**
 * Same as the setter above, for a String holder such as the selected language label.
 */
internal fun setAgreementText(text: MutableState<String>, value: String) {
    text.value = value
}

/**
 * The WebView is built once by the factory. update loads the current path into that same view on
 * later passes, so a new language reaches the existing WebView.
 */
@Composable
fun HtmlViewer(htmlFilePath: String, onError: (String) -> Unit) {
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                // MATCH_PARENT on both axes, together with fillMaxSize below, lets the page fill
                // the space the column gives it.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // JavaScript is on so scripted pages render; pinch zoom is allowed while the
                // on-screen zoom buttons stay hidden.
                settings.javaScriptEnabled = true
                settings.builtInZoomControls = true
                settings.displayZoomControls = false
                settings.setSupportZoom(true)
                // Reports the URL of a failed load so the screen can show it as a link instead
                webViewClient = object : WebViewClient() {
                    // This overload fires for any failed request, including subresources, so
                    // onError gets the URL of whatever request failed.
                    override fun onReceivedError(
                        view: WebView?,
                        request: WebResourceRequest?,
                        error: WebResourceError?
                    ) {
                        super.onReceivedError(view, request, error)
                        // A null request or URL reports nothing, and the page stays shown.
                        request?.url?.let { onError(it.toString()) }
                    }
                }
                // The initial load happens here at creation; later path changes arrive through
                // update.
                loadUrl(htmlFilePath)
            }
        },
        modifier = Modifier.fillMaxSize(),
        update = { webView ->
            webView.loadUrl(htmlFilePath)
        }
    )
}

/**
 * Builds an android_asset URL from the stored residence country code and a language index.
 * countryIndex is a language position from 0 to 12; any other value makes the array lookup throw.
 */
fun getCountryPrivacyPolicyHtml(countryIndex: Int): String {

    // The country part comes from saved local settings, not from the selectCountry the screen was
    // given.
    val countyCode = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.residenceCountry.toCountryCode()

    // Same order as the 13-entry option list; Chinese uses "zh-CN" and the last two are Malay and
    // Turkish.
    val langCodes = arrayOf(
        "ja",
        "it",
        "id",
        "es",
        "th",
        "de",
        "fr",
        "ru",
        "zh-CN",
        "en",
        "ko",
        "ms",
        "tr"
    )

    return "file:///android_asset/privacyPolicy/pp_${countyCode}_${langCodes[countryIndex]}.html"
}
