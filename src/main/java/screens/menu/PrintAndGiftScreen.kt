/*
 * Runs a print-and-gift ordering flow in Compose: a consent page, a web ordering page, an upload
 * progress overlay, and finally a WebView showing the page the upload produced. PrintAndGiftScreen
 * chooses which of these to draw from printAndGiftState and a set of remembered flags. A non-empty
 * printSuccessUrl with isStop false takes priority; otherwise isShowHtml shows either PrePage or
 * the web page. The web page returns country, service and product values, which are kept locally
 * so a failed upload can be retried with the same arguments. Each step also reports tap and screen
 * events to FFPostHogTool, and the leave buttons end in onBeforePage.
 */
package screens.menu

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.printAndGift.PrintAndGiftState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import navigation.templates.PgHtml
import screens.bars.Header_LandingPage
import screens.common.Header1
import screens.common.hiraginoKakuGothicPro
import styling.customScheme
import util.stringResource
import util.stringsUrl

/**
 * Full-screen consent page with a heading, a paragraph containing an underlined link, a continue
 * button and a cancel text. onNext and onBeforePage are called only after that tap's analytics
 * events are sent. isFromMenu and selectImageSize only decide which event names are used. A
 * selectImageSize of 1 picks the single-image names; any other value, including the default 0,
 * picks the multiple-image names.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun PrePage(onBeforePage: () -> Unit, onNext: () -> Unit, isFromMenu: Boolean, selectImageSize: Int = 0) {
    // Captured during composition because the link tap handler below runs later, outside
    // composition, and needs a Context to start an activity.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = MaterialTheme.customScheme.colorBg_1)
            // Swallow clicks so they don't reach what lies underneath
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = {
            })
            .padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(68.dp))
        Header1(
            text = stringResource(stringsUrl(R.string.galbum_select_ec_01)),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth(Alignment.Start)

        )
        Spacer(modifier = Modifier.height(16.dp))
        // Builds one paragraph from three pieces so the middle piece can carry its own style and a
        // URL annotation. start and end are the builder's length read just before and just after
        // that piece is appended.
        val text = buildAnnotatedString {
            // Fills the placeholder in the first resource with the second string. String.format
            // ignores extra arguments, so a resource without a placeholder appears unchanged.
            append(
                String.format(
                    stringResource(R.string.galbum_select_ec_02),
                    stringResource(stringsUrl(R.string.galbum_select_ec_02))
                )
            )
            // Offset where the link text begins: if the first piece is 40 characters long, start
            // is 40.
            val start = length
            append(
                stringResource(R.string.galbum_select_ec_03)
            )
            // Exclusive end of the link text. With a 10-character link after 40 characters, the
            // range is 40 until 50, and both the underline style and the annotation use it.
            val end = length
            addStyle(
                style = SpanStyle(
                    color = MaterialTheme.customScheme.colorText_1,
                    textDecoration = TextDecoration.Underline
                ),
                start = start,
                end = end
            )
            // The click handler looks up this tag and range. In the example, a tap at offset 45
            // finds this annotation and a tap at offset 20 finds none.
            addStringAnnotation(
                tag = "URL",
                annotation = "https://policy.example/privacy-policy.html",
                start = start,
                end = end
            )
            // Text after the link, again one formatted resource with one inserted string.
            append(
                String.format(
                    stringResource(R.string.galbum_select_ec_04),
                    stringResource(R.string.ec_note_jp)
                )
            )
        }
        // ClickableText passes the character offset of the tap, not whether the tap hit the link,
        // so the handler filters by annotation itself.
        ClickableText(
            text = text,
            style = TextStyle(
                color = MaterialTheme.customScheme.colorText_1,
                fontSize = 15.sp,
                fontFamily = hiraginoKakuGothicPro,
                fontWeight = FontWeight(400),

                lineHeight = 28.sp,
            ),
            onClick = { offset ->
                FFPostHogTool.setOnlinePrintPostHogKey("PRIVACY_POLICY_VIEW_COUNT")
                // Open the link under the tapped offset
                text.getStringAnnotations("URL", offset, offset).firstOrNull()?.let {
                    // Reached only for taps inside the annotated range. The privacy-view event
                    // above is sent for any tap on the paragraph, including taps outside the link.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it.item))
                    // Starts a viewer for the annotation's address, not for the visible link text,
                    // using the screen's Context.
                    context.startActivity(intent)
                } 
            }
        )
        // Takes all remaining height, pushing the continue button and the cancel text to the
        // bottom. The final 80 dp spacer keeps them away from the screen edge.
        Spacer(modifier = Modifier.weight(1f))
        // Sends the confirm count and the image count, then picks a screen-specific button event,
        // then calls onNext. PrintAndGiftScreen uses onNext to hide this page.
        Button(
            onClick = {
                FFPostHogTool.setOnlinePrintPostHogKey("CONFIRM_OK_TAP_COUNT")
                FFPostHogTool.setOnlinePrintPostHogKey("UPLOAD_IMAGE_COUNT", selectImageSize)
                if (isFromMenu) {
                    // The menu entry uses its own event name whatever the image count.
                    FFPostHogTool.notifyButton("menu-openPrintGift-01-001")
                } else {
                    // Exactly one image picks the single-image event; zero, or two or more, pick
                    // the multiple-image one.
                    if (selectImageSize == 1) {
                        FFPostHogTool.notifyButton("printGift-confirmSiteTransitionSignleImage-01-001")
                    } else {
                        FFPostHogTool.notifyButton("printGift-confirmSiteTransitionMultipleImages-01-001")
                    }
                }

                onNext.invoke()
            },
            modifier = Modifier
                .height(45.dp)
                .width(200.dp),
            content = {
                Text(
                    text = stringResource(stringsUrl(R.string.galbum_select_ec_09)),
                    style = TextStyle(
                        color = MaterialTheme.customScheme.colorText_1,
                        fontSize = 16.sp,
                        fontFamily = hiraginoKakuGothicPro,
                        fontWeight = FontWeight(700),
                        lineHeight = 28.98.sp,
                    )
                )
            },
            shape = RectangleShape,
            border = BorderStroke(width = 1.dp, color = MaterialTheme.customScheme.colorGray_5),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.customScheme.colorBg_1
            ),
        )
        Spacer(modifier = Modifier.height(20.dp))
        // Cancel is a plain Text with a click modifier rather than a Button, drawn at 60 percent
        // opacity.
        Text(
            text = stringResource(R.string.galbum_select_ec_11),
            style = TextStyle(
                color = MaterialTheme.customScheme.colorText_1,
                fontSize = 15.sp,
                fontWeight = FontWeight(400),
                
                lineHeight = 21.72.sp,
            ),
            modifier = Modifier
                .clickable {
                    // Chooses events the same way as the continue button, with the -002 suffix,
                    // then leaves through onBeforePage.
                    FFPostHogTool.setOnlinePrintPostHogKey("CONFIRM_CANCEL_TAP_COUNT")
                    if (isFromMenu) {
                        FFPostHogTool.notifyButton("menu-openPrintGift-01-002")
                    } else {
                        if (selectImageSize == 1) {
                            FFPostHogTool.notifyButton("printGift-confirmSiteTransitionSignleImage-01-002")
                        } else {
                            FFPostHogTool.notifyButton("printGift-confirmSiteTransitionMultipleImages-01-002")
                        }
                    }

                    onBeforePage.invoke()
                }
                .alpha(0.6f)
        )
        Spacer(modifier = Modifier.height(80.dp))

    }
}

/**
 * @param printAndGiftState state of the print and gift flow
 * @param onBeforePage called to leave this screen
 * @param onUploadImage uploads the selected images for the chosen country, service and product
 */
