/*
 * Robolectric tests of the kiosk WebView clients against KioskConfig's whitelist.
 * KioskWebViewClient decides which navigations to block, and KioskWebChromeClient decides page
 * permission and geolocation requests. The request helper builds a fake WebResourceRequest, also
 * used by MainActivityTest, whose mainFrame flag separates page loads from subresources.
 */
package com.mivevia.browser.web

import android.net.Uri
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.mivevia.browser.KioskApplication
import com.mivevia.browser.manager.KioskConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A page request as the WebView hands it to its client. */
fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = mainFrame
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

@RunWith(RobolectricTestRunner::class)
class KioskWebClientsTest {

    @After
    fun stopServer() = KioskApplication.instance.stopRemoteAdminServer()

    @Test
    fun whitelistBlocksOnlyOtherHostsWhenEnabled() {
        // Both page callbacks do nothing; only the navigation decision is checked.
        val client = KioskWebViewClient({}, { _, _ -> })
        val view = WebView(RuntimeEnvironment.getApplication())
        // shouldOverrideUrlLoading returning true means the navigation is blocked.
        fun blocked(url: String) = client.shouldOverrideUrlLoading(view, request(url))

        // With the whitelist off, every host passes.
        assertFalse(blocked("https://other.net/"))
        // The entry is mixed case. Matching ignores case and lets subdomains pass, while
        // badexample.com is blocked because sharing only trailing text does not make it a
        // subdomain.
        KioskConfig.whitelistDomains = setOf("Example.com")
        KioskConfig.isWhitelistEnabled = true
        assertFalse(blocked("https://example.com/a"))
        assertFalse(blocked("https://shop.EXAMPLE.com/"))
        assertTrue(blocked("https://other.net/"))
        assertTrue(blocked("https://badexample.com/"))
    }

    @Test
    fun chromeClientGrantsPermissionsAndGeolocation() {
        val resources = arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
        var granted: Array<String>? = null
        fun permission(origin: String) = object : PermissionRequest() {
            override fun getOrigin(): Uri = Uri.parse(origin)
            override fun getResources() = resources
            // grant records what was granted and deny records an empty array, so granted tells the
            // two outcomes apart.
            override fun grant(res: Array<String>) { granted = res }
            override fun deny() { granted = emptyArray() }
        }
        var geo: Triple<String, Boolean, Boolean>? = null
        val client = KioskWebChromeClient()
        fun ask(origin: String) {
            client.onPermissionRequest(permission(origin))
            // The callback records origin, allow and retain; retain is false in every case here,
            // so no decision is remembered.
            client.onGeolocationPermissionsShowPrompt(origin, GeolocationPermissions.Callback { o, a, r -> geo = Triple(o, a, r) })
        }
        ask("https://example.com")
        assertArrayEquals(resources, granted)
        // With the whitelist off, camera capture and location are both granted.
        assertEquals(Triple("https://example.com", true, false), geo)

        // With the whitelist on, only its domains get them
        KioskConfig.whitelistDomains = setOf("example.com")
        KioskConfig.isWhitelistEnabled = true
        // With the whitelist on, a host outside it is denied both, while a listed host is still
        // granted both.
        ask("https://other.net")
        assertArrayEquals(emptyArray<String>(), granted)
        assertEquals(Triple("https://other.net", false, false), geo)
        ask("https://example.com")
        assertArrayEquals(resources, granted)
        assertEquals(Triple("https://example.com", true, false), geo)
    }
}
