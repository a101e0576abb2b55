package com.melvitra.edugroup.hallo.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.melvitra.edugroup.hallo.AppRun;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.messages.MessageActivity;
import com.melvitra.edugroup.hallo.messages.regularmessage.MessageDetailFragment;
import com.melvitra.edugroup.hallo.pinboards.PinboardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.stream.Collectors;

public class PushTest extends AppRun {

    static final String ANNA = "anna.muster@example.org";

    static Bundle push(String... entries) {
        Bundle data = new Bundle();
        data.putString("from", "1234567890");
        for (int i = 0; i < entries.length; i += 2) data.putString(entries[i], entries[i + 1]);
        return data;
    }

    /** The data of a push of message m-1 for Lena, as the server sends it. */
    static Bundle messagePush() {
        return push("action", "open_message", "messageid", "m-1", "childcode", "K7Q2-PL9", "messagetype", "direct",
                "title", "Neue%20Nachricht", "message", "Elternabend%20am%20Donnerstag");
    }

    static PushMessagingService service() {
        return Robolectric.buildService(PushMessagingService.class).create().get();
    }

    /** Waits until the message screen shows message m-1 in its regular detail. */
    static void showsMessageOne(Activity message) {
        assertTrue(message instanceof MessageActivity);
        waitUntil("message m-1 opened", () -> {
            Object detail = ((MessageActivity) message).getSupportFragmentManager().findFragmentById(R.id.container_message_fragments);
            return detail instanceof MessageDetailFragment && ((TextView) message.findViewById(R.id.message)).getText().toString().startsWith("Liebe Eltern");
        });
    }

    @Test
    public void anOpenMessagePushShowsANotificationThatOpensTheMessage() {
        login(ANNA, "Geheim123+");
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        assertTrue(notifications.getNotificationChannels().stream().map(NotificationChannel::getId).collect(Collectors.toList())
                .containsAll(List.of("reply", "direct", "reminder")));

        PushMessagingService service = service();
        service.onMessageReceived(new RemoteMessage(messagePush()));
        service.onMessageReceived(new RemoteMessage(push("messageid", "m-4", "messagetype", "direct", "title", "Ohne")));
        service.onMessageReceived(new RemoteMessage(push("action", "open_pinboard", "messageid", "m-4", "messagetype", "direct")));
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("direct", notification.getChannelId());
        assertEquals("Neue Nachricht", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Elternabend am Donnerstag", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(2, tap.length);
        assertEquals(PinboardActivity.class.getName(), tap[0].getComponent().getClassName());
        assertEquals("open_message", tap[1].getAction());
        assertEquals("K7Q2-PL9", tap[1].getStringExtra("childcode"));
        launch(PinboardActivity.class, tap[0]);
        showsMessageOne(launch(MessageActivity.class, tap[1]));
    }

    @Test
    public void aStartFromATrayNotificationOpensTheMessage() {
        login(ANNA, "Geheim123+");
        Intent tray = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtras(messagePush());
        showsMessageOne(startApp(tray));
        assertTrue(follow() instanceof PinboardActivity);
    }
}
