/*
 * Grants web page permission requests and geolocation prompts, but only for origins whose host
 * passes the kiosk domain whitelist. It also sends page console messages to Logcat.
 */
package com.mivevia.browser.web

import android.net.Uri
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import com.mivevia.browser.manager.KioskConfig

class KioskWebChromeClient : WebChromeClient() {
    private val tag = "KioskWebChromeClient"

    override fun onPermissionRequest(request: PermissionRequest) {
        try {
            // Grant every requested web permission to origins that the whitelist allows
            if (!isAllowed(request.origin)) return request.deny()
            request.grant(request.resources)
            Log.d(tag, "Granted Web permissions: ${request.resources.joinToString()}")
        } catch (e: Exception) {
            e.printStackTrace()
            // If granting or denying throws, the request goes to the base class handling instead
            // of being left unanswered.
            super.onPermissionRequest(request)
        }
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String,
        callback: GeolocationPermissions.Callback
    ) {
        // Auto-grant geolocation to origins that the whitelist allows
        if (!isAllowed(Uri.parse(origin))) return callback.invoke(origin, false, false)
        // The final false stops WebView from remembering the grant, so each new prompt checks the
        // whitelist again.
        callback.invoke(origin, true, false)
        Log.d(tag, "Granted Geolocation to origin: $origin")
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        Log.d("WebConsole", "[${consoleMessage.messageLevel()}] ${consoleMessage.message()} -- From line ${consoleMessage.lineNumber()} of ${consoleMessage.sourceId()}")
        // Returning true marks the message as handled, so the WebView does not log it a second
        // time.
        return true
    }

    /** The same domain rule as KioskWebViewClient.shouldOverrideUrlLoading. */
    private fun isAllowed(origin: Uri?): Boolean {
        // With the whitelist off, every origin passes. Otherwise a host must match a domain
        // exactly or as a subdomain: for example.com, app.example.com passes through the
        // ".example.com" suffix, but badexample.com does not.
        if (!KioskConfig.isWhitelistEnabled) return true
        val host = origin?.host?.lowercase() ?: ""
        return KioskConfig.whitelistDomains.any { host == it.lowercase() || host.endsWith("." + it.lowercase()) }
    }
}
