/*
 * Registers notification channels on Android O and newer, once per channel id. setup reads a
 * private SharedPreferences file and turns each resource pair in channels into a channel id and a
 * display name. It passes each pair to checkAndRegisterChannel, which skips ids already flagged
 * true, creates the channel at default importance and then flags the id. Below Android O both
 * methods return at once.
 */
package com.selvatix.vimo.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.core.content.edit
import com.selvatix.vimo.R

object FCMNotiChannelManager {
    const val REQUEST_NOTIFICATION = 12345
    const val DEFAULT_CHANNEL_ID = "notice_channel_default"

    private const val PREF_NAME = "FCM_NOTI_CHANNELS"

    private val channels = mapOf(
            R.string.notification_channel_default_id to R.string.common_notice,
            R.string.notification_channel_update_id to R.string.notification_channel_update_name,
    )

    private fun checkAndRegisterChannel(context: Context, pref: SharedPreferences, channelId: String, channelName: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return

        if (pref.getBoolean(channelId, false))
            return  // already registered

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT))

        // commit = false saves through apply, so the disk write happens in the background, but the
        // in-memory value changes at once and a later call in the same process already sees the
        // flag.
        pref.edit(commit = false) {
            putBoolean(channelId, true)
        }
    }

    fun setup(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return

        val pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

        for (entry in channels) {
            val id = context.getString(entry.key)
            val name = context.getString(entry.value)
            checkAndRegisterChannel(context, pref, id, name)
        }
    }
}
