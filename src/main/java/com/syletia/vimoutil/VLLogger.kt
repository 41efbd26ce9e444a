package com.syletia.vimoutil

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Logs to logcat and appends the same lines to filesDir/logs/<name>.log. */
class VLLogger(context: Context, name: String) {
    private val file = File(File(context.filesDir, "logs").apply { mkdirs() }, "$name.log")
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    fun d(tag: String, message: String) {
        Log.d(tag, message)
        try {
            file.appendText("${timeFormat.format(Date())} $tag: $message\n")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
