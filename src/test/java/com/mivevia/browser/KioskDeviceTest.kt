/*
 * Robolectric tests of device-owner lock-down through KioskManager and of the boot autostart in
 * BootReceiver. Device ownership is granted on the shadow DevicePolicyManager before the activity
 * starts, so its onCreate already takes the device-owner path.
 */
package com.mivevia.browser

import android.app.admin.DevicePolicyManager
import android.content.Intent
import android.os.Looper
import com.mivevia.browser.manager.KioskConfig
import com.mivevia.browser.manager.KioskManager
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KioskDeviceTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stopServer() = KioskApplication.instance.stopRemoteAdminServer()

    @Test
    fun deviceOwnerKioskModeLocksTaskAndStopUndoesIt() {
        val dpm = app.getSystemService(DevicePolicyManager::class.java)!!
        val admin = KioskDeviceAdminReceiver.getComponentName(app)
        shadowOf(dpm).setDeviceOwner(admin)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val manager = KioskManager(activity)

        assertTrue(manager.isDeviceOwner())
        // Lock task is limited to this package with feature flags 0, so no system UI features are
        // allowed while locked.
        assertArrayEquals(arrayOf(app.packageName), dpm.getLockTaskPackages(admin))
        assertEquals(0, dpm.getLockTaskFeatures(admin))
        assertTrue(shadowOf(activity).isLockTask)
        manager.stopKioskMode()
        assertFalse(shadowOf(activity).isLockTask)

        // setStrictLockTask enters or leaves lock task at once and stores the choice in
        // KioskConfig.
        manager.setStrictLockTask(true)
        assertTrue(shadowOf(activity).isLockTask)
        manager.setStrictLockTask(false)
        assertFalse(shadowOf(activity).isLockTask)
        assertFalse(KioskConfig.isStrictLockTask)
        // With strict mode off, startKioskMode leaves the task unlocked, so the lock seen after
        // creation comes from the flag's default.
        manager.startKioskMode()
        assertFalse(shadowOf(activity).isLockTask)
    }

    @Test
    fun bootStartsKioskOnlyWhenAutostartIsOn() {
        // The broadcast reaches the manifest-registered BootReceiver; with autostart at its
        // default, it starts MainActivity in a new task.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        KioskConfig.isAutostartOnBoot = false
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
