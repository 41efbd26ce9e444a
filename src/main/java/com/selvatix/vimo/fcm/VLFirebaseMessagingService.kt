/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications and passes refreshed
 * registration tokens to Adjust. onMessageReceived forwards only messages that carry a
 * notification payload to sendNotificationFromForeground. That method downloads the optional image
 * through getBitmapFromUrl, picks a picture or text style, and posts the result under a fixed id,
 * so a newer notification replaces an older one still shown.
 */
package com.selvatix.vimo.fcm

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat

import com.adjust.sdk.Adjust
import com.selvatix.vimo.R
import com.selvatix.vimo.VLLOMainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.io.InputStream
import java.net.URL
import java.net.URLConnection

class VLFirebaseMessagingService: FirebaseMessagingService() {
    /**
     * Returns null for a missing URL or on any exception while connecting or decoding, so the
     * caller falls back to a text-only notification; the download runs synchronously on the
     * calling thread.
     */
    private fun getBitmapFromUrl(imageUrl: Uri?): Bitmap? {
        if (imageUrl == null) return null

        return try {
            val url = URL(imageUrl.toString())
            val connection: URLConnection = url.openConnection()
            connection.doInput = true
            connection.connect()
            val input: InputStream = connection.inputStream
            // use closes the stream even when decoding throws; decodeStream itself yields null for
            // data it cannot decode.
            input.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun sendNotificationFromForeground(noti: RemoteMessage.Notification) {
        // Both title and body must be present; if either is null, nothing is posted.
        if (noti.title != null && noti.body != null) {
            val intent = Intent(this, VLLOMainActivity::class.java).apply {
                // SINGLE_TOP reuses the activity when it is already on top, delivering the intent
                // through onNewIntent instead of stacking a second copy.
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            // Every notification uses the fixed request code 12345. FLAG_ONE_SHOT lets a tap
            // launch the activity only once; the app targets S+, which requires a mutability flag.
            val pendingIntent = PendingIntent.getActivity(this, 12345, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

            val channelId = noti.channelId?: "notice_channel_default"
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val bitmap = getBitmapFromUrl(noti.imageUrl)
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setColor(ResourcesCompat.getColor(resources, R.color.vllo_main_color, null))
                .setContentTitle(noti.title)
                .setContentText(noti.body)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent)

            // Without an image, BigTextStyle lets a long body expand. With one, BigPictureStyle
            // shows it, and bigLargeIcon(null) hides the thumbnail in the expanded view; the cast
            // selects the Bitmap overload.
            if (bitmap == null) {
                notificationBuilder.setStyle(NotificationCompat.BigTextStyle()
                    .setBigContentTitle(noti.title)
                    .bigText(noti.body)
                    .setSummaryText(noti.body))
            } else {
                notificationBuilder
                    .setLargeIcon(bitmap)
                    .setStyle(NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap)
                        .bigLargeIcon(null as? Bitmap)
                        .setBigContentTitle(noti.title)
                        .setSummaryText(noti.body))
            }

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notification = notificationBuilder.build()
            // Id 0 is shared by every notification, so a new one replaces the previous one if it
            // is still shown, and setOnlyAlertOnce keeps that replacement silent.
            notificationManager.notify(0, notification)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val noti = remoteMessage.notification
        // Data-only messages carry no notification payload and produce nothing here.
        noti?.let {
            sendNotificationFromForeground(noti)
        }

    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d("Alex", "onNewToken - $token")
        // Hands each new token to Adjust so it holds the current one for push delivery.
        Adjust.setPushToken(token, applicationContext)
    }
}
