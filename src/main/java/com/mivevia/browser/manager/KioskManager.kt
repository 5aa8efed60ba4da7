/*
 * Switches the hosting activity in and out of kiosk mode: it hides system bars, applies
 * keep-screen-on from config, and as device owner allows lock task for its own package, disables
 * the status bar and keyguard, then pins the activity when strict lock task is set. stopKioskMode
 * reverses the pin and those two policies.
 */
package com.mivevia.browser.manager

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.mivevia.browser.KioskDeviceAdminReceiver

class KioskManager(private val activity: Activity) {

    private val dpm: DevicePolicyManager = 
        activity.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
    private val adminComponent: ComponentName =
        KioskDeviceAdminReceiver.getComponentName(activity)

    fun isDeviceOwner(): Boolean {
        return dpm.isDeviceOwnerApp(activity.packageName)
    }

    fun startKioskMode() {
        // 1. Ocultar barras del sistema y forzar modo inmersivo
        applyFullscreen()

        // 2. Mantener pantalla encendida
        if (KioskConfig.isKeepScreenOn) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        // 3. Intentar activar LockTask de Device Owner
        try {
            // The policy calls run only as device owner; without it startLockTask is still
            // attempted, and any exception from either path is swallowed so the activity keeps
            // running.
            if (isDeviceOwner()) {
                // Registrar el paquete en la lista blanca de LockTask
                dpm.setLockTaskPackages(adminComponent, arrayOf(activity.packageName))

                // Ninguna función del sistema disponible durante LockTask
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Zero clears every lock-task feature flag, so home, overview, notifications
                    // and the like are unavailable while pinned; the call exists only on API 28
                    // and up.
                    dpm.setLockTaskFeatures(adminComponent, 0)
                }

                // Deshabilitar barra de estado de Android a nivel sistema
                dpm.setStatusBarDisabled(adminComponent, true)
                
                // Deshabilitar el keyguard/pantalla de bloqueo
                dpm.setKeyguardDisabled(adminComponent, true)
            }

            if (KioskConfig.isStrictLockTask) {
                activity.startLockTask()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores the flag before acting, so startKioskMode reads the new value; enabling reruns the
     * full setup, while disabling only unpins and leaves device-owner policies in place.
     */
    fun setStrictLockTask(enabled: Boolean) {
        KioskConfig.isStrictLockTask = enabled
        if (enabled) {
            startKioskMode()
        } else {
            try {
                activity.stopLockTask()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun stopKioskMode() {
        try {
            activity.stopLockTask()
            if (isDeviceOwner()) {
                dpm.setStatusBarDisabled(adminComponent, false)
                dpm.setKeyguardDisabled(adminComponent, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun applyFullscreen() {
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        // Bars swiped in reappear briefly and hide again on their own.
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
    }
}
