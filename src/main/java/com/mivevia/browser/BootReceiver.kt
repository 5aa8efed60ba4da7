/*
 * Opens MainActivity when the system reports boot completed, but only while KioskConfig has
 * autostart on; any other broadcast is ignored.
 */
package com.mivevia.browser

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.mivevia.browser.manager.KioskConfig

/**
 * Starts the kiosk screen after boot when autostart is enabled.
 */
class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED && KioskConfig.isAutostartOnBoot) {
            val launch = Intent(context, MainActivity::class.java)
            // A receiver's context has no task of its own, so starting an activity from it needs
            // this flag.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(launch)
        }
    }
}
