/*
 * Checks how message details open by type, mark a message read, translate and restore text, fetch
 * and reopen attachments, and behave when paused, answered or re-created. Most tests run through
 * the UI from sign-in to a message's detail fragment. Some set state the server data does not
 * supply: a stored translation language, or a cleared attachment name written into the fragment's
 * message by reflection. screen() returns the newest activity controller, which tests pause,
 * resume, recreate or destroy. One test builds a poll option row outside any list to check
 * rebinding.
 */
package com.melvitra.edugroup.hallo.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.messages.confirmmessage.MessageConfirmDetailFragment;
import com.melvitra.edugroup.hallo.messages.pollmessage.MessagePollDetailFragment;
import com.melvitra.edugroup.hallo.messages.pollmessage.MessagePollOptionViewHolder;
import com.melvitra.edugroup.hallo.messages.regularmessage.MessageDetailFragment;
import com.melvitra.edugroup.hallo.pinboards.PinboardActivity;
import com.melvitra.edugroup.hallo.settings.SettingsActivity;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;
import com.melvitra.edugroup.hallo.webservices.model.PollOptionData;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/** J17 (open by type), J21 (read an answer), J23 (translate) and J24 (attachment). */
public class MessageDetailTest extends MessagesRun {

    @Test
    public void eachTypeOpensItsScreenAndIsReadOnTheServer() {
        MessageActivity messages = openPinboard(signIn("anna.muster@example.org", "Geheim123+"), "Lena Muster");
        // A new message shows the new-mark; after it is opened and left, the list's mark turns
        // invisible, which shows the read state came back.
        assertEquals(View.VISIBLE, rowWith(list(messages, false), R.id.tv_title, "Elternabend am Donnerstag")
                .findViewById(R.id.iv_new_message).getVisibility());
        View regular = openMessage(messages, false, "Elternabend am Donnerstag").getView();
        // The fragment class depends on the message type: regular, confirm and poll each get their
        // own.
        assertTrue(detail(messages) instanceof MessageDetailFragment);
        assertEquals("Elternabend am Donnerstag", text(messages, R.id.tv_toolbar_title));
        // The expected subtitle comes from the shown helper applied to the server timestamp.
        assertEquals(shown("2024-05-06T07:30:00+0000"), text(messages, R.id.tv_toolbar_subtitle));
        assertEquals("Frau Huber", text(regular, R.id.message_sent_from));
        assertTrue(text(regular, R.id.message).startsWith("Liebe Eltern,\nwir laden Sie herzlich"));
        assertEquals("einladung.pdf", text(regular, R.id.file_name));
        assertTrue(regular.findViewById(R.id.received_msg_answer_btn).isShown());
        back(messages);
        waitUntil("the read mark", () -> rowWith(list(messages, false), R.id.tv_title, "Elternabend am Donnerstag")
                .findViewById(R.id.iv_new_message).getVisibility() == View.INVISIBLE);

        View sick = openMessage(messages, false, "Krankmeldung Lena Muster").getView();
        assertEquals("Krankmeldung", text(messages, R.id.tv_toolbar_title));
        // A sick note uses its own layout and offers no answer button.
        assertTrue(sick.findViewById(R.id.message_sick_layout).isShown());
        assertEquals("02.05.2024", text(sick, R.id.message_sick_absent));
        assertEquals("Seit 1 Tag krank", text(sick, R.id.tv_active));
        assertFalse(sick.findViewById(R.id.received_msg_answer_btn).isShown());
        back(messages);

        View confirm = openMessage(messages, false, "Wandertag am Freitag").getView();
        assertTrue(detail(messages) instanceof MessageConfirmDetailFragment);
        assertEquals("Bitte bestätigen Sie die Teilnahme Ihres Kindes am Wandertag.", text(confirm, R.id.message));
        assertTrue(confirm.findViewById(R.id.received_msg_answer_btn).isShown());
        back(messages);

        View poll = openMessage(messages, false, "Termin Schulfest").getView();
        assertTrue(detail(messages) instanceof MessagePollDetailFragment);
        assertEquals("Frau Lang", text(poll, R.id.message_sent_from));
        // Two adapter items, one for each poll option.
        assertEquals(2, ((RecyclerView) poll.findViewById(R.id.recyclerview_poll_options)).getAdapter().getItemCount());
        back(messages);

        // J21: the staff reply to Anna's own question.
        View own = openMessage(messages, false, "Frage zur Hausübung").getView();
        assertEquals("Frau Huber", text(own, R.id.single_answer_name));
        assertEquals(shown("2024-05-01T07:10:00+0000"), text(own, R.id.single_answer_date));
        // The answer dialog is polled for until it is showing.
        tap(own.findViewById(R.id.single_answer));
        waitUntil("the answer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Frau Huber", text(ShadowDialog.getLatestDialog().findViewById(R.id.answer_from_name)));
        assertEquals("Bis Montag, danke für die Nachfrage!", text(ShadowDialog.getLatestDialog().findViewById(R.id.answer_message)));
    }

