// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, which is not served here.
// Nothing delivers messages from a server: a message reaches the service only when a caller hands
// it to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
