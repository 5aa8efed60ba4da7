/*
 * Runs a small embedded HTTP server that lets a remote admin read the kiosk's settings, reload the
 * page or send it to a new URL. Every request first passes a Basic-auth check against
 * KioskConfig.adminPin. The URI then picks a JSON endpoint, and any other path gets an HTML
 * control page. Page changes are not made on the request thread; they are posted to the main
 * looper, where they reach MainActivity.activeInstance.
 */
package com.mivevia.browser.server

import android.os.Handler
import android.os.Looper
import com.mivevia.browser.MainActivity
import com.mivevia.browser.manager.KioskConfig
import fi.iki.elonen.NanoHTTPD
import java.util.Base64

/**
 * Mivevia Local Embedded Server supporting remote commands.
 * Every request needs HTTP Basic credentials whose password is the admin PIN.
 */
class KioskHttpServer(port: Int = KioskConfig.DEFAULT_REMOTE_ADMIN_PORT) : NanoHTTPD(port) {
    /**
     * Bound to the main looper because serve runs on the server's own request threads, while
     * WebView and activity calls belong on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun serve(session: IHTTPSession): Response {
        val uri = session.uri
        val params = session.parameters
        // Header names are looked up in lower case, as NanoHTTPD stores them. The 6 skipped
        // characters are the "Basic " prefix, and a bad Base64 payload becomes null through
        // runCatching.
        val credentials = session.headers["authorization"]?.takeIf { it.startsWith("Basic ") }
            ?.let { runCatching { String(Base64.getDecoder().decode(it.substring(6))) }.getOrNull() }
        // Only the text after the first colon, the password, is compared, so any user name is
        // accepted. For "admin:1234" the check compares "1234" with the PIN.
        if (credentials?.substringAfter(':', "") != KioskConfig.adminPin) {
            return newFixedLengthResponse(Response.Status.UNAUTHORIZED, "application/json", """{"error": "Unauthorized"}""")
                .apply { addHeader("WWW-Authenticate", "Basic realm=\"Mivevia Remote Admin\"") }
        }

        return when (uri) {
            "/api/device" -> {
                newFixedLengthResponse(Response.Status.OK, "application/json",
                    """
                    {
                        "status": "online",
                        "deviceId": "${KioskConfig.deviceId}",
                        "startUrl": "${jsonEscaped(KioskConfig.startUrl)}",
                        "keepScreenOn": ${KioskConfig.isKeepScreenOn},
                        "idleTimeout": ${KioskConfig.idleTimeoutSeconds}
                    }
                    """.trimIndent())
            }
            "/api/reload" -> {
                // The reply is sent before the reload runs. If no activity is active, the posted
                // block does nothing, yet the client still sees success.
                mainHandler.post {
                    MainActivity.activeInstance?.reloadPage()
                }
                newFixedLengthResponse(Response.Status.OK, "application/json", """{"success": true, "action": "reload"}""")
            }
            "/api/loadUrl" -> {
                // Only the first url value is used when the query repeats the parameter.
                val targetUrl = params["url"]?.firstOrNull()
                if (!targetUrl.isNullOrEmpty()) {
                    mainHandler.post {
                        MainActivity.activeInstance?.loadUrl(targetUrl)
                    }
                    // The echoed URL goes through jsonEscaped so that quotes in it do not end the
                    // JSON string.
                    newFixedLengthResponse(Response.Status.OK, "application/json", """{"success": true, "loaded": "${jsonEscaped(targetUrl)}"}""")
                } else {
                    newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json", """{"error": "Missing url parameter"}""")
                }
            }
            else -> {
                val html = """
                    <!DOCTYPE html>
                    <html>
                    <head>
                        <meta charset="utf-8">
                        <title>Mivevia Remote Admin</title>
                        <style>
                            body { font-family: system-ui, sans-serif; background: #0f172a; color: #f8fafc; padding: 30px; text-align: center; }
                            .card { background: #1e293b; max-width: 450px; margin: 0 auto; padding: 24px; border-radius: 12px; box-shadow: 0 4px 12px rgba(0,0,0,0.5); }
                            h2 { color: #38bdf8; }
                            button { background: #38bdf8; border: none; padding: 10px 18px; border-radius: 6px; font-weight: bold; cursor: pointer; margin: 8px; color: #0f172a; }
                        </style>
                    </head>
                    <body>
                        <div class="card">
                            <h2>Mivevia Remote Admin</h2>
                            <p><b>Dispositivo:</b> ${KioskConfig.deviceId}</p>
                            <p><b>URL actual:</b> ${KioskConfig.startUrl}</p>
                            <button onclick="fetch('/api/reload').then(()=>alert('Página recargada'))">Recargar Pantalla</button>
                        </div>
                    </body>
                    </html>
                """.trimIndent()
                newFixedLengthResponse(Response.Status.OK, "text/html", html)
            }
        }
    }

    /**
     * Escapes backslashes before quotes, so the backslashes added for quotes are not doubled
     * again: a"b\c becomes a\"b\\c.
     */
    private fun jsonEscaped(text: String) = text.replace("\\", "\\\\").replace("\"", "\\\"")
}
