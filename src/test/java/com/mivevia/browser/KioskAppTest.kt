/*
 * Robolectric tests of KioskApplication's start-up and of its remote admin HTTP server, driven
 * with real requests to 127.0.0.1. The application starts the server when it is created, so each
 * test finds it running, and @After stops it to free the port for the next test.
 */
package com.mivevia.browser

import android.os.Looper
import com.mivevia.browser.manager.KioskConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class KioskAppTest {

    private val app get() = KioskApplication.instance

    @After
    fun stopServer() = app.stopRemoteAdminServer()

    /**
     * pin defaults to the configured admin PIN and is sent as Basic auth for the user admin; null
     * sends no Authorization header at all.
     */
    private fun get(path: String, pin: String? = KioskConfig.adminPin): Pair<Int, String> {
        val conn = URL("http://127.0.0.1:${KioskConfig.remoteAdminPort}$path").openConnection() as HttpURLConnection
        pin?.let { conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:$it".toByteArray())) }
        val code = conn.responseCode
        // HttpURLConnection throws when inputStream is read for an error code, so bodies at 400
        // and above are read from errorStream.
        val body = (if (code < 400) conn.inputStream else conn.errorStream).bufferedReader().readText()
        return code to body
    }

    @Test
    fun startMakesDeviceIdOnceAndServesOnlyWhenEnabled() {
        val id = KioskConfig.deviceId
        assertTrue(id.matches(Regex("KIOSK-[0-9A-F]{8}")))
        assertEquals(2323, app.httpServer!!.listeningPort)

        app.stopRemoteAdminServer()
        KioskConfig.isRemoteAdminEnabled = false
        // A second onCreate with remote admin off keeps the same device ID and leaves the server
        // unset.
        app.onCreate()
        assertEquals(id, KioskConfig.deviceId)
        assertNull(app.httpServer)
    }

    @Test
    fun remoteAdminApiAnswersAndDrivesTheScreen() {
        val (_, device) = get("/api/device")
        assertTrue(device.contains("\"deviceId\": \"${KioskConfig.deviceId}\""))
        assertTrue(device.contains("\"idleTimeout\": 60"))
        assertTrue(get("/").second.contains("Mivevia Remote Admin"))
        // loadUrl without a url parameter is rejected with 400.
        assertEquals(400, get("/api/loadUrl").first)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val web = shadowOf(activity.findViewById<android.webkit.WebView>(R.id.webView))
        assertEquals(200, get("/api/loadUrl?url=https://example.org/").first)
        assertEquals(200, get("/api/reload").first)
        assertEquals(401, get("/api/loadUrl?url=https://other.net/", pin = null).first)
        assertEquals(401, get("/api/reload", pin = "0000").first)
        // The effects appear only after the main looper is idled; the last URL staying example.org
        // shows that the two 401 calls changed nothing.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://example.org/", web.lastLoadedUrl)
        assertEquals(1, web.reloadInvocations)
    }
}
