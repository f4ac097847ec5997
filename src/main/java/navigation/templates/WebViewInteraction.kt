package navigation.templates

import android.webkit.WebView

/**
 * Holds a reference to an [android.webkit.WebView].
 */
class WebViewInteraction {
    /**
     * Null until setWebView is called; holds only one view, and a later call replaces it.
     */
    private var webView: WebView? = null

    /**
     * Sets the WebView held by this instance.
     */
    fun setWebView(webView: WebView) {
        this.webView = webView
    }

}
