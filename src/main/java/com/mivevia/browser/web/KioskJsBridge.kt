/*
 * Exposes native device functions to page JavaScript through an object whose @JavascriptInterface
 * methods the WebView can call. Those calls arrive on a WebView background thread. Anything that
 * touches the view, window or activity is therefore posted to the main looper, while battery reads
 * and speech run directly. One TextToSpeech engine is created with the bridge and shared by speak
 * and textToSpeech. The owner must call release when done to stop and shut down that engine.
 */
package com.mivevia.browser.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Handler
import android.os.Looper
import android.print.PrintAttributes
import android.print.PrintManager
import android.speech.tts.TextToSpeech
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast
import com.mivevia.browser.MainActivity
import com.mivevia.browser.manager.KioskConfig
import com.mivevia.browser.manager.KioskManager
import java.util.Locale

/**
 * JS Bridge class to expose device-level native capabilities to HTML/JS Web pages.
 */
class KioskJsBridge(
    private val activity: Activity,
    private val webView: WebView,
    private val kioskManager: KioskManager
) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var tts: TextToSpeech? = null

    init {
        // The engine starts up asynchronously. Its callback runs later, after tts is assigned, and
        // sets the language to the device locale only on success.
        tts = TextToSpeech(activity) { status ->
            if (status == TextToSpeech.SUCCESS) {
                tts?.language = Locale.getDefault()
            }
        }
    }

    @JavascriptInterface
    fun getDeviceId(): String {
        return KioskConfig.deviceId
    }

    @JavascriptInterface
    fun getBatteryLevel(): Int {
        // A null receiver registers nothing and just returns the last sticky battery broadcast, or
        // null if there is none.
        val batteryStatus: Intent? = activity.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val level = batteryStatus?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = batteryStatus?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
        // Scales the raw level to a percentage; for example, level 45 of scale 50 gives 90.
        // Missing or invalid extras give -1.
        return if (level >= 0 && scale > 0) {
            (level * 100 / scale)
        } else {
            -1
        }
    }

    @JavascriptInterface
    fun isPlugged(): Boolean {
        val batteryStatus: Intent? = activity.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val plugged = batteryStatus?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) ?: -1
        // A missing extra reads as -1, which matches none of the plug types, so it counts as
        // unplugged.
        return plugged == BatteryManager.BATTERY_PLUGGED_AC ||
               plugged == BatteryManager.BATTERY_PLUGGED_USB ||
               plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS
    }

    @JavascriptInterface
    fun reload() {
        mainHandler.post {
            webView.reload()
        }
    }

    @JavascriptInterface
    fun loadUrl(url: String) {
        mainHandler.post {
            webView.loadUrl(url)
        }
    }

    @JavascriptInterface
    fun textToSpeech(text: String) {
        speak(text)
    }

    @JavascriptInterface
    fun speak(text: String) {
        // QUEUE_FLUSH drops any utterance still playing or queued, so the newest text replaces it.
        tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "KioskTTS")
    }

    @JavascriptInterface
    fun print() {
        mainHandler.post {
            val printManager = activity.getSystemService(Context.PRINT_SERVICE) as? PrintManager
            // The adapter is made on the main thread because it comes from the WebView; it prints
            // the page currently shown.
            val printAdapter = webView.createPrintDocumentAdapter("Kiosk Document")
            printManager?.print("Kiosk Job", printAdapter, PrintAttributes.Builder().build())
        }
    }

    @JavascriptInterface
    fun turnScreenOff() {
        mainHandler.post {
            // The attributes object must be set back on the window for the change to apply. A
            // value of 0.01 dims the screen to near dark rather than turning the display off.
            val layoutParams = activity.window.attributes
            layoutParams.screenBrightness = 0.01f // Minimal backlight
            activity.window.attributes = layoutParams
        }
    }

    @JavascriptInterface
    fun turnScreenOn() {
        mainHandler.post {
            val layoutParams = activity.window.attributes
            // BRIGHTNESS_OVERRIDE_NONE removes the window override, so the system brightness
            // setting applies again.
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            activity.window.attributes = layoutParams
        }
    }

    @JavascriptInterface
    fun exitKiosk(pin: String): Boolean {
        // Returns true as soon as the PIN matches. Stopping kiosk mode and finishing the activity
        // happen later on the main thread.
        return if (pin == KioskConfig.adminPin) {
            mainHandler.post {
                kioskManager.stopKioskMode()
                Toast.makeText(activity, "Modo Quiosco finalizado por administrador", Toast.LENGTH_LONG).show()
                activity.finish()
            }
            true
        } else {
            false
        }
    }

    @JavascriptInterface
    fun openAdminSettings() {
        mainHandler.post {
            (activity as? MainActivity)?.showAdminPinDialog()
        }
    }

    @JavascriptInterface
    fun getAppVersion(): String {
        // A fixed string, not read from the package info.
        return "1.0.0"
    }

    fun release() {
        tts?.stop()
        tts?.shutdown()
    }
}
