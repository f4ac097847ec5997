/*
 * Shows a web page full-screen in a WebView and lets that page call back into Kotlin through one
 * JavaScript method. A page call to Android.upload reaches the object registered under the name
 * "Android". That object posts to the view's main-thread queue and calls the newest onUpload,
 * which rememberUpdatedState holds.
 */
package navigation.templates

import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/**
 * The print site's product page at [url]. When the user picks a product there, the page calls
 * `Android.upload(country, serviceId, productParamId)`, which is passed on to [onUpload].
 */
@Composable
fun PgHtml(url: String, onUpload: (country: String, serviceId: String, productParamId: String) -> Unit) {
    // The factory below runs only once, so a directly captured onUpload would go stale after
    // recomposition; reading through this state always gets the latest lambda without rebuilding
    // the WebView.
    val currentOnUpload by rememberUpdatedState(onUpload)
    AndroidView(factory = { context ->
        WebView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = WebViewClient()
            addJavascriptInterface(object {
                @JavascriptInterface
                fun upload(country: String, serviceId: String, productParamId: String) {
                    // The page calls in on a WebView thread; the screen's state is changed on the main thread.
                    post { currentOnUpload(country, serviceId, productParamId) }
                }
            }, "Android")
            // The URL is loaded only here in the factory, and no update block is given, so a later
            // change of url does not reload the page.
            loadUrl(url)
        }
    }, modifier = Modifier.fillMaxSize())
}
