/*
 * Builds the app's messaging service with Robolectric, calls onMessageReceived directly with
 * hand-built RemoteMessages, and then reads what was posted through the shadow
 * NotificationManager. One message carries a "data" entry holding a JSON string, and the
 * notification must show that JSON's inner title and content. The other message has no "data"
 * entry and must post nothing. Each test idles the main looper before checking, so any work handed
 * to it has run.
 */
package com.welvelix.common.push.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Push: a data message of the "message" kind, received by the app's messaging service, is posted as a notification. */
@RunWith(app.start.StartTestRunner.class)
public class PushFirebaseMessagingServiceTest {

    @Test
    public void messagePushIsPosted() {
        PushFirebaseMessagingService service = Robolectric.buildService(PushFirebaseMessagingService.class).create().get();
        // The "data" value is a JSON string whose action is "message" and whose nested data object
        // holds the title and content the assertions expect on the notification.
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .setMessageId("m1")
                .addData("push_id", "p42")
                .addData("time", "1700000000")
                .addData("data", "{\"action\":\"message\",\"data\":{\"title\":\"New in this version\",\"content\":\"Cast to more TVs\"}}")
                .build();
        service.onMessageReceived(message);
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification: the message must be posted once, not twice.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New in this version", String.valueOf(shadowOf(notification).getContentTitle()));
        assertEquals("Cast to more TVs", String.valueOf(shadowOf(notification).getContentText()));
    }

    @Test
    public void pushWithoutDataIsSkipped() {
        PushFirebaseMessagingService service = Robolectric.buildService(PushFirebaseMessagingService.class).create().get();
        // Same keys as the first test except "data", so the service receives no payload to turn
        // into a notification.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .setMessageId("m2")
                .addData("push_id", "p43")
                .addData("time", "1700000000")
                .build());
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }
}
