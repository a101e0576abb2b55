/*
 * Checks the pinboard list screen after a sign-in. It shows one card per child with class, school
 * and unread count, refreshes on a pull and loads further pages beyond the first 50 cards. It also
 * adds a child by code, with one message per rejection, handles an offline device and an
 * unreachable server, and follows a card into its messages, the in-app web view or a custom tab. A
 * last test drives the pinboard loader directly with a local source, to check how two cached pages
 * are merged in order.
 */
package com.melvitra.edugroup.hallo.pinboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.data.source.loader.LoadListener;
import com.melvitra.edugroup.hallo.data.source.loader.Loader;
import com.melvitra.edugroup.hallo.data.source.loader.LoaderFactory;
import com.melvitra.edugroup.hallo.data.source.local.PinboardLocalDataSource;
import com.melvitra.edugroup.hallo.data.source.remote.PinboardRemoteDataSource;
import com.melvitra.edugroup.hallo.messages.MessageActivity;
import com.melvitra.edugroup.hallo.web.WebViewActivity;
import com.melvitra.edugroup.hallo.webservices.model.PinboardData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PinboardJobsTest extends StandInRun {

    /**
     * The account with two children used by most tests; the other tests sign in with an account
     * holding 55 children or one holding none.
     */
    private static final String ANNA = "anna.muster@example.org", ANNA_PASSWORD = "Geheim123+";

    @Test
    public void listShowsACardPerChildAndPullingRefreshesIt() throws Exception {
        Activity pinboards = login(ANNA, ANNA_PASSWORD);
        RecyclerView list = waitForCards(pinboards, 2);
        // Cards come in server order, and the last value is the unread count shown on the card.
        assertCard(list, 0, "Lena Muster", "2A · VS Beispielort", "4");
        assertCard(list, 1, "Paul Muster", "4B · VS Beispielort", "3");

        // A second session registers another child code for the same account, so the new card only
        // appears after the pull.
        otherDevice(ANNA, ANNA_PASSWORD, "POST", "code?code=Z9D4-KF2");
        pull(pinboards);
        waitForCards(pinboards, 3);
        assertCard(list, 2, "Jonas Klein", "4B · VS Beispielort", "2");
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTheLast() {
        Activity pinboards = login("dora.viel@example.org", "Viel1234");
        // The first page holds 50 cards. Bringing the last one into view requests the next page,
        // which brings the total to 55.
        RecyclerView list = waitForCards(pinboards, 50);
        card(list, 49);
        waitForCards(pinboards, 55);
        assertEquals("Kind 55", text(card(list, 54), R.id.pinboard_name1));
        SwipeRefreshLayout refresh = pinboards.findViewById(R.id.srl_pinboards);
        assertFalse(refresh.isRefreshing());
        // Going back to the top and down to card 55 again must not start another load, because the
        // last page has already come in.
        list.scrollToPosition(0);
        card(list, 54);
        assertFalse("no load after the last page", refresh.isRefreshing());
        assertEquals(55, list.getAdapter().getItemCount());
    }

    @Test
    public void aChildAddedByCodeGetsItsCard() {
        Activity pinboards = login("emil.leer@example.org", "Leer1234");
        // An account without children gets a toast saying the list is empty, and the list holds no
        // cards.
        waitUntil("the empty list message", () -> app().getString(R.string.pinboard_list_empty_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) pinboards.findViewById(R.id.rv_pinboards)).getAdapter().getItemCount());

        addChild(pinboards, "H6J3-QS5");
        assertCard(waitForCards(pinboards, 1), 0, "Lea Frei", "2A · VS Beispielort", "5");
    }

    @Test
    public void addingAChildRejectsWrongCodesWithTheirMessages() {
        Activity pinboards = login(ANNA, ANNA_PASSWORD);
        // An empty code is caught in the dialog itself, which shows the hint and stays open, so
        // the dialog is dismissed by hand before the next attempt.
        AlertDialog dialog = addChild(pinboards, "");
        TextInputLayout field = dialog.findViewById(R.id.code_container);
        assertEquals("Geben Sie einen Code ein.", field.getError());
        assertTrue("the dialog stays open", dialog.isShowing());
        dialog.dismiss();

        // Each rejection from the server has its own toast. Offline, adding a child shows the
        // general error, not the connection error.
        assertAddChildToast(pinboards, "Q0Q0-XX1", R.string.register_code_invalid_error);
        assertAddChildToast(pinboards, "K7Q2-PL9", R.string.register_code_already_used_error);
        assertAddChildToast(pinboards, "F2G7-VB3", R.string.register_code_overused_error);
        setOnline(false);
        assertAddChildToast(pinboards, "Z9D4-KF2", R.string.overall_error);
    }

    @Test
    public void offlineAndFailedLoadsShowTheirMessages() throws Exception {
        submitLogin(ANNA, ANNA_PASSWORD);
        // The connection is cut after the login succeeds but before the list screen starts, so
        // that screen loads without a network.
        waitUntil("the login", () -> shadowOf(app()).peekNextStartedActivity() != null);
        setOnline(false);
        Activity pinboards = follow();
        RecyclerView list = pinboards.findViewById(R.id.rv_pinboards);
        View empty = pinboards.findViewById(R.id.empty_view);
        // Offline, the empty view with its no-connection text takes the list's place.
        assertToast(R.string.connection_error);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(app().getString(R.string.pinboard_empty_view_txt_noconnection), text(empty, R.id.empty_view_txt));
        assertEquals(View.GONE, list.getVisibility());

        // Back online, a pull loads the cards and swaps the list back in for the empty view.
        setOnline(true);
        pull(pinboards);
        waitForCards(pinboards, 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());

        // While the server cannot be reached, a pull shows the general error and leaves the loaded
        // cards in place.
        int cards = list.getAdapter().getItemCount();
        whileServerDown(() -> {
            pull(pinboards);
            assertToast(R.string.overall_error);
            assertEquals("the cards stay", cards, list.getAdapter().getItemCount());
        });
    }

    @Test
    public void tappingACardOpensItsMessages() {
        Activity pinboards = login(ANNA, ANNA_PASSWORD);
        card(waitForCards(pinboards, 2), 0).performClick();
        // The tap starts MessageActivity with the pinboard's id and code as extras; follow then
        // starts it so that its toolbar can be read.
        Intent opened = shadowOf(app()).peekNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("e-1", opened.getStringExtra(MessageActivity.KEY_PINBOARD_ID));
        assertEquals("K7Q2-PL9", opened.getStringExtra(MessageActivity.KEY_PINBOARD_CODE));
        Activity messages = follow();
        assertEquals("Lena Muster", text(messages, R.id.tv_toolbar_title));
        assertEquals("2A · VS Beispielort", text(messages, R.id.tv_toolbar_subtitle));
    }

    @Test
    public void theWebLinkOpensInTheWebViewOrACustomTab() {
        Activity pinboards = login(ANNA, ANNA_PASSWORD);
        RecyclerView list = waitForCards(pinboards, 2);
        // No service answers the custom-tab action yet, so the first card's link opens in the
        // app's web view under its own title.
        card(list, 0).findViewById(R.id.switch_to_pinboard).performClick();
        Activity web = follow();
        assertTrue(web instanceof WebViewActivity);
        assertEquals(app().getString(R.string.web_pinnwand), text(web, R.id.tv_toolbar_title));
        WebView page = web.findViewById(R.id.webview);
        assertEquals("https://www.school-board.example/pinboard/2a", shadowOf(page).getLastLoadedUrl());

        // Registering a service for the custom-tab action makes the next link open as a custom
        // tab. The second card's link has no scheme stored, so http is put in front of it.
        ComponentName chrome = new ComponentName("com.android.chrome", "org.chromium.chrome.browser.customtabs.CustomTabsConnectionService");
        shadowOf(app().getPackageManager()).addServiceIfNotPresent(chrome);
        shadowOf(app().getPackageManager()).addIntentFilterForService(chrome,
                new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        card(list, 1).findViewById(R.id.switch_to_pinboard).performClick();
        Intent tab = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("the link gets a scheme", "http://www.school-board.example/pinboard/4b", tab.getDataString());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    @Test
    public void pagesFromTheLocalCacheFollowTheLoadedOnesInOrder() {
        PinboardLocalDataSource local = new PinboardLocalDataSource();
        // One loader over a fresh local source and a remote source, fed by the loop below.
        Loader<PinboardData> loader = new LoaderFactory<PinboardData>().getLoader("pinboards", local, new PinboardRemoteDataSource());
        List<String> ids = new ArrayList<>(), shown = new ArrayList<>();
        // The listener keeps only the latest list it was handed, and a failure empties it, so
        // after the loop it holds the loader's final answer.
        LoadListener<PinboardData> show = new LoadListener<PinboardData>() {
            public void onItemsLoaded(List<PinboardData> list) {
                shown.clear();
                for (PinboardData pinboard : list) shown.add(pinboard.id());
            }
            public void onEndOfListReached(List<PinboardData> list) { onItemsLoaded(list); }
            public void onFailure(int errorId) { shown.clear(); }
        };
        // A first page is cached, the next one is merged in later (say, after more children were added).
        for (int page = 0; page < 2; page++) {
            List<PinboardData> pinboards = new ArrayList<>();
            for (int i = 50 * page; i < 50 * page + 50; i++) {
                ids.add("board-" + i);
                pinboards.add(PinboardData.mock("board-" + i, "Kind " + i, null, null, null, 0, null, null, null, null));
            }
            local.storeItems(pinboards);
            loader.loadItems(null, true, false, false, System.currentTimeMillis(), show);
        }
        // After the second load the listener must hold every id of both pages, first page first,
        // with none repeated.
        assertEquals(ids, shown);
    }

    private static RecyclerView waitForCards(Activity pinboards, int count) {
        RecyclerView list = pinboards.findViewById(R.id.rv_pinboards);
        // Waits for at least count cards rather than exactly that many, so a later page may
        // already have arrived.
        waitUntil(count + " cards", () -> list.getAdapter().getItemCount() >= count);
        return list;
    }

    /** The card at the position, scrolled into view. */
    private static View card(RecyclerView list, int position) {
        // Scrolling and idling the main looper lays the row out. Without that,
        // findViewHolderForAdapterPosition would return null for an off-screen position and the
        // next step would throw.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertCard(RecyclerView list, int position, String title, String school, String unread) {
        View card = card(list, position);
        assertEquals(title, text(card, R.id.pinboard_name1));
        assertEquals(school, text(card, R.id.pinboard_name2));
        assertEquals(unread, text(card, R.id.new_message_cnt));
    }

    /** Opens the add-child dialog from the menu, types the code and presses its add button. */
    private static AlertDialog addChild(Activity pinboards, String code) {
        shadowOf(pinboards).clickMenuItem(R.id.add_child);
        // The dialog is the latest one shown, so the caller must have nothing else open that a
        // later dialog could replace.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_code)).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is returned whether or not it closed, so callers can read its field and its
        // showing state.
        return dialog;
    }

    private static void assertAddChildToast(Activity pinboards, String code, int message) {
        // Resetting first means a toast left by an earlier code cannot satisfy the wait.
        ShadowToast.reset();
        addChild(pinboards, code);
        assertToast(message);
    }

    private static void assertToast(int message) {
        String expected = app().getString(message);
        waitUntil(expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Pulls the list down. SwipeRefreshLayout tells its listener when its spinner animation ends,
     * which Robolectric's legacy graphics never draws, so the pull ends by calling that listener.
     */
    private static void pull(Activity pinboards) throws ReflectiveOperationException {
        // The field name ties this to SwipeRefreshLayout's internals: if the field is renamed,
        // getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pinboards.findViewById(R.id.srl_pinboards))).onRefresh();
    }

    /**
     * Both overloads read a TextView's current text. A wrong id gives a NullPointerException, and
     * a view that is not a TextView gives a ClassCastException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