    @Test
    public void translationNeedsALanguageFromTheSettingsAndToggles() {
        MessageActivity messages = openPinboard(signIn("anna.muster@example.org", "Geheim123+"), "Lena Muster");
        View message = openMessage(messages, false, "Werkstück abholen").getView();
        String original = "Lenas Werkstück ist fertig und kann ab Montag abgeholt werden (Foto im Anhang).";
        // With no language chosen, translate asks first; the positive button leads to the settings
        // screen.
        shadowOf(messages).clickMenuItem(R.id.translate);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity settings = follow();
        assertTrue(settings instanceof SettingsActivity);
        RecyclerView languages = settings.findViewById(R.id.recyclerview_translations);
        waitUntil("the languages", () -> rowWith(languages, R.id.tv_language, "Englisch") != null);
        // The language chosen here is the one the later translate taps use; finishing settings
        // returns to the message.
        rowWith(languages, R.id.tv_language, "Englisch").performClick();
        settings.finish();

        // The translation server unreachable (a reserved name that never resolves): the text stays, with the error toast.
        String translateUrl = System.getProperty("hallo.translate.url");
        // The old value is put back in finally, so a failed wait does not leave later tests on the
        // unreachable host.
        System.setProperty("hallo.translate.url", "http://translate.invalid");
        try {
            shadowOf(messages).clickMenuItem(R.id.translate);
            waitForToast("Es ist ein Fehler aufgetreten. Bitte versuche es später erneut.");
        } finally {
            System.setProperty("hallo.translate.url", translateUrl);
        }
        // A failed translation leaves the text unchanged and the translated-to label hidden.
        assertEquals(original, text(message, R.id.message));
        assertFalse(message.findViewById(R.id.translated_to_tv).isShown());

        shadowOf(messages).clickMenuItem(R.id.translate);
        // The translated text comes back with the language code in brackets before the original.
        waitUntil("the translation", () -> text(message, R.id.message).startsWith("[en] "));
        assertEquals("[en] " + original, text(message, R.id.message));
        assertEquals("Übersetzt nach: Englisch", text(message, R.id.translated_to_tv));
        // A second tap switches back to the original, checked at once without a wait.
        shadowOf(messages).clickMenuItem(R.id.translate);
        assertEquals(original, text(message, R.id.message));
        assertFalse(message.findViewById(R.id.translated_to_tv).isShown());
    }

    @Test
    public void attachmentShowsItsSizeDownloadsOnceAndOpensInAViewer() throws IOException {
        MessageActivity messages = openPinboard(signIn("anna.muster@example.org", "Geheim123+"), "Lena Muster");
        View message = openMessage(messages, false, "Werkstück abholen").getView();
        assertEquals("werkstueck.png", text(message, R.id.file_name));
        // A png attachment gets the image icon.
        assertEquals(R.drawable.image_icon, shadowOf(((ImageView) message.findViewById(R.id.attachment_icon)).getDrawable()).getCreatedFromResId());
        // The size appears later, so it is polled.
        waitUntil("the size", () -> text(message, R.id.file_size).equals("87 B"));

        // The tap saves the file in the cache under the message id and file name, then starts a
        // view intent for it.
        message.findViewById(R.id.attachment).performClick();
        Intent view = waitForStartedActivity();
        File file = new File(app().getCacheDir(), "attachments/m-4_werkstueck.png");
        // The cached copy must match the server's file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/werkstueck.png")), Files.readAllBytes(file.toPath()));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/png", view.getType());
        // The intent's content URI resolves to a descriptor of the same length as the cached file.
        assertEquals(file.length(), app().getContentResolver().openAssetFileDescriptor(view.getData(), "r").getLength());

        // Opened again from the file, at once and without a download.
        file.setLastModified(0);
        message.findViewById(R.id.attachment).performClick();
        // getNextStartedActivity is read straight after the click, with no wait, so the viewer
        // must start without a download first.
        Intent again = shadowOf(app()).getNextStartedActivity();
        assertEquals(view.getData(), again.getData());
        assertEquals(0, file.lastModified());
    }

    // ---- #28: the detail screens shown again, answered or re-created ----