@Composable
fun PrintAndGiftScreen(
    printAndGiftState: PrintAndGiftState,
    onBeforePage: () -> Unit = { },
    onUploadImage: (
        localIdentities: List<Gallery>, country: String, serviceId: String, productParamId: String
    ) -> Unit = { _, _, _, _ -> },
) {
    // Runs on every composition of this screen, not once, and nothing in this screen sets the flag
    // back to false.
    FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.isPrintAndGiftMode = true
    // True until the consent page's continue button is tapped. Being remembered, it survives
    // recomposition but starts over if the screen leaves composition.
    var isShowPrePage by remember {
        mutableStateOf(true)
    }
    // Percentage text shown under the spinner in the upload overlay. The web page callback resets
    // it to 0.
    var currentProgress by remember {
        mutableFloatStateOf(0.0f)
    }
    val context = LocalContext.current
    // Keyed on uploadCount, so the value is recomputed only when that count changes. A reset to 0
    // from elsewhere stays until the next change.
    LaunchedEffect(printAndGiftState.uploadCount) {
        // Maps uploaded over total onto 0 to 50 and drops the fraction. For example, 3 of 4 images
        // gives 0.75 × 50 = 37.5, stored as 37.0. An empty list gives 0 rather than dividing by a
        // zero size.
        currentProgress = if (printAndGiftState.imagesList.isNotEmpty()) (printAndGiftState.uploadCount / printAndGiftState.imagesList.size.toFloat() * 50).toInt().toFloat() else 0.0f
    }
    // Starts true. The else-if branch below draws the consent or web page only while this is true,
    // and the base back handler sets it back to true when it is false.
    var isShowHtml by remember {
        mutableStateOf(true)
    }
    // Copies of the last values returned by the web page, together with the two below. The failure
    // dialogs use them to call onUploadImage again with identical arguments.
    var countryLocal by remember {
        mutableStateOf("")
    }
    var serviceIdLocal by remember {
        mutableStateOf("")
    }
    var productParamIdLocal by remember {
        mutableStateOf("")
    }
    // Opened by the effect that watches errorCode. Closed by either dialog button or by dismissing
    // the dialog.
    var isShowErrorDialog by remember {
        mutableStateOf(false)
    }
    // Leave confirmation for the web page, opened from the header back control or from the base
    // back handler.
    var isShowBackFromLandingDialog by remember {
        mutableStateOf(false)
    }
    // Shows the progress overlay over the web page. Set when the web page returns its values;
    // cleared by the overlay's header control or its stop button.
    var isUpload by remember {
        mutableStateOf(false)
    }
    // Set by the stop button so that a success URL arriving later does not switch the screen to
    // the WebView. Reset to false on the next web page callback.
    var isStop by remember {
        mutableStateOf(false)
    }
    // Base back handling for the whole screen. Handlers composed later in the branches below
    // receive back presses first while they are present.
    BackHandler {
        if (isShowHtml) {
            isShowBackFromLandingDialog = true
        } else {
            isShowHtml = true
        }
    }
    // Result view: when the state carries a success URL and the user has not stopped, the whole
    // screen becomes a WebView on that URL, replacing the web page and the overlay.
    if (printAndGiftState.printSuccessUrl.isNotEmpty() && !isStop) {
        // Remembered inside this branch only, so it starts false each time the branch is entered.
        var isShowBackFromEditingDialog by remember {
            mutableStateOf(false)
        }
        // Overrides the base handler while this branch is shown. A back press does nothing until
        // the leave dialog is open; a press while it is open leaves via onBeforePage.
        BackHandler {
            if (isShowBackFromEditingDialog) {
                onBeforePage()
            }
        }
        Box(
            content = {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.customScheme.colorBg_2),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The header back control only opens the leave dialog; leaving happens from
                    // the dialog's confirm button.
                    Header_LandingPage(
                        name = stringResource(stringsUrl(R.string.ec_web_view_title)),
                        onclick = {
                            isShowBackFromEditingDialog = true
                        })
                    // Holds the WebView's pending file callback between onShowFileChooser and the
                    // picker result. The WebView expects one onReceiveValue per request, including
                    // null on cancel, before it can show another chooser.
                    var filePathCallback by remember {
                        mutableStateOf<ValueCallback<Array<Uri>>?>(null)
                    }

                    var hasPermission by remember { mutableStateOf(false) }

                    // Request Permission
                    val permissionLauncher = rememberLauncherForActivityResult(
                        contract = ActivityResultContracts.RequestPermission()
                    ) { granted ->
                        hasPermission = granted
                    }

                    // Check & Request Permission on Start
                    LaunchedEffect(Unit) {
                        // The image-read permission depends on API level: READ_MEDIA_IMAGES from
                        // Android 13 (TIRAMISU) up, READ_EXTERNAL_STORAGE below.
                        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            Manifest.permission.READ_MEDIA_IMAGES
                        } else {
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        }
                        // Asks only when not already granted. The launcher callback records the
                        // user's answer; an existing grant is recorded directly.
                        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                            permissionLauncher.launch(permission)
                        } else {
                            hasPermission = true
                        }
                    }
                    // Receives the picker result for the page's file input. On success the chosen
                    // URIs go to the stored callback; otherwise it gets null. The callback is then
                    // cleared so the same request is not answered twice.
                    val fileChooserLauncher = rememberLauncherForActivityResult(
                        contract = ActivityResultContracts.StartActivityForResult(),
                        onResult = {
                            if (it.resultCode == Activity.RESULT_OK) {
                                val data = it.data
                                // parseResult turns the returned Intent into the Uri array a
                                // WebView file input expects.
                                filePathCallback?.onReceiveValue(
                                    WebChromeClient.FileChooserParams.parseResult(
                                        it.resultCode,
                                        data
                                    )
                                )
                            } else {
                                // A cancelled picker still answers the request, with null, so the
                                // page can open the chooser again.
                                filePathCallback?.onReceiveValue(null)
                            }
                            filePathCallback = null
                        }
                    )

                    // Fills the height left under the header.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The factory runs once when the view is created and the update block is
                        // empty. Later recompositions therefore neither reload the page nor change
                        // its URL.
                        AndroidView(factory = { ctx ->
                            WebView(context).apply {
                                // Each new WebView starts without cookies, history or cache. The
                                // cookie store is shared by every WebView in the process, so this
                                // also clears cookies for any other WebView in the app.
                                CookieSyncManager.createInstance(context)
                                CookieManager.getInstance().apply {
                                    removeAllCookies(null)      // 清除所有Cookie
                                    flush()                     // 立即生效
                                }
                                clearHistory()                  // 清除浏览历史
                                clearCache(true)                // 清除缓存（包括磁盘缓存）
                                // Wide viewport plus overview mode lays the page out at its own
                                // declared width and zooms out to fit the screen.
                                settings.useWideViewPort = true
                                settings.loadWithOverviewMode = true
                                settings.javaScriptEnabled = true
                                // Setting any WebViewClient keeps link navigations inside this
                                // WebView instead of handing them to a browser app.
                                webViewClient = CustomWebViewClient()
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                                )
                                // Lets the page run scripts and use DOM storage, keeps content
                                // URIs readable and file URLs blocked. Compatibility mode lets
                                // some insecure subresources load on secure pages.
                                settings.apply {
                                    javaScriptEnabled = true
                                    domStorageEnabled = true
                                    allowFileAccess = false
                                    allowContentAccess = true
                                    mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                                }
                                // Handles file inputs on the page by opening the system picker.
                                webChromeClient = object : WebChromeClient() {
                                    override fun onShowFileChooser(
                                        webView: WebView?,
                                        filePathCallbackParam: ValueCallback<Array<Uri>>?,
                                        fileChooserParams: FileChooserParams?
                                    ): Boolean {
                                        // Stored before launching so the result handler above can
                                        // answer this request.
                                        filePathCallback = filePathCallbackParam
                                        // Always asks for openable images through
                                        // ACTION_GET_CONTENT, whatever accept types the page's
                                        // fileChooserParams carry.
                                        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                                            addCategory(Intent.CATEGORY_OPENABLE)
                                            type = "image/*"
                                        }
                                        fileChooserLauncher.launch(intent)
                                        // Returning true tells the WebView this request is handled
                                        // here and its callback will be answered later.
                                        return true
                                    }
                                }
                                // Loads the URL present when the view is created. This branch, and
                                // so the view, exists only while that URL is non-empty.
                                loadUrl(printAndGiftState.printSuccessUrl)
                                // Counts one completed upload for each WebView created.
                                if (!isStop) {
                                    FFPostHogTool.setOnlinePrintPostHogKey("UPLOAD_COMPLETE_COUNT")
                                }

                            }
                        }, modifier = Modifier.fillMaxSize(), update = { webView ->
                        })
                    }

                }
                if (isShowBackFromEditingDialog) {
                    // Sent from composition rather than from a click, so it fires whenever this
                    // block composes with the dialog open.
                    FFPostHogTool.notifyButton("printGift-browserBack-dialog-01")
                    // Confirm leaves the screen. Dismiss and tapping outside only close the dialog
                    // and keep the WebView.
                    AlertDialog(onDismissRequest = { isShowBackFromEditingDialog = false }, confirmButton = {
                        TextButton(
                            onClick = {
                                if (isShowBackFromEditingDialog) {
                                    // The flag is still true here because only the dismiss paths
                                    // clear it, so this call runs on every confirm tap.
                                    onBeforePage.invoke()
                                }

                                if (!isShowHtml) {
                                    if (printAndGiftState.printSuccessUrl.isNotEmpty() && !isStop) {
                                        FFPostHogTool.setOnlinePrintPostHogKey("UPLOAD_SUSPEND_COUNT")
                                    }
                                }
                            }, content = {
                                Text(stringResource(stringsUrl(R.string.galbum_select_ec_15)))
                            })
                    }, dismissButton = {
                        TextButton(
                            onClick = {
                                isShowBackFromEditingDialog = false
                            }, content = {

                                Text(stringResource(stringsUrl(R.string.galbum_select_ec_16)))
                            })
                    }, title = {
                        Text(
                            stringResource(stringsUrl(R.string.galbum_select_ec_13)), style = TextStyle(
                                color = MaterialTheme.customScheme.colorText_1,
                                fontSize = 16.sp,
                                fontFamily = hiraginoKakuGothicPro,
                                fontWeight = FontWeight(700),
                                
                                lineHeight = 23.17.sp,
                            )
                        )
                    }, text = {
                        Text(
                            stringResource(stringsUrl(R.string.galbum_select_ec_14)), style = TextStyle(
                                color = MaterialTheme.customScheme.colorText_1,
                                fontSize = 15.sp,
                                fontFamily = hiraginoKakuGothicPro,
                                fontWeight = FontWeight(400),
                                lineHeight = 21.72.sp,
                            )
                        )
                    })
                }
            })
    }
    else if (isShowHtml) {
        // Consent step. Its back handler overrides the base one, so back leaves at once instead of
        // asking.
        if (isShowPrePage) {
            BackHandler {
                FFPostHogTool.setOnlinePrintPostHogKey("CONFIRM_CANCEL_TAP_COUNT")
                onBeforePage.invoke()
            }
            // The screen event is chosen by image count, one image or several; an empty list sends
            // none.
            if (printAndGiftState.imagesList.isNotEmpty()) {
                if (printAndGiftState.imagesList.size == 1) {
                    FFPostHogTool.notifyScreen("printGift-confirmSiteTransitionSignleImage-01")
                } else {
                    FFPostHogTool.notifyScreen("printGift-confirmSiteTransitionMultipleImages-01")
                }
            }
            // Continue only flips isShowPrePage, which reveals the web page on the same screen;
            // cancel leaves.
            PrePage(onBeforePage = {
                onBeforePage.invoke()
            }, onNext = {
                isShowPrePage = false
            }, isFromMenu = false, selectImageSize = printAndGiftState.imagesList.size)

        } else {
            // Web page step, with the upload overlay and the leave dialog stacked above it in the
            // same Box.
            Box(
                content = {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Header_LandingPage(
                            name = stringResource(stringsUrl(R.string.ec_web_view_title)),
                            onclick = {
                                isShowBackFromLandingDialog = true
                            })
                        // Appends the image count as the img query parameter. The callback
                        // receives the page's country, service and product values in that order.
                        PgHtml("https://print.example/xhalf-print/index.html?img=" + printAndGiftState.imagesList.size) { country, serviceId, productParamId ->
                            isUpload = true
                            currentProgress = 0.0f

                            printAndGiftState.printSuccessUrl = ""
                            isStop = false
                            // Stored for the retry buttons in the failure dialogs.
                            serviceIdLocal = serviceId
                            countryLocal = country
                            productParamIdLocal = productParamId
                            // With no images nothing is uploaded, yet the overlay still appears,
                            // showing 0.
                            if (printAndGiftState.imagesList.isNotEmpty()) {

                                onUploadImage.invoke(
                                    printAndGiftState.imagesList, country, serviceId, productParamId
                                )
                            }
                        }
                    }
                    if (isUpload) {
                        // Runs once each time the overlay appears, so hiding and reshowing it
                        // sends the view event again.
                        LaunchedEffect(true) {
                            FFPostHogTool.setOnlinePrintPostHogKey("UPLOAD_VIEW_COUNT")
                        }
                        Box(content = {
                            Column(
                                modifier = Modifier.background(MaterialTheme.customScheme.colorBg_2),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Column(
                                    modifier = Modifier
                                        .fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // The header control hides the overlay but neither sets isStop
                                    // nor clears the URL. An upload still running can then switch
                                    // the screen to the WebView. The stop button below does both.
                                    Header_LandingPage(
                                        name = stringResource(stringsUrl(R.string.ec_web_view_title)),
                                        onclick = {
                                            FFPostHogTool.setOnlinePrintPostHogKey("UPLOAD_SUSPEND_COUNT")
                                            isUpload = false
                                        })
                                    Column(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .weight(0.6f),
                                        verticalArrangement = Arrangement.Center,
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        // The explicit fontSize argument takes precedence over the
                                        // one in style, so the text is 20 sp; the same holds for
                                        // the percentage text.
                                        Text(
                                            text = stringResource(R.string.galbum_select_conversion_01),
                                            fontSize = 20.sp,
                                            style = TextStyle(
                                                color = MaterialTheme.customScheme.colorText_1,
                                                fontSize = 16.sp,
                                                fontWeight = FontWeight(700),
                                                lineHeight = 23.17.sp,
                                            )
                                        )
                                        Spacer(
                                            modifier = Modifier
                                                .height(16.dp)
                                                .fillMaxWidth()
                                        )
                                        // Indeterminate spinner; the numeric progress appears only
                                        // in the text below it.
                                        CircularProgressIndicator(
                                            modifier = Modifier
                                                .width(86.dp)
                                                .height(86.dp), color = MaterialTheme.customScheme.colorText_1
                                        )
                                        Spacer(
                                            modifier = Modifier
                                                .height(8.dp)
                                                .fillMaxWidth()
                                        )
                                        // Prints the Float unchanged, for example 37.0%.
                                        Text(
                                            "${currentProgress}%",
                                            fontSize = 20.sp,
                                            style = TextStyle(
                                                color = MaterialTheme.customScheme.colorText_1,
                                                fontSize = 19.sp,
                                                fontWeight = FontWeight(700),
                                                lineHeight = 32.sp,
                                            )
                                        )
                                    }
                                    Column(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .weight(0.2f),
                                        verticalArrangement = Arrangement.Center,
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        // Stop returns to the web page and blocks the WebView
                                        // switch. isStop stays true until the page returns values
                                        // again.
                                        Button(
                                            onClick = {
                                                isShowHtml = true
                                                isStop = true
                                                FFPostHogTool.setOnlinePrintPostHogKey("UPLOAD_SUSPEND_COUNT")
                                                isUpload = false
                                                currentProgress = 0.0f
                                                printAndGiftState.printSuccessUrl = ""
                                            },
                                            modifier = Modifier
                                                .height(45.dp)
                                                .width(200.dp),
                                            content = {
                                                Text(
                                                    text = stringResource(stringsUrl(R.string.galbum_select_conversion_02)),
                                                    style = TextStyle(
                                                        color = MaterialTheme.customScheme.colorText_1,
                                                        fontSize = 16.sp,
                                                        fontFamily = hiraginoKakuGothicPro,
                                                        fontWeight = FontWeight(700),
                                                        lineHeight = 28.98.sp,
                                                    )
                                                )
                                            },
                                            shape = RectangleShape,
                                            border = BorderStroke(
                                                width = 1.dp,
                                                color = MaterialTheme.customScheme.colorGray_5
                                            ),
                                            colors = ButtonDefaults.buttonColors(
                                                containerColor = MaterialTheme.customScheme.colorBg_1
                                            ),
                                        )
                                    }
                                }
                            }
                            LaunchedEffect(printAndGiftState.errorCode) {
                                // Opens the dialog each time errorCode changes to a non-empty
                                // value. After a dismiss it stays closed until the code changes,
                                // because the same code does not rerun this effect.
                                if (printAndGiftState.errorCode.isNotEmpty()) {
                                    isShowErrorDialog = true
                                }
                            }
                            if (printAndGiftState.errorCode.isNotEmpty()) {
                                // These two codes get their own wording; any other non-empty code
                                // uses the second dialog. Both dialogs retry with the stored web
                                // page values and both leave on dismiss.
                                if (printAndGiftState.errorCode == "ORIGINAL_IMAGE" || printAndGiftState.errorCode == "THUMBNAIL_IMAGE") {
                                    if (isShowErrorDialog) {
                                        // Sent from composition while the dialog is shown, not on
                                        // a tap.
                                        FFPostHogTool.notifyScreen("printGift-uploadFailure-dialog-01")
                                        // Retry closes the dialog and uploads the same images with
                                        // the saved country, service and product. errorCode is not
                                        // cleared here.
                                        AlertDialog(onDismissRequest = { isShowErrorDialog = false }, confirmButton = {
                                            TextButton(
                                                onClick = {
                                                    isShowErrorDialog = false
                                                    onUploadImage.invoke(
                                                        printAndGiftState.imagesList, countryLocal, serviceIdLocal, productParamIdLocal
                                                    )
                                                }, content = {
                                                    Text(stringResource(stringsUrl(R.string.galbum_select_remain_09)))
                                                })
                                        }, dismissButton = {
                                            TextButton(
                                                onClick = {
                                                    isShowErrorDialog = false
                                                    onBeforePage.invoke()
                                                }, content = {

                                                    Text(stringResource(stringsUrl(R.string.galbum_select_remain_10)))
                                                })
                                        }, title = {
                                            Text(
                                                stringResource(stringsUrl(R.string.galbum_select_remain_07)), style = TextStyle(
                                                    color = MaterialTheme.customScheme.colorText_1,
                                                    fontSize = 16.sp,
                                                    fontFamily = hiraginoKakuGothicPro,
                                                    fontWeight = FontWeight(700),
                                                    lineHeight = 23.17.sp,
                                                )
                                            )
                                        }, text = {
                                            Text(
                                                stringResource(stringsUrl(R.string.galbum_select_remain_08)),
                                                style = TextStyle(
                                                    color = MaterialTheme.customScheme.colorText_1,
                                                    fontSize = 15.sp,
                                                    fontFamily = hiraginoKakuGothicPro,
                                                    fontWeight = FontWeight(400),
                                                    lineHeight = 21.72.sp,
                                                )
                                            )

                                        })
                                    }
                                } else {
                                    // Same retry and leave behaviour as the dialog above; only the
                                    // texts differ.
                                    if (isShowErrorDialog) {
                                        FFPostHogTool.notifyScreen("printGift-uploadFailure-dialog-01")
                                        AlertDialog(onDismissRequest = { isShowErrorDialog = false }, confirmButton = {
                                            TextButton(
                                                onClick = {
                                                    isShowErrorDialog = false
                                                    onUploadImage.invoke(
                                                        printAndGiftState.imagesList, countryLocal, serviceIdLocal, productParamIdLocal
                                                    )
                                                }, content = {
                                                    Text(stringResource(R.string.galbum_select_ec_17))
                                                })
                                        }, dismissButton = {
                                            TextButton(
                                                onClick = {
                                                    isShowErrorDialog = false
                                                    onBeforePage.invoke()
                                                }, content = {

                                                    Text(stringResource(R.string.galbum_select_ec_18))
                                                })
                                        }, title = {
                                            Text(
                                                stringResource(R.string.galbum_select_ec_19), style = TextStyle(
                                                    color = MaterialTheme.customScheme.colorText_1,
                                                    fontSize = 16.sp,
                                                    fontFamily = hiraginoKakuGothicPro,
                                                    fontWeight = FontWeight(700),
                                                    lineHeight = 23.17.sp,
                                                )
                                            )
                                        }, text = {
                                            Text(
                                                stringResource(R.string.galbum_select_ec_20), style = TextStyle(
                                                    color = MaterialTheme.customScheme.colorText_1,
                                                    fontSize = 15.sp,
                                                    fontFamily = hiraginoKakuGothicPro,
                                                    fontWeight = FontWeight(400),
                                                    lineHeight = 21.72.sp,
                                                )
                                            )
                                        })
                                    }
                                }
                            }
                        })
                    }

                    if (isShowBackFromLandingDialog) {
                        // Confirm leaves through onBeforePage. Dismiss closes the dialog, reports
                        // its own event and stays on the web page; tapping outside closes it
                        // without the event.
                        AlertDialog(onDismissRequest = { isShowBackFromLandingDialog = false }, confirmButton = {
                            TextButton(
                                onClick = {
                                    isShowBackFromLandingDialog = false
                                    onBeforePage.invoke()
                                }, content = {
                                    Text(stringResource(R.string.galbum_select_ec_16))
                                })
                        }, dismissButton = {
                            TextButton(
                                onClick = {
                                    FFPostHogTool.notifyButton("printGift-browserBack-dialog-03")
                                    isShowBackFromLandingDialog = false
                                }, content = {

                                    Text(stringResource(R.string.galbum_select_ec_15))
                                })
                        }, title = {
                            Text(
                                stringResource(stringsUrl(R.string.galbum_select_ec_13)), style = TextStyle(
                                    color = MaterialTheme.customScheme.colorText_1,
                                    fontSize = 16.sp,
                                    fontFamily = hiraginoKakuGothicPro,
                                    fontWeight = FontWeight(700),
                                    
                                    lineHeight = 23.17.sp,
                                )
                            )
                        }, text = {
                            Text(
                                stringResource(stringsUrl(R.string.galbum_select_ec_14)), style = TextStyle(
                                    color = MaterialTheme.customScheme.colorText_1,
                                    fontSize = 15.sp,
                                    fontFamily = hiraginoKakuGothicPro,
                                    fontWeight = FontWeight(400),
                                    lineHeight = 21.72.sp,
                                )
                            )
                        })
                    }
                })
        }
    }

}

/**
 * 自定义WebViewClient，监听页面加载完成事件
 */
private class CustomWebViewClient : WebViewClient() {
    /**
     * Only forwards to the base class, so page loads behave as with a plain WebViewClient.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
    }
}
