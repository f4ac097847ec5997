/*
 * Opens http and https links tapped inside a WebView in an external app via an ACTION_VIEW intent
 * started from the held context, while other URLs load in place. Both overloads, one taking the
 * request and one the URL string, apply the same scheme test. On a load error it logs the URL,
 * code and description, and for two specific codes hands a replacement URL to onError, which
 * decides what to do with it.
 */
package screens.menu

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.elsadex.x_half.shared.utils.FFLog

class AgreementForUseEtcHtmlClient internal constructor(
    private val context: Context,
    private val onError: (String) -> Unit
) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        request?.url?.toString()?.let { urlString ->
            if (urlString.startsWith("http://") || urlString.startsWith("https://")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlString))
                // Returning true after starting the intent stops the WebView from also loading the
                // page itself.
                context.startActivity(intent)
                return true
            }
        }
        // A null request or URL, or any other scheme, returns false, so the WebView loads it as
        // usual.
        return false
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return if (url?.startsWith("http://") == true || url?.startsWith("https://") == true) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(intent)
            true
        } else {
            false
        }
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        FFLog.d("WebViewError", "Error loading URL: ${request?.url}")
        FFLog.d("WebViewError", "Error code: ${error?.errorCode}")
        FFLog.d("WebViewError", "Error description: ${error?.description}")

        // File not found (-14) or host lookup failure (-2): hand a fallback URL to the caller
        if (error?.errorCode == -14 || error?.errorCode == -2) {
            onError.invoke("https://privacy.example/index.html")
        }
    }
}
