package com.selvatix.vimo

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.syletia.vimomodule.VimoModuleInfo
import java.util.UUID

/**
 * App options and the small settings the app keeps in its SharedPreferences ("AppConfig").
 */
object AppConfig {
    private const val PREFS_NAME = "AppConfig"
    private const val kUSER_IDENTIFIER = "kAPP_CONFIG_USER_IDENTIFIER"
    private const val kHAS_SHOWN_NAME_CHANGE_EVENT = "kAPP_CONFIG_HAS_SHOWN_NAME_CHANGE_EVENT"
    private const val kSHARE_COUNT = "kAppConfigShareCount"
    private const val kSHOW_RATE = "kAppConfigShowRate"
    private const val kRATE_INTERVAL = "kAPP_CONFIG_RATE_INTERVAL"
    /** A review is asked on every REVIEW_REQUEST_INTERVAL-th visit of the main screen. */
    private const val REVIEW_REQUEST_INTERVAL = 8

    /** Records the user's actions for the analytics of the older screens. */
    @JvmField val VimoOption_UserActionTracking: Boolean = false
    /** The store sells subscriptions (otherwise single products). */
    @JvmField val VimoOption_InApp_Subscription: Boolean = true
    /** Ads are part of the free app (the remove-ads offer is shown). */
    @JvmField val AD_MODE_ENABLED: Boolean = true
    /** Logs the user's actions for tracing (debug builds). */
    @JvmField val VLLO_TRACE_USER_ACTION: Boolean = false
    /** Automatic test runs (export ends without waiting for the user). */
    @JvmField val VLLO_AUTO_TEST: Boolean = false

    /**
     * SHA-256 (Base64) of the release signing certificate that AppValidation accepts. The
     * certificate is not part of this build, so the check fails unless this is set to it.
     */
    const val signature: String = ""

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getBooleanConfigValue(context: Context, key: String, defaultValue: Boolean): Boolean =
        prefs(context).getBoolean(key, defaultValue)

    @JvmStatic
    fun setBooleanConfigValue(context: Context, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getIntConfigValue(context: Context, key: String, defaultValue: Int): Int =
        prefs(context).getInt(key, defaultValue)

    @JvmStatic
    fun setIntConfigValue(context: Context, key: String, value: Int) {
        prefs(context).edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun getStringConfigValue(context: Context, key: String, defaultValue: String?): String? =
        prefs(context).getString(key, defaultValue)

    @JvmStatic
    fun setStringConfigValue(context: Context, key: String, value: String?) {
        prefs(context).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun setHasShownNameChangeEvent(context: Context, shown: Boolean) =
        setBooleanConfigValue(context, kHAS_SHOWN_NAME_CHANGE_EVENT, shown)

    /** A random id made on first use and kept afterwards. */
    @JvmStatic
    fun getUserIdentifier(): String {
        val context = VimoModuleInfo.appContext
        return getStringConfigValue(context, kUSER_IDENTIFIER, null) ?: UUID.randomUUID().toString().also {
            setStringConfigValue(context, kUSER_IDENTIFIER, it)
        }
    }

    /**
     * True when the main screen's next visit asks for a review: asking is still on, at least two
     * exports were shared, and the visit count is at a REVIEW_REQUEST_INTERVAL step.
     */
    @JvmStatic
    fun checkReviewRequest(context: Context): Boolean {
        val shareCount = getIntConfigValue(context, kSHARE_COUNT, 0)
        val showRate = getBooleanConfigValue(context, kSHOW_RATE, true)
        val rateInterval = getIntConfigValue(context, kRATE_INTERVAL, 0)
        return showRate && shareCount >= 2 && rateInterval % REVIEW_REQUEST_INTERVAL == 0
    }

    /** The app's version code (0 when unknown). */
    @JvmStatic
    val appVersionCode: Long
        get() = try {
            val context = VimoModuleInfo.appContext
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
        } catch (e: PackageManager.NameNotFoundException) {
            0L
        }

    /** Appends app version, OS version and device model, one per line (for support mails). */
    @JvmStatic
    fun getAppInfoString(builder: StringBuilder) {
        val context = VimoModuleInfo.appContext
        val versionName = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
        builder.append("App version: ").append(versionName).append(" (").append(appVersionCode).append(")\n")
        builder.append("OS version: Android ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n")
        builder.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n')
    }
}
