/*
 * Fires a callback on the main thread after a period without user interaction and rearms
 * afterwards, so it repeats each timeout until stopped.
 */
package com.mivevia.browser.manager

import android.os.Handler
import android.os.Looper

class IdleTimerManager(private val onIdleCallback: () -> Unit) {

    private val handler = Handler(Looper.getMainLooper())
    private var isRunning = false

    private val idleRunnable = Runnable {
        onIdleCallback()
        // Reiniciar después de ejecutar
        resetTimer()
    }

    fun start() {
        if (KioskConfig.idleTimeoutSeconds <= 0) return
        isRunning = true
        resetTimer()
    }

    fun stop() {
        isRunning = false
        handler.removeCallbacks(idleRunnable)
    }

    fun onUserInteraction() {
        if (isRunning) {
            resetTimer()
        }
    }

    private fun resetTimer() {
        handler.removeCallbacks(idleRunnable)
        // Reread each time, so a new setting applies at the next arm; 60 gives a 60000 ms delay,
        // and zero or less leaves nothing posted.
        val timeoutSec = KioskConfig.idleTimeoutSeconds
        if (timeoutSec > 0) {
            handler.postDelayed(idleRunnable, timeoutSec * 1000L)
        }
    }
}
