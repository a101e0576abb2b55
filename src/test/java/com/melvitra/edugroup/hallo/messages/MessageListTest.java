/*
 * Covers the message lists: tab contents and order, the banner, paging, empty and error views,
 * search, and a re-created screen. Each test signs in and opens a board, then reads rows through
 * the base class helpers; in the open list, position 0 can hold the banner row. Some tests change
 * the environment, such as the connectivity state, the running server or the screen's state before
 * reaching a private timer by reflection, and put the server and screen back before ending. The
 * private helpers wait a fixed second for pending search answers and read a row's type icon as its
 * drawable resource id.
 */
package com.melvitra.edugroup.hallo.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.pinboards.PinboardActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;

import standin.server.StandInServer;

/** J14 (tabs, refresh, paging, empty and error views) and J15 (the banner). */
public class MessageListTest extends MessagesRun {

    @Test
    public void tabsListMessagesNewestFirstUnderABannerThatStaysClosed() {
        PinboardActivity pinboards = signIn("anna.muster@example.org", "Geheim123+");
        MessageActivity messages = openPinboard(pinboards, "Lena Muster");
        RecyclerView open = list(messages, false);
        // Position 0 holds the banner, so message rows start at position 1.
        assertEquals("Neu: Nachrichten übersetzen", text(row(open, 0), R.id.tv_banner_title));
        assertEquals("Elternabend am Donnerstag|Wandertag am Freitag|Termin Schulfest|Werkstück abholen"
                + "|Krankmeldung Lena Muster|Frage zur Hausübung|Einverständnis Klassenfotos", titles(open));
        View regular = row(open, 1);
        assertEquals(R.drawable.ic_message, icon(regular));
        assertEquals("Von: Frau Huber", text(regular, R.id.tv_creator));
        assertEquals(shown("2024-05-06T07:30:00+0000"), text(regular, R.id.tv_date));
        assertEquals(View.VISIBLE, regular.findViewById(R.id.iv_new_message).getVisibility());
        assertEquals(View.VISIBLE, regular.findViewById(R.id.iv_attachment).getVisibility());
        // Rows are picked by position in newest-first order, with the banner at 0: row 7 is the
        // last of the seven messages.
        View confirm = row(open, 2), sick = row(open, 5), confirmed = row(open, 7);
        assertEquals(R.drawable.ic_confirm_message, icon(confirm));
        assertEquals("Bestätigung erforderlich", text(confirm, R.id.tv_voted_cnt));
        assertEquals(R.drawable.ic_poll, icon(row(open, 3)));
        assertEquals(R.drawable.ic_sick, icon(sick));
        assertEquals("An: Frau Huber", text(sick, R.id.tv_creator));
        assertEquals(View.VISIBLE, sick.findViewById(R.id.tv_active).getVisibility());
        assertEquals("Bestätigt von mir", text(confirmed, R.id.tv_voted_cnt));
        assertEquals(View.INVISIBLE, confirmed.findViewById(R.id.iv_new_message).getVisibility());

        RecyclerView closed = list(messages, true);
        // The closed tab loads separately, so its first row is awaited.
        waitUntil("the closed list", () -> row(closed, 0) != null);
        assertEquals("Schulbuchaktion|Schulstart-Information", titles(closed));
        assertEquals("Erledigt", text(row(closed, 0), R.id.tv_voted_cnt));

        // J15: closing the banner drops its row; neither a refresh nor opening the board again shows it.
        tap(row(open, 0).findViewById(R.id.iv_banner_close));
        // A count of seven means the banner row is gone and all seven messages remain.
        waitUntil("the banner to go", () -> open.getAdapter().getItemCount() == 7);
        pullToRefresh(messages, false);
        assertEquals("Elternabend am Donnerstag", text(row(open, 0), R.id.tv_title));
        messages.onBackPressed();
        // Leaving and reopening the board builds a new list whose first row must still be a
        // message.
        assertEquals("Elternabend am Donnerstag", text(row(list(openPinboard(pinboards, "Lena Muster"), false), 0), R.id.tv_title));
    }

