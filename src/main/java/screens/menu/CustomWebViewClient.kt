/*
 * WebViewClient subclass with no overrides, so default WebView handling applies.
 */
package screens.menu

import android.webkit.WebViewClient

class CustomWebViewClient : WebViewClient()
