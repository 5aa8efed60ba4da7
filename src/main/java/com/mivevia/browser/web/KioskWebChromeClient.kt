package com.mivevia.browser.web

import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient

class KioskWebChromeClient : WebChromeClient() {
    private val tag = "KioskWebChromeClient"

    override fun onPermissionRequest(request: PermissionRequest) {
        try {
            // Automatically grant every requested web permission on kiosk devices
            request.grant(request.resources)
            Log.d(tag, "Granted Web permissions: ${request.resources.joinToString()}")
        } catch (e: Exception) {
            e.printStackTrace()
            super.onPermissionRequest(request)
        }
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String,
        callback: GeolocationPermissions.Callback
    ) {
        // Auto-grant geolocation
        callback.invoke(origin, true, false)
        Log.d(tag, "Granted Geolocation to origin: $origin")
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        Log.d("WebConsole", "[${consoleMessage.messageLevel()}] ${consoleMessage.message()} -- From line ${consoleMessage.lineNumber()} of ${consoleMessage.sourceId()}")
        return true
    }
}