    @Test
    public void pagingLoadsTheNextPageAndStopsAtTheEnd() {
        PinboardActivity pinboards = signIn("clara.voll@example.org", "Voll1234");
        // Adds a child by code through the add-child dialog, so the account has the boards opened
        // below.
        shadowOf(pinboards).clickMenuItem(R.id.add_child);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.input_code)).setText("P4G1-NG8");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A board seen before leaves the shared loader at its size (2): the next board's first
        // load asks for 52, which must not count as its end.
        openPinboard(pinboards, "Ella Voll").onBackPressed();
        MessageActivity messages = openPinboard(pinboards, "Max Viel");
        RecyclerView open = list(messages, false);
        // The banner may or may not be present here, so every position is offset by it.
        int banner = row(open, 0).findViewById(R.id.tv_banner_title) != null ? 1 : 0;
        // The first page holds 52 rows.
        assertEquals(banner + 52, open.getAdapter().getItemCount());

        // Scrolling to the last row of the first page loads the next one; eight more rows bring
        // the total to 60.
        open.scrollToPosition(banner + 51);
        waitUntil("the second page", () -> open.getAdapter().getItemCount() == banner + 60);
        open.scrollToPosition(banner + 59);
        waitUntil("the last row", () -> row(open, banner + 59) != null);
        assertEquals("Mitteilung 60", text(row(open, banner + 59), R.id.tv_title));
        // After the last page the open list is not left refreshing.
        assertFalse(refreshing(messages, false));

        // With no closed messages, the closed tab hides its list and shows the empty view.
        View empty = tab(messages, true).getView().findViewById(R.id.empty_view);
        waitUntil("the empty closed list", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("Keine erledigten Nachrichten.", text(empty, R.id.empty_view_txt));
        assertEquals(View.GONE, list(messages, true).getVisibility());
    }

    @Test
    public void withoutConnectionOrServerTheListsShowTheirErrorViews() throws IOException {
        PinboardActivity pinboards = signIn("anna.muster@example.org", "Geheim123+");
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the device count as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MessageActivity messages = tapPinboard(pinboards, "Lena Muster");
        View empty = tab(messages, false).getView().findViewById(R.id.empty_view);
        waitUntil("the offline view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("Keine Internetverbindung. Zum Aktualisieren nach unten ziehen.", text(empty, R.id.empty_view_txt));
        // Besides the offline text in the empty view, a toast reports the missing connection.
        assertEquals("Keine Verbindung zum Server. Bitte prüfe deine Internetverbindung.", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Back online, switching to the closed tab loads it.
        selectTab(messages, 1);
        waitUntil("the closed list", () -> row(list(messages, true), 0) != null);
        assertEquals("Schulbuchaktion|Schulstart-Information", titles(list(messages, true)));

        // The port is kept so the server can be started again at the address the app already uses.
        int port = URI.create(server.apiUrl()).getPort();
        server.stop();
        try {
            // With the server stopped, going back to the open tab fails with the general error
            // toast and the empty view stays.
            selectTab(messages, 0);
            waitForToast("Es ist ein Fehler aufgetreten. Bitte versuche es später erneut.");
            assertEquals(View.VISIBLE, empty.getVisibility());
        } finally {
            // Restarted in finally so later tests find a server even if the wait fails.
            server = StandInServer.start(port);
        }
    }

    @Test
    public void searchSuggestsMatchesFromTheServerAndOpensTheTappedOne() {
        MessageActivity messages = openPinboard(signIn("anna.muster@example.org", "Geheim123+"), "Lena Muster");
        View search = messages.findViewById(R.id.search_view);
        TextView input = search.findViewById(R.id.search_et_input);
        shadowOf(messages).clickMenuItem(R.id.search);
        input.setText("Zeugnis");
        // No message matches, so the message container shows the no-hits text.
        waitUntil("the no-hits message", () -> search.findViewById(R.id.container_message).isShown());
        assertEquals("Keine Treffer", text(search, R.id.tv_message_title));

        // Clearing closes the search and leaves the lists.
        search.findViewById(R.id.search_iv_clear_input).performClick();
        waitUntil("the search to close", () -> !search.findViewById(R.id.search_card).isShown());
        assertEquals(View.VISIBLE, list(messages, false).getVisibility());
        // Position 1, since the banner still holds position 0.
        assertEquals("Elternabend am Donnerstag", text(row(list(messages, false), 1), R.id.tv_title));

        // Both tabs search the open and the closed list. "Wandertag" is in the open list only; its hit
        // stays whatever answer comes last.
        shadowOf(messages).clickMenuItem(R.id.search);
        input.setText("Wandertag");
        RecyclerView suggestions = search.findViewById(R.id.search_rv_suggestions);
        waitUntil("a suggestion", () -> row(suggestions, 0) != null);
        // After the first suggestion, one more second lets every pending answer arrive, so the
        // count is checked on the final state.
        long settled = System.currentTimeMillis() + 1000;
        waitUntil("all answers", () -> System.currentTimeMillis() > settled);
        assertFalse(search.findViewById(R.id.container_message).isShown());
        assertEquals(1, suggestions.getAdapter().getItemCount());
        assertEquals("Wandertag am Freitag", text(row(suggestions, 0), R.id.tv_title));

        // "Termin" is in the open poll's title and the closed m-9's text: both are suggested.
        input.setText("Termin");
        // The two hits can arrive in either order, so both orders are accepted.
        waitUntil("both hits", () -> suggestions.getAdapter().getItemCount() == 2 && row(suggestions, 1) != null);
        String hits = titles(suggestions), title = text(row(suggestions, 0), R.id.tv_title);
        assertTrue(hits, hits.equals("Termin Schulfest|Schulstart-Information") || hits.equals("Schulstart-Information|Termin Schulfest"));
        // The tapped row's title is kept to check that the detail opened for that message.
        row(suggestions, 0).performClick();
        waitUntil("the message", () -> detail(messages) != null && detail(messages).getView() != null);
        assertEquals(title, text(detail(messages).getView(), R.id.message_subject));
        waitUntil("the search to close", () -> !search.findViewById(R.id.search_card).isShown());
    }

    @Test
    public void searchRowsShowDoneAndOnlyTheLatestQuerysHits() throws Exception {
        MessageActivity messages = openPinboard(signIn("anna.muster@example.org", "Geheim123+"), "Lena Muster");
        View search = messages.findViewById(R.id.search_view);
        TextView input = search.findViewById(R.id.search_et_input);
        RecyclerView suggestions = search.findViewById(R.id.search_rv_suggestions);
        shadowOf(messages).clickMenuItem(R.id.search);
        // The row of an open plain message hides its count line; showing a closed hit it says done.
        input.setText("Elternabend");
        waitUntil("the open hit", () -> "Elternabend am Donnerstag".equals(titles(suggestions)));
        input.setText("Schulbuchaktion");
        waitUntil("the closed hit", () -> "Schulbuchaktion".equals(titles(suggestions)));
        // Waits out any late answer so it cannot change the row before the checks.
        settle();
        assertEquals(View.VISIBLE, row(suggestions, 0).findViewById(R.id.tv_voted_cnt).getVisibility());
        assertEquals("Erledigt", text(row(suggestions, 0), R.id.tv_voted_cnt));

        // A query sent while the previous one's answers are pending shows only its own hits.
        tab(messages, false).searchMessages("e-1", "K7Q2-PL9", "Wandertag");
        tab(messages, false).searchMessages("e-1", "K7Q2-PL9", "Termin");
        settle();
        assertEquals(2, suggestions.getAdapter().getItemCount());

        // A screen paused right after typing lets go of the debounce timer.
        input.setText("Wandertag");
        // The newest screen is paused right after typing, before the debounce delay ends.
        started.get(started.size() - 1).pause();
        // Reflection reaches the presenter's timer: a cancelled java.util.Timer throws
        // IllegalStateException on schedule, so a schedule that succeeds means the timer still
        // runs.
        Field presenter = MessageFragment.class.getDeclaredField("presenter"), timer = MessagePresenter.class.getDeclaredField("searchOffsetTimer");
        presenter.setAccessible(true);
        timer.setAccessible(true);
        try {
            ((Timer) timer.get(presenter.get(tab(messages, false)))).schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("the search timer still runs");
        } catch (IllegalStateException cancelled) {
            // The screen is resumed on the expected path so the test ends with it running.
            started.get(started.size() - 1).resume();
        }
    }

    @Test
    public void aReCreatedScreenStillListsAndOpensMessages() {
        openPinboard(signIn("anna.muster@example.org", "Geheim123+"), "Lena Muster");
        // The last started controller is the message screen; recreate replaces its activity, so
        // get() is read only after it.
        ActivityController<? extends Activity> controller = started.get(started.size() - 1);
        controller.recreate();
        MessageActivity messages = (MessageActivity) controller.get();
        waitUntil("the open list", () -> rowWith(list(messages, false), R.id.tv_title, "Wandertag am Freitag") != null);
        openMessage(messages, false, "Wandertag am Freitag");
    }

    /** Lets a second pass; the local stand-in answers every pending search in that time. */
    private static void settle() {
        // Polls on wall-clock time until one second has passed.
        long settled = System.currentTimeMillis() + 1000;
        waitUntil("all answers", () -> System.currentTimeMillis() > settled);
    }

    /**
     * Waits for the icon, then reads the resource id its bitmap was made from; this cast expects
     * the icon to be a BitmapDrawable.
     */
    private static int icon(View row) {
        ImageView icon = row.findViewById(R.id.iv_message_type);
        waitUntil("the type icon", () -> icon.getDrawable() != null);
        return shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId();
    }
}
