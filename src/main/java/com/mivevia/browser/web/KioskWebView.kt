/*
 * WebView that turns on JavaScript, which the bridge needs, and DOM storage; @JvmOverloads
 * provides the two-argument constructor that layout inflation calls.
 */
package com.mivevia.browser.web

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * WebView used by the kiosk screen, with the settings that kiosk pages need.
 */
class KioskWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }
}
