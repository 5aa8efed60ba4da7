/*
 * Keeps the kiosk's settings in one private SharedPreferences file, reading each value fresh on
 * every get and writing asynchronously with apply on every set. init must run before any property
 * is touched, since the preferences handle is set there; it also creates a device ID once, the
 * first time the file lacks one.
 */
package com.mivevia.browser.manager

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

object KioskConfig {
    private const val PREFS_NAME = "mivevia_preferences"
    
    private const val KEY_START_URL = "key_start_url"
    private const val KEY_ADMIN_PIN = "key_admin_pin"
    private const val KEY_IDLE_TIMEOUT_SEC = "key_idle_timeout_sec"
    private const val KEY_KEEP_SCREEN_ON = "key_keep_screen_on"
    private const val KEY_WHITELIST_ENABLED = "key_whitelist_enabled"
    private const val KEY_WHITELIST_DOMAINS = "key_whitelist_domains"
    private const val KEY_REMOTE_ADMIN_PORT = "key_remote_admin_port"
    private const val KEY_REMOTE_ADMIN_ENABLED = "key_remote_admin_enabled"
    private const val KEY_STRICT_LOCK_TASK = "key_strict_lock_task"
    private const val KEY_AUTOSTART_ON_BOOT = "key_autostart_on_boot"
    private const val KEY_WAKE_LOCK_SCREEN = "key_wake_lock_screen"
    private const val KEY_DEVICE_ID = "key_device_id"

    private const val DEFAULT_ADMIN_PIN = "1234"
    private const val DEFAULT_IDLE_TIMEOUT = 60 // 60 segundos por defecto
    const val DEFAULT_REMOTE_ADMIN_PORT = 2323
    private const val DEFAULT_START_URL = "file:///android_asset/sample_web/index.html"

    /**
     * Accessing any property before init throws, as this lateinit field is still unset.
     */
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        if (!prefs.contains(KEY_DEVICE_ID)) {
            // Keeps the first eight characters of a random UUID, uppercased, after a fixed prefix;
            // since contains is checked first, the same ID survives later launches.
            val generatedId = "KIOSK-" + UUID.randomUUID().toString().substring(0, 8).uppercase()
            prefs.edit().putString(KEY_DEVICE_ID, generatedId).apply()
        }
    }

    var startUrl: String
        get() = prefs.getString(KEY_START_URL, DEFAULT_START_URL) ?: DEFAULT_START_URL
        set(value) { prefs.edit().putString(KEY_START_URL, value).apply() }

    var adminPin: String
        get() = prefs.getString(KEY_ADMIN_PIN, DEFAULT_ADMIN_PIN) ?: DEFAULT_ADMIN_PIN
        set(value) { prefs.edit().putString(KEY_ADMIN_PIN, value).apply() }

    /**
     * Zero or less turns off the idle timer, which checks this value before arming.
     */
    var idleTimeoutSeconds: Int
        get() = prefs.getInt(KEY_IDLE_TIMEOUT_SEC, DEFAULT_IDLE_TIMEOUT)
        set(value) { prefs.edit().putInt(KEY_IDLE_TIMEOUT_SEC, value).apply() }

    var isKeepScreenOn: Boolean
        get() = prefs.getBoolean(KEY_KEEP_SCREEN_ON, true)
        set(value) { prefs.edit().putBoolean(KEY_KEEP_SCREEN_ON, value).apply() }

    var isWhitelistEnabled: Boolean
        get() = prefs.getBoolean(KEY_WHITELIST_ENABLED, false)
        set(value) { prefs.edit().putBoolean(KEY_WHITELIST_ENABLED, value).apply() }

    /**
     * Gives an empty set when the key is unset; the setter replaces the whole stored set.
     */
    var whitelistDomains: Set<String>
        get() = prefs.getStringSet(KEY_WHITELIST_DOMAINS, emptySet()) ?: emptySet()
        set(value) { prefs.edit().putStringSet(KEY_WHITELIST_DOMAINS, value).apply() }

    var remoteAdminPort: Int
        get() = prefs.getInt(KEY_REMOTE_ADMIN_PORT, DEFAULT_REMOTE_ADMIN_PORT)
        set(value) { prefs.edit().putInt(KEY_REMOTE_ADMIN_PORT, value).apply() }

    /**
     * Defaults to true, so the admin server starts at launch unless this was turned off.
     */
    var isRemoteAdminEnabled: Boolean
        get() = prefs.getBoolean(KEY_REMOTE_ADMIN_ENABLED, true)
        set(value) { prefs.edit().putBoolean(KEY_REMOTE_ADMIN_ENABLED, value).apply() }

    /**
     * When true, KioskManager pins the activity on kiosk start.
     */
    var isStrictLockTask: Boolean
        get() = prefs.getBoolean(KEY_STRICT_LOCK_TASK, true)
        set(value) { prefs.edit().putBoolean(KEY_STRICT_LOCK_TASK, value).apply() }

    var isAutostartOnBoot: Boolean
        get() = prefs.getBoolean(KEY_AUTOSTART_ON_BOOT, true)
        set(value) { prefs.edit().putBoolean(KEY_AUTOSTART_ON_BOOT, value).apply() }

    var isWakeLockScreenEnabled: Boolean
        get() = prefs.getBoolean(KEY_WAKE_LOCK_SCREEN, true)
        set(value) { prefs.edit().putBoolean(KEY_WAKE_LOCK_SCREEN, value).apply() }

    /**
     * Read-only here; the fallback is returned only when the key is absent, which init prevents.
     */
    val deviceId: String
        get() = prefs.getString(KEY_DEVICE_ID, "KIOSK-00000000") ?: "KIOSK-00000000"
}
