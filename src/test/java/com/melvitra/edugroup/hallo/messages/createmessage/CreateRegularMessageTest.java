/*
 * Drives the regular new-message screen under Robolectric. Each test opens a child's pinboard and
 * opens the compose fragment from the FAB menu. It then works the receiver list, the receiver
 * picker with its select-all row and search, the input checks and the send. Results are checked on
 * screen, through list rows, toasts and field errors, and also on the server's copy of the
 * message. The selected_receivers ids in that copy show which contacts were kept.
 */
package com.melvitra.edugroup.hallo.messages.createmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.messages.MessageActivity;
import com.melvitra.edugroup.hallo.messages.MessageFragment;
import com.melvitra.searchview.SearchView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J25 to J27: a new message from the FAB menu, its receivers chosen, searched and removed. */
public class CreateRegularMessageTest extends CreateMessageRun {

    /**
     * Display names of the three receivers, in the order the list shows them. The sends below map
     * them to the ids t-1, t-2 and t-3 in that same order. The middle one is removed and t-1, t-3
     * remain; the last one alone gives t-3.
     */
    private static final String HUBER = "Frau Huber", BERGER = "Herr Berger", LANG = "Frau Lang";

    @Test
    public void sendsAMessageToAllContacts() throws Exception {
        MessageActivity messages = openPinboard("Lena Muster");
        MessageCreateRegularFragment create = openFromFab(messages, R.id.fab_create_msg, MessageCreateRegularFragment.class);
        // A new message starts with every contact as a receiver, so it can be sent without ever
        // visiting the picker.
        assertEquals(Arrays.asList(HUBER, BERGER, LANG), names(create, R.id.tv_receiver));

        send(messages, create, "Elternabend", "Wir kommen zu zweit.");
        // Once the message is sent, the compose fragment leaves the message container, and an
        // empty container means the tabs are showing again.
        waitUntil("back at the tabs", () -> messages.getSupportFragmentManager().findFragmentById(R.id.container_message_fragments) == null);
        // The message list is taken from the first MessageFragment still attached, because the
        // sent message must appear there once that list has reloaded.
        RecyclerView open = (RecyclerView) messages.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageFragment).findFirst().get().getView().findViewById(R.id.rv_messages);
        waitUntil("the reloaded list", () -> row(open, r -> "Elternabend".equals(text(r, R.id.tv_title))) != null);
        // The first two arguments are the pinboard id and code that the first card opens
        // MessageActivity with, as PinboardJobsTest shows.
        JsonElement sent = serverMessage("e-1", "K7Q2-PL9", "Elternabend");
        assertEquals("Wir kommen zu zweit.", sent.getAsJsonObject().get("message").getAsString());
        // With no receiver removed, all three ids are sent, in list order.
        assertEquals(Arrays.asList("t-1", "t-2", "t-3"), ids(sent.getAsJsonObject().getAsJsonArray("selected_receivers")));
    }

    @Test
    public void choosesReceiversBySelectAllTapAndSearch() throws Exception {
        MessageActivity messages = openPinboard("Lena Muster");
        MessageCreateRegularFragment create = openFromFab(messages, R.id.fab_create_msg, MessageCreateRegularFragment.class);
        ((EditText) create.getView().findViewById(R.id.subject)).setText("Ausflug");
        ((EditText) create.getView().findViewById(R.id.message)).setText("Lena kommt mit.");
        // Subject and text are typed before going to the picker, so the checks after the picker
        // can prove they survive the round trip.
        create.getView().findViewById(R.id.add_contact).performClick();
        MessageAddReceiverFragment picker = shown(messages, MessageAddReceiverFragment.class);
        View addAll = picker.getView().findViewById(R.id.container_receiver_add_all);
        View allTick = picker.getView().findViewById(R.id.iv_check_add_all);
        // The picker opens with every current receiver ticked, and the select-all mark is set.
        assertEquals(Arrays.asList(HUBER, BERGER, LANG), ticked(picker));
        assertTrue(allTick.isSelected());

        // Select-all toggles. The first tap clears every tick and the mark, and the second tap
        // ticks all three again; idle lets the list redraw before it is read.
        addAll.performClick();
        idle();
        assertEquals(new ArrayList<>(), ticked(picker));
        assertFalse(allTick.isSelected());
        addAll.performClick();
        idle();
        assertEquals(Arrays.asList(HUBER, BERGER, LANG), ticked(picker));
        // Unticking one receiver also clears the select-all mark, even though two receivers stay
        // ticked.
        tapReceiver(picker, R.id.tv_receiver_name, HUBER);
        assertEquals(Arrays.asList(BERGER, LANG), ticked(picker));
        assertFalse(allTick.isSelected());

        // The search view belongs to the activity, not to the picker fragment, and its menu item
        // expands it.
        View searchView = messages.findViewById(R.id.search_view_receiver);
        SearchView<?> search = (SearchView<?>) searchView;
        shadowOf(messages).clickMenuItem(R.id.search_receiver);
        assertTrue(search.isExpanded());
        ((EditText) searchView.findViewById(com.melvitra.searchview.R.id.search_et_input)).setText("werk");
        // The query does not occur in the one name it matches, so the filter must match on more
        // than the shown name. While a filter is active, the to-all row is hidden.
        waitUntil("the search result", () -> names(picker, R.id.tv_receiver_name).equals(Arrays.asList(BERGER)));
        assertEquals(View.GONE, picker.getView().findViewById(R.id.to_all_layout).getVisibility());
        // Tapping the only match unticks it, which leaves only the third receiver ticked.
        tapReceiver(picker, R.id.tv_receiver_name, BERGER);
        // The first back press collapses the expanded search instead of leaving the picker. The
        // pause before the check gives the collapse time to finish.
        messages.onBackPressed();
        pass(1000);
        assertFalse(search.isExpanded());

        // The add menu item hands the ticked receivers back to a compose fragment, and that
        // fragment still holds the subject and text typed before the picker.
        shadowOf(messages).clickMenuItem(R.id.add);
        MessageCreateRegularFragment chosen = shown(messages, MessageCreateRegularFragment.class);
        assertEquals(Arrays.asList(LANG), names(chosen, R.id.tv_receiver));
        assertEquals("Ausflug", ((EditText) chosen.getView().findViewById(R.id.subject)).getText().toString());
        assertEquals("Lena kommt mit.", ((EditText) chosen.getView().findViewById(R.id.message)).getText().toString());
        shadowOf(messages).clickMenuItem(R.id.send);
        waitUntil("sent", () -> app().getString(R.string.message_sent).equals(ShadowToast.getTextOfLatestToast()));
        // Only id t-3 reaches the server, matching the one receiver left on screen.
        assertEquals(Arrays.asList("t-3"), ids(serverMessage("e-1", "K7Q2-PL9", "Ausflug").getAsJsonArray("selected_receivers")));
    }

    @Test
    public void removesAReceiverOnlyWhenConfirmed() throws Exception {
        MessageActivity messages = openPinboard("Lena Muster");
        MessageCreateRegularFragment create = openFromFab(messages, R.id.fab_create_msg, MessageCreateRegularFragment.class);
        // Tapping a receiver row opens a sheet. Choosing keep leaves the list as it was, and
        // choosing remove drops that row.
        tapReceiver(create, R.id.tv_receiver, BERGER);
        sheet(messages, R.id.keep_tv);
        assertEquals(Arrays.asList(HUBER, BERGER, LANG), names(create, R.id.tv_receiver));
        tapReceiver(create, R.id.tv_receiver, BERGER);
        sheet(messages, R.id.remove_tv);
        assertEquals(Arrays.asList(HUBER, LANG), names(create, R.id.tv_receiver));

        send(messages, create, "Werkstunde", "Lena fehlt in Werken.");
        // With the middle receiver removed, ids t-1 and t-3 are sent.
        assertEquals(Arrays.asList("t-1", "t-3"), ids(serverMessage("e-1", "K7Q2-PL9", "Werkstunde").getAsJsonArray("selected_receivers")));
    }

    @Test
    public void incompleteMessagesAreStoppedWithTheirHints() throws Exception {
        MessageActivity messages = openPinboard("Lena Muster");
        MessageCreateRegularFragment create = openFromFab(messages, R.id.fab_create_msg, MessageCreateRegularFragment.class);
        TextInputLayout subject = create.getView().findViewById(R.id.subject_container);
        TextInputLayout text = create.getView().findViewById(R.id.message_container);

        // Send checks the subject first and stops there, so the text's hint only appears on the
        // second try. Typing into a field clears that field's error.
        shadowOf(messages).clickMenuItem(R.id.send);
        assertEquals("Bitte geben Sie einen Betreff ein!", String.valueOf(subject.getError()));
        ((EditText) create.getView().findViewById(R.id.subject)).setText("Unvollstaendig");
        assertNull(subject.getError());
        shadowOf(messages).clickMenuItem(R.id.send);
        assertEquals("Bitte geben Sie einen Nachricht ein!", String.valueOf(text.getError()));
        ((EditText) create.getView().findViewById(R.id.message)).setText("Ohne Empfänger");
        assertNull(text.getError());

        // Removing each receiver through the sheet leaves a message that has a subject and text
        // but nobody to send it to.
        for (String name : Arrays.asList(HUBER, BERGER, LANG)) {
            tapReceiver(create, R.id.tv_receiver, name);
            sheet(messages, R.id.remove_tv);
        }
        shadowOf(messages).clickMenuItem(R.id.send);
        idle();
        // The missing receivers are reported by a toast, and the null lookup shows that nothing
        // with this subject reached the server.
        assertEquals(app().getString(R.string.toast_missing_receiver_error), ShadowToast.getTextOfLatestToast());
        assertNull(serverMessage("e-1", "K7Q2-PL9", "Unvollstaendig"));
    }

    @Test
    public void offlineNothingIsSentAndNoNewMessageOpens() throws Exception {
        MessageActivity messages = openPinboard("Lena Muster");
        MessageCreateRegularFragment create = openFromFab(messages, R.id.fab_create_msg, MessageCreateRegularFragment.class);
        // Clearing the active network makes the app see no connection from this point on.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) create.getView().findViewById(R.id.subject)).setText("Offline");
        ((EditText) create.getView().findViewById(R.id.message)).setText("Kommt nicht an.");
        shadowOf(messages).clickMenuItem(R.id.send);
        // Sending offline shows the connection error, keeps the compose fragment resumed and
        // stores nothing on the server.
        waitUntil("the connection error", () -> app().getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(create.isResumed());
        assertNull(serverMessage("e-1", "K7Q2-PL9", "Offline"));

        // After backing out, the sick-note entry of the FAB menu is refused too. The toast is
        // reset first so that only a new toast can pass, and no fragment may enter the message
        // container.
        messages.onBackPressed();
        idle();
        ShadowToast.reset();
        messages.findViewById(R.id.fab_create).performClick();
        idle();
        messages.findViewById(R.id.fab_create_sick).performClick();
        idle();
        assertEquals(app().getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        assertNull(messages.getSupportFragmentManager().findFragmentById(R.id.container_message_fragments));
    }

    @Test
    public void textClearedAfterThePickerStaysClearedOnTheNextVisit() {
        // Runs the check shared with SickNoteTest for the regular FAB entry and its compose
        // fragment.
        textClearedAfterThePickerStaysCleared(R.id.fab_create_msg, MessageCreateRegularFragment.class, "Lena kommt mit.");
    }

    @Test
    public void aReCreatedPickerStillLoadsAndHandsOnItsReceivers() {
        MessageActivity messages = openPinboard("Lena Muster");
        MessageCreateRegularFragment create = openFromFab(messages, R.id.fab_create_msg, MessageCreateRegularFragment.class);
        create.getView().findViewById(R.id.add_contact).performClick();
        shown(messages, MessageAddReceiverFragment.class);
        // Recreating the host replaces the activity, so the new instance has to be fetched again.
        // The picker in it is rebuilt by the fragment manager.
        host().recreate();
        MessageActivity again = (MessageActivity) host().get();
        MessageAddReceiverFragment picker = shown(again, MessageAddReceiverFragment.class);
        // The rebuilt picker still loads all receivers ticked, and its add item still hands an
        // untick through to the compose fragment in the new activity.
        assertEquals(Arrays.asList(HUBER, BERGER, LANG), ticked(picker));
        tapReceiver(picker, R.id.tv_receiver_name, HUBER);
        shadowOf(again).clickMenuItem(R.id.add);
        assertEquals(Arrays.asList(BERGER, LANG), names(shown(again, MessageCreateRegularFragment.class), R.id.tv_receiver));
    }

    /** The names ticked in the receiver picker. */
    private static List<String> ticked(MessageAddReceiverFragment picker) {
        // Returns the names whose check image is selected, in the order of the laid-out child
        // views.
        List<String> ticked = new ArrayList<>();
        RecyclerView list = receivers(picker);
        // row is given a test that never matches, so its return value is ignored. The loop then
        // reads only the child views currently laid out, not every adapter item.
        row(list, v -> false);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.iv_receiver_check).isSelected()) ticked.add(text(row, R.id.tv_receiver_name));
        }
        return ticked;
    }

    /**
     * Collects the id of each receiver object in array order. An object without an id field gives
     * a null element, and getAsString on it then throws.
     */
    private static List<String> ids(JsonArray contacts) {
        List<String> ids = new ArrayList<>();
        for (JsonElement c : contacts) ids.add(c.getAsJsonObject().get("id").getAsString());
        return ids;
    }
}
