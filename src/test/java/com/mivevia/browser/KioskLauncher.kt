/*
 * Runs the kiosk app inside Robolectric as a long-lived process. After printing the device ID and
 * admin port, it loops every 100 ms and prints the WebView URL whenever it changes. Each pass also
 * advances the main looper by the same 100 ms, so posted and delayed work such as the idle timer
 * runs at about real speed.
 */
package com.mivevia.browser

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import com.mivevia.browser.manager.KioskConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

/**
 * The start, not a test (surefire passes over the name): Robolectric creates KioskApplication from
 * the manifest and MainActivity as the launcher intent does, then the main looper keeps turning
 * until standard input closes or -Dkiosk.seconds have passed. Run as the README says.
 */
@RunWith(RobolectricTestRunner::class)
class KioskLauncher {

    @Test
    fun run() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        val webView = controller.get().findViewById<WebView>(R.id.webView)!!
        // The default of Long.MAX_VALUE / 2000 seconds, times 1000, is half of Long.MAX_VALUE in
        // ms, so adding the current time cannot overflow.
        val seconds = System.getProperty("kiosk.seconds")?.toLong() ?: (Long.MAX_VALUE / 2000)
        val end = System.currentTimeMillis() + seconds * 1000
        val inputOpen = AtomicBoolean(true)
        thread(isDaemon = true) {
            // Daemon reader that drains standard input until end of stream and does not keep the
            // JVM alive.
            while (System.`in`.read() >= 0) { }
            inputOpen.set(false)
        }
        println("Kiosk ${KioskConfig.deviceId}: remote admin on port ${KioskConfig.remoteAdminPort}")
        var shown: String? = null
        while (inputOpen.get() && System.currentTimeMillis() < end) {
            if (webView.url != shown) {
                shown = webView.url
                println("URL: $shown")
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        // Runs the normal teardown so onDestroy stops the wake refresh and clears activeInstance,
        // then frees the admin port.
        controller.pause().stop().destroy()
        KioskApplication.instance.stopRemoteAdminServer()
    }
}
