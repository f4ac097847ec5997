/*
 * Shows a full-screen promotional popup: a centred card with HTML content in an embedded WebView,
 * a notice line with one tappable link, an optional detail button and an optional opt-out label.
 * The card is scrollable and capped in height, so long content scrolls inside it. Each dismiss
 * control sends an analytics event through FFPostHogTool, tagged with recommendID and an action
 * name, and then calls onBeforePage. The composable never hides itself: visibility stays with the
 * caller, which reacts to the callbacks. Tapping the notice link opens a URL but does not dismiss
 * the popup.
 */
package screens.menu

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool
import screens.common.ButtonLabel
import screens.common.hiraginoKakuGothicPro
import styling.customScheme
import util.stringResource
import util.stringsUrl

/**
 * An empty htmlURL hides the detail button, and isImportantPopUp set to true hides the opt-out
 * label. onBeforePage defaults to a no-op, so a caller that omits it gets controls that log events
 * but close nothing.
 */
@Composable
fun PAndGPopup(
    htmlContent: String,
    htmlURL: String,
    recommendID: String,
    isImportantPopUp: Boolean,
    notShowPopUp: () -> Unit,
    onBeforePage: () -> Unit = {},
) {
    // Read once here, then used both to create the WebView and to start the external view intents
    // from the click handlers.
    val context = LocalContext.current
    // Fills the whole screen with commonBlack so the card appears over a solid backdrop, and
    // centres the card in it.
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .background(color = MaterialTheme.customScheme.commonBlack),
        contentAlignment = Alignment.Center,
    ) {
        // Called directly in the composition body rather than in an effect, so it runs again
        // whenever this content recomposes, not only when the popup first appears.
        FFPostHogTool.notifyScreen("album-introductionPrintGift-01")
        // The card is a fixed 334dp wide and sizes to its content up to 700dp tall. Anything
        // taller is handled by the scrolling Column inside.
        Box(
            modifier =
                Modifier
                    .width(334.dp)
                    .wrapContentHeight()
                    .heightIn(max = 700.dp)
                    .background(color = MaterialTheme.customScheme.colorBg_2),
            contentAlignment = Alignment.TopStart,
        ) {
            // verticalScroll lets the content grow past the card's 700dp cap. The 30dp side
            // padding applies to every child below, including the WebView.
            Column(
                modifier =
                    Modifier
                        .padding(start = 30.dp, end = 30.dp)
                        .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Box(
                    modifier =
                        Modifier.padding(top = 20.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Close icon: logs the screen and the "close" action, then calls onBeforePage.
                    // It does not call notShowPopUp, so closing this way does not opt out.
                    Image(
                        bitmap = ImageBitmap.imageResource(MaterialTheme.customScheme.icn_close_large1),
                        null,
                        modifier =
                            Modifier
                                .width(24.dp)
                                .height(24.dp)
                                .clickable(
                                    onClick = {
                                        FFPostHogTool.notifyScreen("album-introductionPrintGift-01-001")
                                        FFPostHogTool.printGiftRecommendDialog(recommendID, "close")
                                        onBeforePage()
                                    },
                                ),
                    )
                }
                Column(
                    modifier =
                        Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Spacer(modifier = Modifier.height(10.dp))

                    // The WebView gets a fixed 320dp height. A scrolling view nested inside
                    // verticalScroll needs a bounded height to measure.
                    Box(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .height(320.dp),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // factory builds the WebView and loads htmlContent once. update loads the
                        // same markup again with identical arguments, so later content changes
                        // show up in the existing view.
                        AndroidView(
                            factory = { _ ->
                                WebView(context).apply {
                                    // A transparent background lets the card's colorBg_2 show
                                    // through any HTML that sets no background of its own.
                                    setBackgroundColor(android.graphics.Color.TRANSPARENT)
                                    // Attach a WebViewClient so *all* links
                                    // that try to navigate are intercepted here.
                                    webViewClient = WebViewClient()

                                    // Relay touch-events so scrolling works.
                                    setOnTouchListener { v, _ ->
                                        v.parent.requestDisallowInterceptTouchEvent(true)
                                        // Returning false leaves the event unconsumed, so the
                                        // WebView still scrolls and handles taps. The disallow
                                        // call only stops the outer scroll Column from taking the
                                        // gesture.
                                        false
                                    }

                                    // Initial load
                                    loadDataWithBaseURL(
                                        null,
                                        htmlContent,
                                        "text/html",
                                        "UTF-8",
                                        null,
                                    )
                                }
                            },
                            update = { webView ->
                                // Update when htmlContent changes
                                webView.loadDataWithBaseURL(
                                    null,
                                    htmlContent,
                                    "text/html",
                                    "UTF-8",
                                    null,
                                )
                            },
                        )
                    }

                    Spacer(modifier = Modifier.height(10.dp))

                    // The first sentence is built by formatting the ads_print_01 string with, as
                    // its argument, the string whose id stringsUrl returns for the same key. The
                    // third sentence at fullText2 is built the same way from ads_print_03.
                    val fullText = String.format(stringResource(R.string.ads_print_01), stringResource(stringsUrl(R.string.ads_print_01)))
                    // url is the link target and target is its visible label. Both come from the
                    // ads_print_02 key, via stringsUrl for the address and directly for the label.
                    val url = stringResource(stringsUrl(R.string.ads_print_02))
                    val target = stringResource(R.string.ads_print_02)
                    val fullText2 = String.format(stringResource(R.string.ads_print_03), stringResource(stringsUrl(R.string.ads_print_03)))
                    // Build the annotated string
                    val annotatedString =
                        buildAnnotatedString {
                            // The text is built from three spans with the same colour, size and
                            // font, appended in order: fullText, then the underlined target, then
                            // fullText2. Only the middle span carries the "URL" annotation.
                            withStyle(
                                SpanStyle(
                                    color = MaterialTheme.customScheme.colorText_2,
                                    fontSize = 10.sp,
                                    fontFamily = hiraginoKakuGothicPro,
                                ),
                            ) {
                                append(fullText)
                            }

                            // Add an annotation for the URL
                            pushStringAnnotation(tag = "URL", annotation = url)
                            // Underlining marks the only part of the text that reacts to taps.
                            withStyle(
                                SpanStyle(
                                    color = MaterialTheme.customScheme.colorText_2,
                                    fontSize = 10.sp,
                                    fontFamily = hiraginoKakuGothicPro,
                                    textDecoration = TextDecoration.Underline,
                                ),
                            ) {
                                append(target)
                            }
                            // pop closes the annotation right after target. Without it, the "URL"
                            // range would also cover fullText2, and taps there would open the link
                            // too.
                            pop()
                            withStyle(
                                SpanStyle(
                                    color = MaterialTheme.customScheme.colorText_2,
                                    fontSize = 10.sp,
                                    fontFamily = hiraginoKakuGothicPro,
                                ),
                            ) {
                                append(fullText2)
                            }
                        }

                    // Handle click actions
                    ClickableText(
                        text = annotatedString,
                        modifier = Modifier,
                        onClick = { offset ->
                            // Find the string annotation at the clicked position
                            annotatedString
                                .getStringAnnotations(tag = "URL", start = offset, end = offset)
                                .firstOrNull()
                                ?.let { annotation ->
                                    if (url.isNotEmpty()) {
                                        // A tap resolves to a character offset. Only offsets
                                        // inside target return the annotation. For example, with
                                        // fullText of 40 characters and target of 8, offsets 40 to
                                        // 47 match and offset 12 yields an empty list, so nothing
                                        // happens. An empty url leaves the annotation item empty,
                                        // and the isNotEmpty guard skips the intent in that case.
                                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(annotation.item))
                                        context.startActivity(intent)
                                    }
                                }
                        },
                    )

                    // The detail button exists only when htmlURL is non-empty. It logs
                    // "seeDetail", opens htmlURL through an ACTION_VIEW intent and then dismisses
                    // via onBeforePage.
                    if (htmlURL.isNotEmpty()) {
                        Spacer(modifier = Modifier.height(20.dp))
                        Button(
                            onClick = {
                                FFPostHogTool.notifyScreen("album-introductionPrintGift-01-002")
                                FFPostHogTool.printGiftRecommendDialog(recommendID, "seeDetail")
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(htmlURL))
                                context.startActivity(intent)
                                onBeforePage()
                            },
                            modifier = Modifier.height(52.dp).width(200.dp),
                            shape = RectangleShape,
                            colors =
                                ButtonDefaults.buttonColors(
                                    containerColor = MaterialTheme.customScheme.colorBg_2,
                                ),
                            border =
                                BorderStroke(
                                    1.dp,
                                    MaterialTheme.customScheme.colorGray_5,
                                ),
                        ) {
                        }
                    }
                    // The opt-out label appears only for popups that are not marked important. It
                    // calls notShowPopUp before onBeforePage, so the caller gets the opt-out
                    // before the dismissal.
                    if (!isImportantPopUp) {
                        Spacer(modifier = Modifier.height(20.dp))
                        ButtonLabel(
                            stringResource(R.string.ads_print_11),
                            modifier =
                                Modifier.clickable(
                                    onClick = {
                                        FFPostHogTool.notifyScreen("album-introductionPrintGift-01-003")
                                        FFPostHogTool.printGiftRecommendDialog(recommendID, "doNotDisplayAgain")
                                        notShowPopUp()
                                        onBeforePage()
                                    },
                                ),
                            color = MaterialTheme.customScheme.colorText_2,
                        )
                    }
                    // Bottom space inside the scroll area, so the last control sits clear of the
                    // card's lower edge when scrolled to the end.
                    Spacer(modifier = Modifier.height(30.dp))
                }
            }
        }
    }
}
