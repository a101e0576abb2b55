package com.melvitra.edugroup.hallo.messages.createmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvitra.edugroup.hallo.AppRun;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.messages.MessageActivity;
import com.melvitra.edugroup.hallo.pinboards.PinboardActivity;

import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/** The stand-in server for one test class, and the way from the login form to a pinboard's messages. */
abstract class CreateMessageRun extends AppRun {

    static final String ANNA = "anna.muster@example.org", ANNA_PASSWORD = "Geheim123+";

    /** The compose screens keep their drafts and attachment in statics; a new test is a new process. */
    @Before
    public void freshProcess() {
        MessageCreateRegularFragment.subjectText = MessageCreateRegularFragment.messageText = null;
        MessageCreateRegularFragment.file = null;
        MessageCreateRegularFragment.attachmentFile = null;
        MessageCreateRegularFragment.mimeType = null;
        MessageCreateSickRegularFragment.subjectText = MessageCreateSickRegularFragment.messageText = null;
        MessageCreateSickRegularFragment.absentDate = null;
        MessageCreateSickRegularFragment.sickDate = null;
        MessageCreateSickRegularFragment.file = null;
    }

    /** Logs Anna in through the login form and opens the pinboard of the child named child. */
    MessageActivity openPinboard(String child) {
        Activity pinboards = login(ANNA, ANNA_PASSWORD);
        assertTrue(pinboards instanceof PinboardActivity);
        RecyclerView list = pinboards.findViewById(R.id.rv_pinboards);
        click(list, "pinboard " + child, row -> child.equals(text(row, R.id.pinboard_name1)));
        return (MessageActivity) follow();
    }

    /** The last screen started, to pause, resume or re-create it as the system does. */
    ActivityController<? extends Activity> host() {
        return started.get(started.size() - 1);
    }

    /** Taps the FAB menu, then one of its buttons, and returns the screen it opens. */
    static <F extends Fragment> F openFromFab(MessageActivity messages, int button, Class<F> screen) {
        messages.findViewById(R.id.fab_create).performClick();
        idle();
        messages.findViewById(button).performClick();
        return shown(messages, screen);
    }

    /**
     * Types text on the compose screen the button opens, then goes to the receiver picker and back
     * twice, clearing the text after the first return: the draft comes back once and stays cleared.
     */
    void textClearedAfterThePickerStaysCleared(int button, Class<? extends Fragment> screen, String typed) {
        MessageActivity messages = openPinboard("Lena Muster");
        Fragment create = openFromFab(messages, button, screen);
        ((TextView) create.getView().findViewById(R.id.message)).setText(typed);
        for (String expected : Arrays.asList(typed, "")) {
            create.getView().findViewById(R.id.add_contact).performClick();
            shown(messages, MessageAddReceiverFragment.class);
            shadowOf(messages).clickMenuItem(R.id.add);
            create = shown(messages, screen);
            TextView text = create.getView().findViewById(R.id.message);
            assertEquals(expected, text.getText().toString());
            text.setText("");
        }
    }

    /** The screen over the tabs, once it is resumed and shows its receivers. */
    static <F extends Fragment> F shown(MessageActivity messages, Class<F> screen) {
        Fragment[] shown = new Fragment[1];
        waitUntil(screen.getSimpleName(), () -> screen.isInstance(shown[0] = messages.getSupportFragmentManager()
                .findFragmentById(R.id.container_message_fragments)) && shown[0].isResumed()
                && receivers(shown[0]).getAdapter().getItemCount() > 0);
        return screen.cast(shown[0]);
    }

    static RecyclerView receivers(Fragment screen) {
        return screen.getView().findViewById(R.id.rv_receivers);
    }

    /** The names the screen's receiver list shows, top to bottom. */
    static List<String> names(Fragment screen, int nameId) {
        RecyclerView list = receivers(screen);
        row(list, v -> false);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), nameId));
        return names;
    }

    /** Taps the receiver row showing name. */
    static void tapReceiver(Fragment screen, int nameId, String name) {
        click(receivers(screen), name, row -> name.equals(text(row, nameId)));
    }

    /** Fills in subject and text, sends, and waits until the screen reports the message sent. */
    static void send(MessageActivity messages, Fragment create, String subject, String text) {
        ((EditText) create.getView().findViewById(R.id.subject)).setText(subject);
        ((EditText) create.getView().findViewById(R.id.message)).setText(text);
        shadowOf(messages).clickMenuItem(R.id.send);
        waitUntil("sent", () -> app().getString(R.string.message_sent).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until a row of list matches, then taps it. */
    static void click(RecyclerView list, String what, Predicate<View> row) {
        View[] found = new View[1];
        waitUntil(what, () -> (found[0] = row(list, row)) != null);
        found[0].performClick();
        idle();
    }

    static View row(RecyclerView list, Predicate<View> row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (row.test(list.getChildAt(i))) return list.getChildAt(i);
        }
        return null;
    }

    static String text(View row, int id) {
        View v = row.findViewById(id);
        return v instanceof TextView ? String.valueOf(((TextView) v).getText()) : null;
    }

    static void idle() {
        waitUntil("idle", () -> true);
    }

    /** Lets the main looper's clock run on, e.g. to the end of an animation. */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a button of the bottom sheet the screen shows. */
    static void sheet(MessageActivity messages, int button) {
        idle();
        DialogFragment sheet = (DialogFragment) messages.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().orElseThrow(AssertionError::new);
        sheet.getDialog().findViewById(button).performClick();
        idle();
    }

    /** The child's messages as the server lists them to Anna (logged in on her own, like a second device). */
    static JsonArray serverMessages(String pinboard, String code) throws IOException {
        return otherDevice(ANNA, ANNA_PASSWORD, "GET", "messages?pagingindex=0&pagingresults=100&pinboard="
                + pinboard + "&childcode=" + code).getAsJsonArray("list");
    }

    static JsonObject serverMessage(String pinboard, String code, String title) throws IOException {
        for (JsonElement m : serverMessages(pinboard, code)) {
            if (title.equals(m.getAsJsonObject().get("title").getAsString())) return m.getAsJsonObject();
        }
        return null;
    }
}