    @Test
    public void aScreenShownAgainShowsTheSourceWithoutTheLabelAndNamesTheFileAfterTheLink() throws ReflectiveOperationException {
        MessageActivity messages = openPinboard(signIn("anna.muster@example.org", "Geheim123+"), "Lena Muster");
        // The language and its code are stored directly so translate works without the settings
        // screen.
        ParentHallo.get().userDataSource().storeTranslationLanguage("Englisch");
        ParentHallo.get().userDataSource().storeTranslationCode("en");
        // Runs once for a regular message and once for a confirm message, each with the file name
        // expected once the stored name is cleared.
        for (String[] titleAndFile : new String[][]{{"Werkstück abholen", "werkstueck.png"}, {"Wandertag am Freitag", "liste.pdf"}}) {
            Fragment detail = openMessage(messages, false, titleAndFile[0]);
            View view = detail.getView();
            String original = text(view, R.id.message);
            shadowOf(messages).clickMenuItem(R.id.translate);
            waitUntil("the translation", () -> text(view, R.id.message).startsWith("[en] "));
            // An attachment without a name: the name after the link's last slash.
            Field field = detail.getClass().getDeclaredField("message");
            field.setAccessible(true);
            MessageData message = (MessageData) field.get(detail);
            if (message.getLink() == null) message.setLink(server.apiUrl() + "/files/f-9/liste.pdf");
            field = MessageData.class.getDeclaredField("attachmentName");
            field.setAccessible(true);
            field.set(message, null);
            // Pausing and resuming redraws the detail from the changed message: the translation is
            // dropped and the name comes from the link.
            screen().pause().resume();
            assertEquals(original, text(view, R.id.message));
            assertFalse(view.findViewById(R.id.translated_to_tv).isShown());
            assertEquals(titleAndFile[1], text(view, R.id.file_name));
            back(messages);
        }
    }

    @Test
    public void anAnswerOrAConfirmationShowsAtOnce() {
        MessageActivity paul = openPinboard(signIn("anna.muster@example.org", "Geheim123+"), "Paul Muster");
        // The answer state must show on the detail still open, without leaving and reopening it.
        View message = openMessage(paul, false, "Lesepass").getView();
        tap(message.findViewById(R.id.received_msg_answer_btn));
        Dialog answer = ShadowDialog.getLatestDialog();
        ((TextView) answer.findViewById(R.id.message_answer)).setText("Ist abgegeben.");
        tap(answer.findViewById(R.id.send_answer));
        waitForToast("Antwort gesendet.");
        assertFalse(message.findViewById(R.id.received_msg_answer_btn).isShown());
        assertTrue(text(message, R.id.user_answer_name).startsWith("Antwort von mir am "));
        back(paul);

        // The same holds for a confirmation without text.
        View confirm = openMessage(paul, false, "Elternsprechtag").getView();
        tap(confirm.findViewById(R.id.received_msg_answer_btn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_no_answer));
        waitForToast("Bestätigung gesendet.");
        assertFalse(confirm.findViewById(R.id.received_msg_answer_btn).isShown());
        assertTrue(text(confirm, R.id.user_answer_name).startsWith("Bestätigt von mir am "));
    }

    @Test
    public void aRecreatedScreenKeepsItsSheetsAndItsMenu() {
        PinboardActivity pinboards = signIn("anna.muster@example.org", "Geheim123+");
        // Opens the confirm choice sheet, then recreates the activity; the sheet must be shown
        // again afterwards.
        tap(openMessage(openPinboard(pinboards, "Lena Muster"), false, "Wandertag am Freitag").getView()
                .findViewById(R.id.received_msg_answer_btn));
        screen().recreate();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_with_answer).isShown());
        // Each case destroys its screen so that the next openPinboard starts a new message
        // activity for screen() to return.
        screen().pause().stop().destroy();

        tap(openMessage(openPinboard(pinboards, "Lena Muster"), false, "Frage zur Hausübung").getView()
                .findViewById(R.id.single_answer));
        // The answer sheet of the staff reply must come back with its sender and text.
        screen().recreate();
        assertEquals("Frau Huber", text(ShadowDialog.getLatestDialog().findViewById(R.id.answer_from_name)));
        assertEquals("Bis Montag, danke für die Nachfrage!", text(ShadowDialog.getLatestDialog().findViewById(R.id.answer_message)));
        screen().pause().stop().destroy();

        openMessage(openPinboard(pinboards, "Lena Muster"), false, "Termin Schulfest");
        screen().recreate();
        // After recreating a poll screen, clickMenuItem must report the done item as handled.
        assertTrue(shadowOf(screen().get()).clickMenuItem(R.id.done));
    }

    @Test
    public void aPollRowThatShowedAChosenOptionCanBeTappedForAnother() {
        // Builds one row outside any list and binds it first to a chosen option, then to an
        // unchosen one as a reused row would be; the rebound row must be clickable again.
        MessagePollOptionViewHolder row = new MessagePollOptionViewHolder(
                LayoutInflater.from(app()).inflate(R.layout.viewholder_poll_options, null), false, null);
        row.setPollOptionData(new Gson().fromJson("{\"id\":\"o-1\",\"title\":\"Freitag\",\"chosen\":true}", PollOptionData.class), new ArrayList<>());
        row.setPollOptionData(new Gson().fromJson("{\"id\":\"o-2\",\"title\":\"Samstag\"}", PollOptionData.class), new ArrayList<>());
        assertTrue(row.itemView.isClickable());
    }

    /** The message screen's controller: the activity started last. */
    @SuppressWarnings("unchecked")
    private ActivityController<MessageActivity> screen() {
        // started keeps the controllers in start order, so the last entry is the newest screen;
        // the cast is unchecked.
        return (ActivityController<MessageActivity>) started.get(started.size() - 1);
    }
}
