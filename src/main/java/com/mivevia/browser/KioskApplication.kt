/*
 * Initializes shared configuration at process start and owns at most one remote-admin HTTP server,
 * started at launch only when the stored setting allows it; other code reaches it through the
 * companion instance.
 */
package com.mivevia.browser

import android.app.Application
import com.mivevia.browser.manager.KioskConfig
import com.mivevia.browser.server.KioskHttpServer

class KioskApplication : Application() {

    var httpServer: KioskHttpServer? = null
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        KioskConfig.init(this)
        
        if (KioskConfig.isRemoteAdminEnabled) {
            startRemoteAdminServer()
        }
    }

    fun startRemoteAdminServer() {
        try {
            if (httpServer == null) {
                httpServer = KioskHttpServer(KioskConfig.remoteAdminPort)
                httpServer?.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Clearing the field after a failed start lets a later call try again.
            httpServer = null
        }
    }

    fun stopRemoteAdminServer() {
        try {
            httpServer?.stop()
            httpServer = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        lateinit var instance: KioskApplication
            private set
    }
}
