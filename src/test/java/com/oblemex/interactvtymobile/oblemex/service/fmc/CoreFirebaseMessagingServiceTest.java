/*
 * Exercises CoreFirebaseMessagingService: a new token must be registered with the server, and each
 * data message must post its own notification whose tap opens SplashActivity with the message's
 * id. The message helper turns key/value pairs into a RemoteMessage, and the Robolectric
 * notification manager shadow collects what the service posts.
 */
package com.oblemex.interactvtymobile.oblemex.service.fmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.StubServer;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class CoreFirebaseMessagingServiceTest {

    private static RemoteMessage message(String... data) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("to");
        // Takes alternating keys and values; an odd count throws on data[i + 1].
        for (int i = 0; i < data.length; i += 2) builder.addData(data[i], data[i + 1]);
        return builder.build();
    }

    @Test
    public void registersTheTokenAndPostsOneNotificationWithItsOwnTapPerMessage() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            CoreFirebaseMessagingService service = Robolectric.setupService(CoreFirebaseMessagingService.class);
            service.onNewToken("fcm-token-1");
            // The token is sent as a device registration, which the stub answers with 201.
            StubServer.waitFor(() -> server.log.indexOf("POST /api/device/gcm/ -> 201") >= 0);

            String image = server.url + "media/logo.png";
            // A web message and a resource message with an image, a message with only an id and
            // text, and one with only text.
            String[][] messages = {{"type", "WEB", "id", "401", "text", "See the map", "image", image},
                    {"type", "RES", "resource", "202", "text", "Get the T-shirt", "image", image},
                    {"type", "MSG", "id", "403", "text", "Episode 2 is out"}, {"text", "Hello"}};
            ShadowNotificationManager manager = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
            for (int i = 0; i < messages.length; i++) {
                // Copied into an effectively final local for the lambda; waiting for the count to
                // reach i + 1 after each message shows that each message adds a notification
                // instead of replacing an earlier one.
                int posted = i + 1;
                service.onMessageReceived(message(messages[i]));
                StubServer.waitFor(() -> manager.size() == posted);
            }
            Set<String> taps = new HashSet<>();
            for (Notification n : manager.getAllNotifications()) {
                // getSavedIntent reads the intent behind the PendingIntent, and each tap must
                // target SplashActivity.
                Intent tap = shadowOf(n.contentIntent).getSavedIntent();
                assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
                // Collected as title=NOTIFICATION_ID so the posting order does not matter; the
                // text-only message has no id and yields "null".
                taps.add(n.extras.getString(Notification.EXTRA_TITLE) + "=" + tap.getSerializableExtra("NOTIFICATION_ID"));
                // The two titles starting with Harbour belong to the web and resource messages,
                // which carry an image that must appear as the notification's picture.
                if (n.extras.getString(Notification.EXTRA_TITLE).startsWith("Harbour"))
                    assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
            }
            // The MSG and text-only messages are titled with the channel name, and the resource
            // message carries id 1 rather than its resource number 202.
            String plain = service.getString(R.string.channel_name);
            assertEquals(new HashSet<>(Arrays.asList("Harbour TV spot=401", "Harbour T-shirt=1", plain + "=403", plain + "=null")), taps);
        }
    }
}
