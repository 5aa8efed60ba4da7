/*
 * Enforces the domain whitelist on in-page navigations. It reports finished pages and main-frame
 * load errors back to its owner through the two callbacks.
 */
package com.mivevia.browser.web

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.mivevia.browser.manager.KioskConfig

class KioskWebViewClient(
    private val onPageLoaded: (String) -> Unit,
    private val onPageError: (errorCode: Int, description: String) -> Unit
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        if (KioskConfig.isWhitelistEnabled) {
            val host = request.url.host?.lowercase() ?: ""
            val isAllowed = KioskConfig.whitelistDomains.any { allowedDomain ->
                val allowed = allowedDomain.lowercase()
                // A case-insensitive exact or subdomain match, the same rule as
                // KioskWebChromeClient.isAllowed.
                host == allowed || host.endsWith(".$allowed")
            }
            if (!isAllowed) {
                // Prevent loading unauthorized domains
                return true
            }
        }
        // Returning false lets the WebView load the URL itself, while the true above cancels the
        // navigation without any message.
        return false
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        // When the URL is null, onPageLoaded is not called.
        url?.let {
            onPageLoaded(it)
        }
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        // Errors for images, scripts and other subresources are ignored. Only a failed main page
        // reaches onPageError, with -1 and "Error de red" when the error object is null.
        if (request?.isForMainFrame == true) {
            val errorDesc = error?.description?.toString() ?: "Error de red"
            val errorCode = error?.errorCode ?: -1
            onPageError(errorCode, errorDesc)
        }
    }
}
