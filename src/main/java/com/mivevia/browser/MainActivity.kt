/*
 * Single kiosk screen that hosts the WebView, connects the page clients and the JavaScript bridge,
 * and hands lock-down to KioskManager. Page loads go through loadUrl from the nav bar, the admin
 * menu, the idle timer and outside callers, and load errors show an overlay that only reloadPage
 * hides. The idle timer runs between onResume and onPause and is reset by each user interaction.
 * When it expires, the screen returns to the start URL and may show a wake screen that a
 * self-reposting runnable refreshes every second.
 */
package com.mivevia.browser

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.mivevia.browser.databinding.ActivityMainBinding
import com.mivevia.browser.databinding.DialogAdminPinBinding
import com.mivevia.browser.manager.IdleTimerManager
import com.mivevia.browser.manager.KioskConfig
import com.mivevia.browser.manager.KioskManager
import com.mivevia.browser.web.KioskJsBridge
import com.mivevia.browser.web.KioskWebChromeClient
import com.mivevia.browser.web.KioskWebViewClient
import java.text.DateFormat
import java.util.Date

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var kioskManager: KioskManager
    private lateinit var jsBridge: KioskJsBridge
    private lateinit var idleTimer: IdleTimerManager
    private val handler = Handler(Looper.getMainLooper())

    // Mantiene reloj, batería y Wi-Fi al día mientras se ve la pantalla de espera
    private val wakeScreenUpdater = object : Runnable {
        override fun run() {
            updateWakeLockScreen()
            // Reposts itself every second; the chain stops only through removeCallbacks, in onIdle
            // before a restart, in hideWakeLockScreen and in onDestroy.
            handler.postDelayed(this, 1000L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        activeInstance = this

        kioskManager = KioskManager(this)
        jsBridge = KioskJsBridge(this, binding.webView, kioskManager)
        idleTimer = IdleTimerManager { onIdle() }

        // The clients are set before the first load so that load's finish and errors are reported:
        // a finished page writes its URL into the nav bar field, and an error shows the offline
        // overlay with the client's description.
        binding.webView.webViewClient = KioskWebViewClient(
            onPageLoaded = { url -> binding.etNavUrl.setText(url) },
            onPageError = { _, description -> showError(description) }
        )
        binding.webView.webChromeClient = KioskWebChromeClient()
        // Registered before the loadUrl below, so the first page can already call the bridge under
        // JS_BRIDGE_NAME.
        binding.webView.addJavascriptInterface(jsBridge, JS_BRIDGE_NAME)

        setupNavBar()
        binding.btnRetryManual.setOnClickListener { reloadPage() }
        binding.btnWakeAccess.setOnClickListener { hideWakeLockScreen() }

        loadUrl(KioskConfig.startUrl)
        kioskManager.startKioskMode()
    }

    override fun onResume() {
        super.onResume()
        idleTimer.start()
    }

    override fun onPause() {
        // Stopped before the superclass call so no idle expiry runs while the screen is not in
        // front; onResume starts it again.
        idleTimer.stop()
        super.onPause()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Every touch or key that reaches the activity restarts the idle countdown.
        idleTimer.onUserInteraction()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back walks the page history first and opens the PIN dialog only at its start, so the
        // back key never leaves the screen directly.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            showAdminPinDialog()
        }
    }

    override fun onDestroy() {
        handler.removeCallbacks(wakeScreenUpdater)
        jsBridge.release()
        // Cleared only if it still points here, so a newer instance that has already registered
        // itself is not lost.
        if (activeInstance === this) {
            activeInstance = null
        }
        super.onDestroy()
    }

    fun reloadPage() {
        // Hides the error overlay first, so a reload that fails shows it again through the
        // client's error callback.
        binding.errorOverlay.visibility = View.GONE
        binding.webView.reload()
    }

    fun loadUrl(url: String) {
        binding.webView.loadUrl(url)
    }

    private fun showError(description: String) {
        binding.errorStatusText.text = getString(R.string.offline_message) + "\n" + description
        binding.errorOverlay.visibility = View.VISIBLE
    }

    private fun setupNavBar() {
        binding.btnNavBack.setOnClickListener { binding.webView.goBack() }
        binding.btnNavForward.setOnClickListener { binding.webView.goForward() }
        binding.btnNavHome.setOnClickListener { loadUrl(KioskConfig.startUrl) }
        binding.btnNavReload.setOnClickListener { reloadPage() }
        binding.btnNavGo.setOnClickListener {
            // Trimmed text; an empty field does nothing, and any other text is loaded as typed,
            // with no scheme added.
            val url = binding.etNavUrl.text.toString().trim()
            if (url.isNotEmpty()) {
                loadUrl(url)
            }
        }
        binding.btnNavMinimize.setOnClickListener { binding.navBarLayout.visibility = View.GONE }
    }

    private fun toggleNavBar() {
        val shown = binding.navBarLayout.visibility == View.VISIBLE
        binding.navBarLayout.visibility = if (shown) View.GONE else View.VISIBLE
    }

    /**
     * The dialog stays open on a wrong PIN because only a match dismisses it; otherwise the error
     * text is set on the input layout. An empty entry is always rejected.
     */
    fun showAdminPinDialog() {
        val dialogBinding = DialogAdminPinBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.admin_pin_title)
            .setView(dialogBinding.root)
            .create()
        dialogBinding.btnCancel.setOnClickListener { dialog.dismiss() }
        dialogBinding.btnConfirm.setOnClickListener {
            val pin = dialogBinding.etPin.text?.toString().orEmpty()
            if (pin.isNotEmpty() && pin == KioskConfig.adminPin) {
                dialog.dismiss()
                showAdminMenu()
            } else {
                dialogBinding.pinInputLayout.error = getString(R.string.admin_pin_incorrect)
            }
        }
        dialog.show()
    }

    private fun showAdminMenu() {
        val items = arrayOf(
            getString(R.string.kiosk_reload),
            getString(R.string.kiosk_change_url),
            getString(R.string.kiosk_toggle_navbar),
            getString(R.string.kiosk_exit)
        )
        // The which index follows the order of items above, so both lists must change together.
        AlertDialog.Builder(this)
            .setItems(items) { _, which ->
                when (which) {
                    0 -> reloadPage()
                    1 -> showChangeUrlDialog()
                    2 -> toggleNavBar()
                    3 -> {
                        // Kiosk mode is stopped before finish, so the screen closes with lock task
                        // already off.
                        kioskManager.stopKioskMode()
                        finish()
                    }
                }
            }
            .show()
    }

    private fun showChangeUrlDialog() {
        val input = EditText(this)
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
        // Prefilled with the current start URL; an empty answer keeps it, and any other answer is
        // stored as the start URL and loaded at once.
        input.setText(KioskConfig.startUrl)
        AlertDialog.Builder(this)
            .setTitle(R.string.kiosk_change_url)
            .setView(input)
            .setPositiveButton(R.string.admin_pin_confirm) { _, _ ->
                val url = input.text.toString().trim()
                if (url.isNotEmpty()) {
                    KioskConfig.startUrl = url
                    loadUrl(url)
                }
            }
            .setNegativeButton(R.string.admin_pin_cancel, null)
            .show()
    }

    private fun onIdle() {
        // The start page is reloaded on every idle expiry, whether or not the wake screen is
        // enabled.
        loadUrl(KioskConfig.startUrl)
        if (KioskConfig.isWakeLockScreenEnabled) {
            binding.wakeLockScreenOverlay.visibility = View.VISIBLE
            // Removing pending runs first keeps a single refresh chain; without it each idle
            // expiry would add another once-a-second loop.
            handler.removeCallbacks(wakeScreenUpdater)
            wakeScreenUpdater.run()
        }
    }

    private fun hideWakeLockScreen() {
        handler.removeCallbacks(wakeScreenUpdater)
        binding.wakeLockScreenOverlay.visibility = View.GONE
    }

    private fun updateWakeLockScreen() {
        val now = Date()
        binding.tvWakeClock.text = DateFormat.getTimeInstance(DateFormat.SHORT).format(now)
        binding.tvWakeDate.text = DateFormat.getDateInstance(DateFormat.FULL).format(now)

        // A negative level means unknown and shows "--"; with level 42 and the charger in, the
        // text is "42% (cargando)".
        val level = jsBridge.getBatteryLevel()
        val battery = if (level >= 0) "$level%" else "--"
        binding.tvWakeBatteryText.text = if (jsBridge.isPlugged()) "$battery (cargando)" else battery

        val connectivity = getSystemService(ConnectivityManager::class.java)
        // Any null along the way, whether no ConnectivityManager, no active network or no
        // capabilities, counts as not on Wi-Fi.
        val capabilities = connectivity?.getNetworkCapabilities(connectivity.activeNetwork)
        val onWifi = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
        binding.tvWakeWifiText.text = if (onWifi) "Wi-Fi conectado" else "Sin Wi-Fi"
    }

    companion object {
        const val JS_BRIDGE_NAME = "KioskBridge"

        /**
         * Readable from anywhere but set only by this class; it points at the screen between its
         * onCreate and onDestroy.
         */
        var activeInstance: MainActivity? = null
            private set
    }
}
