package com.syletia.vimomodule

import android.content.Context

/**
 * Holds the Application context for the engine module. The app's start sets it once
 * (VimoModuleInfo.appContext = ctx, or setAppContext(ctx) from Java) before anything reads it.
 * Kotlin reads it as appContext or context; Java reads the static field context or getAppContext().
 */
object VimoModuleInfo {
    lateinit var context: Context

    var appContext: Context
        @JvmName("appContextValue") get() = context
        @JvmStatic set(value) {
            context = value
        }

    @JvmStatic
    fun getAppContext(): Context = context
}
