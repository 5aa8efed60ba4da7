/*
 * Robolectric tests of MainActivity's behaviour: kiosk start-up, the JavaScript bridge, the error
 * overlay, the PIN-guarded admin menu, the nav bar and the idle wake screen. The fields below
 * build a fresh activity for each test and take the bridge from the WebView's registered
 * interfaces. Most checks read the shadow WebView's last URL and call counters. Work that the
 * activity posts becomes visible only after the main looper is idled.
 */
package com.mivevia.browser

import android.app.Dialog
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceError
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.mivevia.browser.manager.KioskConfig
import com.mivevia.browser.web.KioskJsBridge
import com.mivevia.browser.web.KioskWebChromeClient
import com.mivevia.browser.web.KioskWebView
import com.mivevia.browser.web.request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * JUnit makes a new test instance for each test, so every test gets its own created, started
     * and resumed activity.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val webView = activity.findViewById<KioskWebView>(R.id.webView)
    private val web = shadowOf(webView)
    /**
     * The same object that a page reaches under JS_BRIDGE_NAME, looked up by that name.
     */
    private val bridge = web.getJavascriptInterface(MainActivity.JS_BRIDGE_NAME) as KioskJsBridge

    @After
    fun stopServer() = KioskApplication.instance.stopRemoteAdminServer()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun <T : View> view(id: Int): T = activity.findViewById<T>(id)!!
    private fun click(id: Int) = view<View>(id).performClick()
    private fun <T : View> Dialog.find(id: Int): T = findViewById<T>(id)!!

    /**
     * Opens the PIN dialog, enters the configured PIN and confirms; the PIN dialog must close, and
     * the dialog shown next is the admin menu.
     */
    private fun openAdminMenu(): AlertDialog {
        activity.showAdminPinDialog()
        val pinDialog = ShadowDialog.getLatestDialog()
        pinDialog.find<EditText>(R.id.etPin).setText(KioskConfig.adminPin)
        pinDialog.find<View>(R.id.btnConfirm).performClick()
        assertFalse(pinDialog.isShowing)
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun screenStartsInKioskModeWithClientsAndBridge() {
        assertSame(activity, MainActivity.activeInstance)
        assertEquals(KioskConfig.startUrl, web.lastLoadedUrl)
        assertTrue(web.webChromeClient is KioskWebChromeClient)
        assertTrue(shadowOf(activity).isLockTask)
        // Besides lock task, the window keeps the screen on from start-up.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)

        // Running the full teardown must clear the static activeInstance.
        controller.pause().stop().destroy()
        assertNull(MainActivity.activeInstance)
    }

    @Test
    fun bridgeActsOnTheScreen() {
        assertEquals(KioskConfig.deviceId, bridge.getDeviceId())
        bridge.loadUrl("https://example.org/")
        bridge.speak("Hola")
        bridge.turnScreenOff()
        idle()
        assertEquals("https://example.org/", web.lastLoadedUrl)
        assertEquals("Hola", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
        // turnScreenOff dims the window to 0.01 brightness rather than turning the display off;
        // turnScreenOn returns it to the system setting.
        assertEquals(0.01f, activity.window.attributes.screenBrightness)
        bridge.turnScreenOn()
        idle()
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.window.attributes.screenBrightness)

        // openAdminSettings opens the same PIN dialog as the back key, recognised by its etPin
        // field.
        bridge.openAdminSettings()
        idle()
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.etPin) != null)

        // A wrong PIN returns false and leaves the activity running; the right one returns true,
        // finishes the activity and ends lock task.
        assertFalse(bridge.exitKiosk("0000"))
        idle()
        assertFalse(activity.isFinishing)
        assertTrue(bridge.exitKiosk(KioskConfig.adminPin))
        idle()
        assertTrue(activity.isFinishing)
        assertFalse(shadowOf(activity).isLockTask)
    }

    @Test
    fun mainFrameErrorShowsOverlayUntilRetry() {
        val client = web.webViewClient
        val error = object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        // A failing subresource, with mainFrame false, leaves the overlay hidden; only a
        // main-frame error shows it.
        client.onReceivedError(webView, request("https://x.test/ad.js", mainFrame = false), error)
        assertEquals(View.GONE, view<View>(R.id.errorOverlay).visibility)
        client.onReceivedError(webView, request("https://x.test/"), error)
        assertEquals(View.VISIBLE, view<View>(R.id.errorOverlay).visibility)
        val status = view<TextView>(R.id.errorStatusText).text.toString()
        assertTrue(status.contains(activity.getString(R.string.offline_message)) && status.contains("ERR_NAME_NOT_RESOLVED"))

        // Retry hides the overlay and reloads once; a page that finishes later writes its URL into
        // the nav bar field.
        click(R.id.btnRetryManual)
        assertEquals(View.GONE, view<View>(R.id.errorOverlay).visibility)
        assertEquals(1, web.reloadInvocations)
        client.onPageFinished(webView, "https://x.test/")
        assertEquals("https://x.test/", view<EditText>(R.id.etNavUrl).text.toString())
    }

    @Test
    fun adminPinDialogChecksPinAndMenuItemsAct() {
        activity.onBackPressed()
        val pinDialog = ShadowDialog.getLatestDialog()
        val layout = pinDialog.find<TextInputLayout>(R.id.pinInputLayout)
        // The first confirm has an empty field, which is always rejected.
        pinDialog.find<View>(R.id.btnConfirm).performClick()
        assertEquals(activity.getString(R.string.admin_pin_incorrect), layout.error)
        pinDialog.find<EditText>(R.id.etPin).setText("9999")
        // The error is cleared so the next assertion proves that the wrong PIN set it again.
        layout.error = null
        pinDialog.find<View>(R.id.btnConfirm).performClick()
        assertEquals(activity.getString(R.string.admin_pin_incorrect), layout.error)
        assertTrue(pinDialog.isShowing)

        // Menu indices: 0 reloads, 2 toggles the nav bar, 1 asks for a new URL and 3 exits kiosk
        // mode.
        openAdminMenu().listView.performItemClick(null, 0, 0)
        assertEquals(1, web.reloadInvocations)
        // The bar is visible after one toggle, so it starts hidden.
        openAdminMenu().listView.performItemClick(null, 2, 0)
        assertEquals(View.VISIBLE, view<View>(R.id.navBarLayout).visibility)
        openAdminMenu().listView.performItemClick(null, 1, 0)
        val urlDialog = ShadowDialog.getLatestDialog() as AlertDialog
        (urlDialog.find<FrameLayout>(androidx.appcompat.R.id.custom).getChildAt(0) as EditText).setText("https://new.test/")
        urlDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("https://new.test/", KioskConfig.startUrl)
        assertEquals("https://new.test/", web.lastLoadedUrl)
        openAdminMenu().listView.performItemClick(null, 3, 0)
        assertTrue(activity.isFinishing)
        assertFalse(shadowOf(activity).isLockTask)
    }

    @Test
    fun navigationBarButtons() {
        // Two history entries make canGoBack true, so the back key goes back instead of opening
        // the PIN dialog; with the back button, that makes two goBack calls.
        web.pushEntryToHistory("https://a.test/")
        web.pushEntryToHistory("https://b.test/")
        activity.onBackPressed()
        click(R.id.btnNavForward)
        click(R.id.btnNavBack)
        assertEquals(2, web.goBackInvocations)
        assertEquals(1, web.goForwardInvocations)

        val url = view<EditText>(R.id.etNavUrl)
        // An empty field loads nothing, so the last URL is still the start URL loaded in onCreate.
        url.setText("")
        click(R.id.btnNavGo)
        assertEquals(KioskConfig.startUrl, web.lastLoadedUrl)
        // Surrounding spaces are trimmed before loading.
        url.setText(" https://typed.test/ ")
        click(R.id.btnNavGo)
        assertEquals("https://typed.test/", web.lastLoadedUrl)
        click(R.id.btnNavHome)
        assertEquals(KioskConfig.startUrl, web.lastLoadedUrl)
        click(R.id.btnNavReload)
        assertEquals(1, web.reloadInvocations)

        // Shown by hand first, since the bar starts hidden.
        view<View>(R.id.navBarLayout).visibility = View.VISIBLE
        click(R.id.btnNavMinimize)
        assertEquals(View.GONE, view<View>(R.id.navBarLayout).visibility)
    }

    @Test
    fun idleReturnsHomeAndShowsWakeScreenUntilAccess() {
        // Sticky battery broadcast that the bridge reads: level 42 of 100 on AC gives "42%
        // (cargando)" on the wake screen.
        activity.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC))
        val looper = shadowOf(Looper.getMainLooper())
        activity.loadUrl("https://elsewhere.test/")
        looper.idleFor(Duration.ofSeconds(50))
        // The sequence is 50 s, an interaction, then 50 s more: 100 s in all but only 50 s since
        // the last interaction, so the page is untouched. Another 10 s reaches 60 s and the idle
        // expiry fires.
        activity.onUserInteraction()
        looper.idleFor(Duration.ofSeconds(50))
        assertEquals("https://elsewhere.test/", web.lastLoadedUrl)
        looper.idleFor(Duration.ofSeconds(10))
        assertEquals(KioskConfig.startUrl, web.lastLoadedUrl)
        assertEquals(View.VISIBLE, view<View>(R.id.wakeLockScreenOverlay).visibility)
        assertEquals("42% (cargando)", view<TextView>(R.id.tvWakeBatteryText).text.toString())
        assertTrue(view<TextView>(R.id.tvWakeClock).text.isNotEmpty() && view<TextView>(R.id.tvWakeWifiText).text.isNotEmpty())
        click(R.id.btnWakeAccess)
        assertEquals(View.GONE, view<View>(R.id.wakeLockScreenOverlay).visibility)

        // With the wake screen disabled, a further 60 s still returns to the start URL but leaves
        // the overlay hidden.
        KioskConfig.isWakeLockScreenEnabled = false
        activity.loadUrl("https://elsewhere.test/")
        looper.idleFor(Duration.ofSeconds(60))
        assertEquals(KioskConfig.startUrl, web.lastLoadedUrl)
        assertEquals(View.GONE, view<View>(R.id.wakeLockScreenOverlay).visibility)
    }
}
