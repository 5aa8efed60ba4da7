/*
 * Device admin receiver whose component name is the admin handle that DevicePolicyManager calls
 * take, such as device-owner checks and lock-task package lists.
 */
package com.mivevia.browser

import android.app.admin.DeviceAdminReceiver
import android.content.ComponentName
import android.content.Context

/**
 * Device admin component; once the app is device owner, KioskManager applies lock-task and policies.
 */
class KioskDeviceAdminReceiver : DeviceAdminReceiver() {

    companion object {
        fun getComponentName(context: Context): ComponentName {
            return ComponentName(context.applicationContext, KioskDeviceAdminReceiver::class.java)
        }
    }
}
