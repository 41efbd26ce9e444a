package com.selvatix.vimo

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import com.siebeprojects.samples.keyboardheight.KeyboardHeightObserver
import com.siebeprojects.samples.keyboardheight.KeyboardHeightProvider

/**
 * App-wide helpers. The app's start hands over the Application context with setContext before
 * anything calls getContext.
 */
object AppSupportUtil {
    /** A short tick (ms) for list snapping. */
    const val VIBRATE_TICK: Long = 5L
    private const val VIBRATE_DEFAULT: Long = 20L
    private const val SUPPORT_MAIL = "support@app.example"

    private lateinit var appContext: Context
    private var keyboardHeightProvider: KeyboardHeightProvider? = null

    @JvmStatic
    fun setContext(context: Context) {
        appContext = context.applicationContext ?: context
    }

    @JvmStatic
    fun getContext(): Context = appContext

    /** Vibrates for milliseconds at amplitude (0..1 of the strongest). */
    @JvmStatic
    @JvmOverloads
    fun vibrate(milliseconds: Long = VIBRATE_DEFAULT, amplitude: Float = 1f) {
        @Suppress("DEPRECATION")
        val vibrator = appContext.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (!vibrator.hasVibrator()) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val level = (amplitude.coerceIn(0f, 1f) * 255).toInt().coerceAtLeast(1)
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, level))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(milliseconds)
        }
    }

    /** Opens uri in the app that handles it (a browser for web links); nothing happens for null. */
    @JvmStatic
    fun visitURI(activity: Activity, uri: String?) {
        if (uri.isNullOrEmpty()) return
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** True when an app can send mail. */
    @JvmStatic
    fun isMailAppExistOnDevice(activity: Activity): Boolean {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        return intent.resolveActivity(activity.packageManager) != null
    }

    /** Opens a mail to support with the app and device information filled in. */
    @JvmStatic
    fun contactVLLO(activity: Activity) {
        val body = StringBuilder("\n\n")
        AppConfig.getAppInfoString(body)
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
            putExtra(Intent.EXTRA_EMAIL, arrayOf(SUPPORT_MAIL))
            putExtra(Intent.EXTRA_TEXT, body.toString())
        }
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun copyTextToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    /** Hides the status and navigation bars until the user swipes them in. */
    @JvmStatic
    fun setFullScreen(window: Window) {
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    /** Blocks (true) or allows (false) touches on the whole activity window. */
    @JvmStatic
    fun setInteractionDisabled(activity: Activity, disabled: Boolean) {
        if (disabled) {
            activity.window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    @JvmStatic
    fun showToastMessageToCenter(message: String) {
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).apply {
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }
    }

    /** Starts reporting the soft keyboard's height on activity to observer (one observer at a time). */
    @JvmStatic
    fun registerKeyboardHeightObserver(activity: Activity, observer: KeyboardHeightObserver) {
        unregisterKeyboardHeightObserver()
        keyboardHeightProvider = KeyboardHeightProvider(activity).also {
            it.setKeyboardHeightObserver(observer)
            it.start()
        }
    }

    @JvmStatic
    fun unregisterKeyboardHeightObserver() {
        keyboardHeightProvider?.let {
            it.setKeyboardHeightObserver(null)
            it.close()
        }
        keyboardHeightProvider = null
    }
}
