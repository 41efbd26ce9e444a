/*
 * Launches the program through VimoHost, steps it until the update-news controller is on top, then
 * hands a RemoteMessage to a service that Robolectric builds and reads the posted notifications
 * from the NotificationManager shadow. The first test checks for a single notification with its
 * title and channel, fires its content intent, and reads the next activity started on the
 * application shadow. The second test builds the service without launching the activity. Both
 * build their messages from a Bundle keyed with gcm.n names.
 */
package com.selvatix.vimo.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.selvatix.vimo.VLLOMainActivity;
import com.selvatix.vimo.fcm.VLFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Job 16: with the program started, a received push message is shown as a notification whose tap
 * opens VLLOMainActivity; a message without a body posts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushNotificationTest {
    private static final String NEWS = "com.selvatix.vimo.controllers.main.UpdateNewsController";

    @Test
    public void receivedMessageShowsNotificationThatOpensTheApp() throws Exception {
        Activity activity = VimoHost.launch();
        // Steps, granting permissions, until the news controller is on top or 900 steps have
        // passed; the loop does not fail if that screen never appears.
        for (int i = 0; i < 900 && !isNews(VimoHost.topController(activity)); i++) {
            VimoHost.step(activity, true);
        }

        VLFirebaseMessagingService service = Robolectric.setupService(VLFirebaseMessagingService.class);
        service.onMessageReceived(message("New templates", "Ten new templates are in the store"));

        // The shadow counts every notification posted through this manager, so exactly one means
        // that a single message led to a single post.
        ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("New templates", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("notice_channel_default", notification.getChannelId());

        // Sending the PendingIntent does not open a screen here; the started activity is only
        // recorded, and the next line takes it from the application shadow.
        notification.contentIntent.send();
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(VLLOMainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void messageWithoutBodyPostsNothing() {
        VLFirebaseMessagingService service = Robolectric.setupService(VLFirebaseMessagingService.class);
        service.onMessageReceived(message("New templates", null));

        NotificationManager manager = service.getSystemService(NotificationManager.class);
        assertEquals(0, shadowOf(manager).size());
    }

    private static boolean isNews(Object controller) {
        // topController returns null when both routers are empty, so that case is checked before
        // the name is compared.
        return controller != null && controller.getClass().getName().equals(NEWS);
    }

    private static RemoteMessage message(String title, String body) {
        Bundle data = new Bundle();
        data.putString("gcm.n.title", title);
        // With a null body the key is left out entirely rather than stored as null, so the message
        // carries only a title.
        if (body != null) data.putString("gcm.n.body", body);
        return new RemoteMessage(data);
    }
}
