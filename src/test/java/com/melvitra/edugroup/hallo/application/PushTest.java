/*
 * Drives the push service directly and through the screens. It checks how incoming push data
 * becomes notifications, how a tapped notification or a tray start opens one message, and how the
 * device token reaches the server through tagged background work. Push data is built as a Bundle
 * of key/value pairs and handed to the service as a RemoteMessage. The resulting notifications are
 * read back through Robolectric's NotificationManager shadow. Token tests read the WorkManager
 * entries under the token-update tag, and the failure test briefly serves the server's port with a
 * raw HTTP server whose answer is switched between steps.
 */
package com.melvitra.edugroup.hallo.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import com.melvitra.edugroup.hallo.startup.StartupActivity;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.melvitra.edugroup.hallo.authentication.AuthenticationActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.server.StandInServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class PushTest extends AppRun {

    /**
     * An account the test server accepts with the password used in every login call below.
     */
    static final String ANNA = "anna.muster@example.org";

    /**
     * Adds a fixed sender under "from", then reads entries as alternating key and value. For
     * example, push("a", "1", "b", "2") yields from, a=1 and b=2. An odd count throws
     * ArrayIndexOutOfBoundsException at the last key.
     */
    static Bundle push(String... entries) {
        Bundle data = new Bundle();
        data.putString("from", "1234567890");
        for (int i = 0; i < entries.length; i += 2) data.putString(entries[i], entries[i + 1]);
        return data;
    }

    /** The data of a push of message m-1 for Lena, as the server sends it. */
    static Bundle messagePush() {
        // Title and text arrive percent-encoded, with %20 for each space; the first test expects
        // the notification to show them decoded.
        return push("action", "open_message", "messageid", "m-1", "childcode", "K7Q2-PL9", "messagetype", "direct",
                "title", "Neue%20Nachricht", "message", "Elternabend%20am%20Donnerstag");
    }

    /**
     * Builds the real service through Robolectric's controller, so onCreate has run before the
     * tests call onMessageReceived or onNewToken.
     */
    static PushMessagingService service() {
        return Robolectric.buildService(PushMessagingService.class).create().get();
    }

    /** Waits until the message screen shows message m-1 in its regular detail. */
    static void showsMessageOne(Activity message) {
        assertTrue(message instanceof MessageActivity);
        // Polls rather than asserting once, because the detail fragment and its text may appear
        // only after the message is fetched.
        waitUntil("message m-1 opened", () -> {
            Object detail = ((MessageActivity) message).getSupportFragmentManager().findFragmentById(R.id.container_message_fragments);
            return detail instanceof MessageDetailFragment && ((TextView) message.findViewById(R.id.message)).getText().toString().startsWith("Liebe Eltern");
        });
    }

    @Test
    public void anOpenMessagePushShowsANotificationThatOpensTheMessage() {
        login(ANNA, "Geheim123+");
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        // All three channel ids must exist before any push arrives; the notification below is
        // expected on the channel named by its messagetype.
        assertTrue(notifications.getNotificationChannels().stream().map(NotificationChannel::getId).collect(Collectors.toList())
                .containsAll(List.of("reply", "direct", "reminder")));

        PushMessagingService service = service();
        service.onMessageReceived(new RemoteMessage(messagePush()));
        // Only the first of these three pushes may notify: this one has no action, and the next
        // asks to open a pinboard, and the count below expects exactly one.
        service.onMessageReceived(new RemoteMessage(push("messageid", "m-4", "messagetype", "direct", "title", "Ohne")));
        service.onMessageReceived(new RemoteMessage(push("action", "open_pinboard", "messageid", "m-4", "messagetype", "direct")));
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("direct", notification.getChannelId());
        assertEquals("Neue Nachricht", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Elternabend am Donnerstag", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // A later push for Paul's message shows beside it; the older notification still opens its own message.
        long first = System.currentTimeMillis();
        // Waiting until the clock passes first gives the next push a different notification id. It
        // then adds a second notification instead of replacing the first, which the count of 2
        // needs.
        waitUntil("a moment later (notification ids come from the clock)", () -> System.currentTimeMillis() > first);
        service.onMessageReceived(new RemoteMessage(push("action", "open_message", "messageid", "m-12", "childcode", "M3X8-TR4",
                "messagetype", "direct", "title", "Neue%20Nachricht", "message", "Werkstunde")));
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
        // The first notification's tap starts two intents in order. First comes the pinboard
        // screen, then the message screen with action open_message and the child code from its own
        // push, not the later push's code.
        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(2, tap.length);
        assertEquals(PinboardActivity.class.getName(), tap[0].getComponent().getClassName());
        assertEquals("open_message", tap[1].getAction());
        assertEquals("K7Q2-PL9", tap[1].getStringExtra("childcode"));
        // Both saved intents are launched in their order, and the message screen must then show
        // m-1.
        launch(PinboardActivity.class, tap[0]);
        showsMessageOne(launch(MessageActivity.class, tap[1]));

        // A push without messagetype shows on the regular channel; a "%" in a text sent encoded once stays.
        long third = System.currentTimeMillis();
        // This push has no messagetype, yet the assertions below expect it on the direct channel
        // with its title decoded.
        service.onMessageReceived(new RemoteMessage(push("action", "open_message", "messageid", "m-1", "title", "Ohne%20Typ", "message", "Hallo")));
        waitUntil("a moment later", () -> System.currentTimeMillis() > third);
        // Decoded exactly once, 100%25%20sicher reads "100% sicher", which the last assertion
        // expects.
        service.onMessageReceived(new RemoteMessage(push("action", "open_message", "messageid", "m-1", "messagetype", "direct",
                "title", "Prozent", "message", "100%25%20sicher")));
        shown = shadowOf(notifications).getAllNotifications();
        // The two earlier notifications remain, so four are shown in all.
        assertEquals(4, shown.size());
        assertTrue(shown.stream().anyMatch(n -> "Ohne Typ".equals(n.extras.getString(Notification.EXTRA_TITLE)) && "direct".equals(n.getChannelId())));
        assertTrue(shown.stream().anyMatch(n -> "100% sicher".equals(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())));
    }

    @Test
    public void aStartFromATrayNotificationOpensTheMessage() {
        login(ANNA, "Geheim123+");
        // A launcher intent carrying the push data as extras imitates a start from a notification
        // the system tray showed, rather than one the app built.
        Intent tray = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtras(messagePush());
        showsMessageOne(startApp(tray));
        // After the message screen, the next started screen must be the pinboards.
        assertTrue(follow() instanceof PinboardActivity);
        // The start screen closes, so Back does not open the message again, and push is registered as on every start.
        assertTrue(started.stream().map(run -> run.get()).filter(screen -> screen instanceof StartupActivity).allMatch(Activity::isFinishing));
        // The count of 2 covers the entry queued at login plus the one from this start.
        assertEquals(2, pushWork().size());
    }

    @Test
    public void aMessageFromANotificationIsShownOnceAfterTheScreenComesBack() {
        login(ANNA, "Geheim123+");
        // The same intent a notification tap delivers: action open_message with the child code and
        // message id as extras.
        Intent tap = new Intent("open_message").putExtra("childcode", "K7Q2-PL9").putExtra("messageid", "m-1");
        MessageActivity message = (MessageActivity) launch(MessageActivity.class, tap);
        showsMessageOne(message);
        // Pauses, stops, restarts and resumes the message screen's controller, as when the user
        // leaves and comes back; the same intent must not open the message a second time.
        started.get(started.size() - 1).pause().stop().restart().resume();
        // Waits a full second, so any delayed second open has happened before the back stack is
        // counted.
        long settled = System.currentTimeMillis() + 1000;
        waitUntil("a second open, if any", () -> System.currentTimeMillis() > settled);
        // One back-stack entry means the detail was added once; a second open on resume would make
        // it two.
        assertEquals(1, message.getSupportFragmentManager().getBackStackEntryCount());
        // With that single entry, Back must finish the screen itself.
        message.onBackPressed();
        assertTrue(message.isFinishing());
        // The destroyed screen's menu is let go.
        started.get(started.size() - 1).pause().stop().destroy();
        // fab is a static field shared by all instances of MessageActivity, so it must be null
        // once this one is destroyed.
        assertNull(MessageActivity.fab);
    }

    /**
     * Blocks on the future for all entries with the token-update tag; any failure becomes an
     * AssertionError, so callers need no throws clause.
     */
    static List<WorkInfo> pushWork() {
        try {
            return WorkManager.getInstance(app()).getWorkInfosByTag("PUSH_TOKEN_UPDATE_WORKER_TAG").get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Polls the tagged entries until any one of them matches; what is only the wait's description.
     */
    static void workReaches(String what, Predicate<WorkInfo> state) {
        waitUntil(what, () -> pushWork().stream().anyMatch(state));
    }

    static long cancelled() {
        return pushWork().stream().filter(work -> work.getState() == WorkInfo.State.CANCELLED).count();
    }

    /**
     * getResult on the token task throws IllegalStateException if the task is not yet complete, so
     * callers rely on a token already being available.
     */
    static String deviceToken() {
        return FirebaseMessaging.getInstance().getToken().getResult();
    }

    @Test
    public void theTokenGoesToTheServerAfterLoginAndWhenANewOneComes() throws Exception {
        Activity login = startApp();
        PushMessagingService service = service();
        // A new token while no one is signed in must queue no token work.
        service.onNewToken(deviceToken());
        assertTrue(pushWork().isEmpty());
        type(login, R.id.login_email, ANNA);
        type(login, R.id.login_password, "Geheim123+");
        click(login, R.id.login_button);
        follow();
        // The token the server stores for the account must equal the device's current token.
        waitUntil("the token at the server", () -> deviceToken().equals(server.pushToken(ANNA)));

        // The app's session resets the token on the server, answered 200, so the next wait proves
        // that onNewToken sends it again.
        assertEquals(200, callServer("PUT", "account/add_push_token", appSession()));
        assertNull(server.pushToken(ANNA));
        service.onNewToken(deviceToken());
        waitUntil("the token sent again", () -> deviceToken().equals(server.pushToken(ANNA)));
        // Two entries: one from the login and one for the new token.
        assertEquals(2, pushWork().size());
    }

    @Test
    public void theWorkerRetriesServerAndNetworkFailuresFailsOnOthersAndLogoutCancelsIt() throws Exception {
        Activity pinboards = login(ANNA, "Geheim123+");
        // The first upload must succeed before the server on this port is replaced.
        workReaches("the first token sent", work -> work.getState() == WorkInfo.State.SUCCEEDED);
        // The stand-in's port answers 404 next, then breaks the connection, then answers 503.
        int port = URI.create(server.apiUrl()).getPort();
        server.stop();
        // A one-element array lets the handler lambda read a value the test changes between steps.
        // A value of 0 closes the exchange without sending headers, which breaks the connection.
        int[] status = {404};
        HttpServer faulty = null;
        try {
            faulty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            faulty.createContext("/", call -> {
                // A response length of -1 sends the status with no body.
                if (status[0] > 0) call.sendResponseHeaders(status[0], -1);
                call.close();
            });
            faulty.start();
            PushMessagingService service = service();
            service.onNewToken(deviceToken());
            // A 404 must end the work as FAILED, with no retry.
            workReaches("a failure on 404", work -> work.getState() == WorkInfo.State.FAILED);

            status[0] = 0;
            service.onNewToken(deviceToken());
            // A broken connection leaves the work ENQUEUED after one attempt, waiting for its
            // retry.
            workReaches("a retry on a broken connection", work -> work.getState() == WorkInfo.State.ENQUEUED && work.getRunAttemptCount() == 1);
            status[0] = 503;
            // A new token while that retry waits: the wait below expects exactly one cancelled
            // entry, and the new work retried after a 503.
            service.onNewToken(deviceToken());
            waitUntil("a retry on 503, the earlier one cancelled", () -> cancelled() == 1
                    && pushWork().stream().anyMatch(work -> work.getState() == WorkInfo.State.ENQUEUED && work.getRunAttemptCount() == 1));

            // Logs out through the settings screen; the retry still queued must be cancelled,
            // bringing the cancelled entries to two.
            shadowOf(pinboards).clickMenuItem(R.id.setting);
            click(follow(), R.id.logout);
            assertTrue(follow() instanceof AuthenticationActivity);
            waitUntil("the retry cancelled", () -> pushWork().stream().noneMatch(work -> work.getState() == WorkInfo.State.ENQUEUED));
            assertEquals(2, cancelled());
        } finally {
            // Frees the port, then starts a fresh server on it and assigns it to server, so later
            // tests find one at the same URL.
            if (faulty != null) faulty.stop(0);
            server = StandInServer.start(port);
        }
    }
}
