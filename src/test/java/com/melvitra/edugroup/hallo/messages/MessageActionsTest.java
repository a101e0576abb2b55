/*
 * Drives the message actions through the UI: each test signs in, opens a child's board, then
 * long-presses a row or opens a message and checks the toast, dialog, list or detail that follows.
 * The tests rely on server-side state. One closed message is locked, so reopening it fails. An
 * answered message refuses a second answer. Steps that wait on the server go through waitUntil and
 * waitForToast rather than asserting at once. The three private helpers long-press with a looper
 * drain, find a poll option's checkbox by its title, and check the newest answer sheet.
 */
package com.melvitra.edugroup.hallo.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.pinboards.PinboardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J18 (done and reopen), J19 (answer), J20 (confirm), J21 (read one's answer) and J22 (vote). */
public class MessageActionsTest extends MessagesRun {

    @Test
    public void doneAndReopenMoveAMessageBetweenTheTabs() {
        MessageActivity messages = openPinboard(signIn("anna.muster@example.org", "Geheim123+"), "Lena Muster");
        // false picks the open tab's list and true the closed tab's; both are looked up once and
        // queried again after the tab switches below.
        RecyclerView open = list(messages, false), closed = list(messages, true);
        // A long press on the row opens the sheet with the move actions; on an open message the
        // sheet hides the reopen action.
        longPress(rowWith(open, R.id.tv_title, "Werkstück abholen"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertFalse(sheet.findViewById(R.id.put_to_open_tv).isShown());
        tap(sheet.findViewById(R.id.put_to_done_tv));
        waitForToast("Die Nachricht ist erledigt.");
        // Waiting on both conditions keeps the check from passing on a list that is merely empty:
        // the row must be gone and some row must still sit at position 1.
        waitUntil("the open list without it", () -> rowWith(open, R.id.tv_title, "Werkstück abholen") == null
                && row(open, 1) != null);

        selectTab(messages, 1);
        // Reopening from the detail uses the options menu item rather than the sheet; afterwards
        // the detail closes and the open tab is selected again.
        openMessage(messages, true, "Werkstück abholen");
        shadowOf(messages).clickMenuItem(R.id.open);
        waitForToast("Die Nachricht ist wieder offen.");
        waitUntil("the open tab with it", () -> detail(messages) == null
                && ((TabLayout) messages.findViewById(R.id.tablayout)).getSelectedTabPosition() == 0
                && rowWith(open, R.id.tv_title, "Werkstück abholen") != null);

        // The school locked m-7: reopening it is refused.
        selectTab(messages, 1);
        // After the tab switch the closed list may still be loading, so the row is awaited before
        // the long press.
        waitUntil("the closed list", () -> rowWith(closed, R.id.tv_title, "Schulbuchaktion") != null);
        longPress(rowWith(closed, R.id.tv_title, "Schulbuchaktion"));
        sheet = ShadowDialog.getLatestDialog();
        // On a closed message the sheet offers only the reopen action.
        assertFalse(sheet.findViewById(R.id.put_to_done_tv).isShown());
        tap(sheet.findViewById(R.id.put_to_open_tv));
        waitForToast("Es ist ein Fehler aufgetreten. Bitte versuche es später erneut.");
        // The refused reopen leaves the message where it was: after a refresh the closed list
        // still holds both messages in the same order.
        pullToRefresh(messages, true);
        assertEquals("Schulbuchaktion|Schulstart-Information", titles(closed));
    }

    @Test
    public void anAnswerNeedsTextAndIsSentOnce() {
        // This board's message has no answer yet, so the answer flow starts from scratch.
        MessageActivity messages = openPinboard(signIn("anna.muster@example.org", "Geheim123+"), "Paul Muster");
        View message = openMessage(messages, false, "Lesepass").getView();
        tap(message.findViewById(R.id.received_msg_answer_btn));
        Dialog answer = ShadowDialog.getLatestDialog();
        // Sending with an empty field sets the error on the input container and keeps the dialog
        // open.
        tap(answer.findViewById(R.id.send_answer));
        assertEquals("Bitte geben Sie eine Nachricht ein!",
                ((TextInputLayout) answer.findViewById(R.id.message_answer_container)).getError());
        ((TextView) answer.findViewById(R.id.message_answer)).setText("Ist schon abgegeben.");
        tap(answer.findViewById(R.id.send_answer));
        waitForToast("Antwort gesendet.");
        // A successful send dismisses the dialog.
        assertFalse(answer.isShowing());

        // The answer button is hidden at once; a second answer (the dialog opened once more) is refused by the server.
        tap(message.findViewById(R.id.received_msg_answer_btn));
        // The second tap opens a new dialog, so it is fetched again as the latest dialog.
        Dialog again = ShadowDialog.getLatestDialog();
        ((TextView) again.findViewById(R.id.message_answer)).setText("Noch einmal.");
        tap(again.findViewById(R.id.send_answer));
        waitForToast("Diese Nachricht wurde bereits beantwortet.");
        // The dialog closes only after the refusal toast, so its closing is polled rather than
        // asserted.
        waitUntil("the dialog to close", () -> !again.isShowing());

        // Leaving the detail and opening it again makes the checks below run on a newly built
        // detail view.
        back(messages);
        message = openMessage(messages, false, "Lesepass").getView();
        assertFalse(message.findViewById(R.id.received_msg_answer_btn).isShown());
        assertTrue(text(message, R.id.user_answer_name).startsWith("Antwort von mir am "));
        assertEquals("Meine Antwort lesen", text(message, R.id.read_user_answer_txt));
        // The read-answer entry opens a sheet with the sender and the first text sent, not the
        // refused second one.
        tap(message.findViewById(R.id.read_user_answer));
        assertAnswerSheet("Anna Muster", "Ist schon abgegeben.");
    }

    @Test
    public void confirmingWithoutAndWithAnAnswerShowsAsConfirmed() {
        // One sign-in serves both boards; each board is left before the next one opens.
        PinboardActivity pinboards = signIn("anna.muster@example.org", "Geheim123+");
        MessageActivity lena = openPinboard(pinboards, "Lena Muster");
        View message = openMessage(lena, false, "Wandertag am Freitag").getView();
        tap(message.findViewById(R.id.received_msg_answer_btn));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // On a confirm message the answer button opens a choice sheet instead of the text dialog,
        // and both choices are offered.
        assertTrue(sheet.findViewById(R.id.confirm_with_answer).isShown());
        tap(sheet.findViewById(R.id.confirm_no_answer));
        waitForToast("Bestätigung gesendet.");
        assertFalse(sheet.isShowing());
        back(lena);
        // The list row changes only after the server round trip, so its label is polled until it
        // reads confirmed.
        waitUntil("the confirmed row", () -> "Bestätigt von mir".equals(
                text(rowWith(list(lena, false), R.id.tv_title, "Wandertag am Freitag"), R.id.tv_voted_cnt)));
        message = openMessage(lena, false, "Wandertag am Freitag").getView();
        assertTrue(text(message, R.id.user_answer_name).startsWith("Bestätigt von mir am "));
        // A confirmation without text has nothing to read, so the read-answer entry stays hidden.
        assertFalse(message.findViewById(R.id.read_user_answer).isShown());
        assertFalse(message.findViewById(R.id.received_msg_answer_btn).isShown());
        back(lena);
        // back leaves the detail and onBackPressed leaves the board, so the next openPinboard
        // starts from the board list.
        lena.onBackPressed();

        MessageActivity paul = openPinboard(pinboards, "Paul Muster");
        message = openMessage(paul, false, "Elternsprechtag").getView();
        tap(message.findViewById(R.id.received_msg_answer_btn));
        // Choosing to confirm with an answer opens the text dialog, which then is the latest
        // dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_with_answer));
        Dialog answer = ShadowDialog.getLatestDialog();
        ((TextView) answer.findViewById(R.id.message_answer)).setText("Wir kommen um 17 Uhr.");
        tap(answer.findViewById(R.id.send_answer));
        waitForToast("Antwort gesendet.");
        back(paul);
        message = openMessage(paul, false, "Elternsprechtag").getView();
        // A confirmation with text shows as confirmed and also offers its answer to read.
        assertTrue(text(message, R.id.user_answer_name).startsWith("Bestätigt von mir am "));
        assertEquals("Meine Antwort lesen", text(message, R.id.read_user_answer_txt));
        tap(message.findViewById(R.id.read_user_answer));
        assertAnswerSheet("Anna Muster", "Wir kommen um 17 Uhr.");
    }

    @Test
    public void votesFollowSingleAndMultipleChoice() {
        PinboardActivity pinboards = signIn("anna.muster@example.org", "Geheim123+");
        MessageActivity lena = openPinboard(pinboards, "Lena Muster");
        View poll = openMessage(lena, false, "Termin Schulfest").getView();
        RecyclerView options = poll.findViewById(R.id.recyclerview_poll_options);
        tap(poll.findViewById(R.id.received_msg_answer_btn));
        // Voting with no option chosen is refused with a toast.
        waitForToast("Bitte wähle mindestens eine Option.");
        // This poll is single choice: tapping the second option after the first leaves only the
        // second checked.
        tap(option(options, "Freitag, 14. Juni"));
        tap(option(options, "Samstag, 15. Juni"));
        assertFalse(option(options, "Freitag, 14. Juni").isChecked());
        tap(poll.findViewById(R.id.received_msg_answer_btn));
        waitForToast("Stimme abgegeben.");
        assertTrue(text(poll, R.id.voted_from_txt).startsWith("Abgestimmt von mir am "));
        assertFalse(poll.findViewById(R.id.received_msg_answer_btn).isShown());
        // The options list is looked up again after voting; in the voted state the unchosen option
        // is disabled as well as unchecked.
        RecyclerView voted = poll.findViewById(R.id.recyclerview_poll_options);
        waitUntil("the voted options", () -> option(voted, "Samstag, 15. Juni") != null);
        assertTrue(option(voted, "Samstag, 15. Juni").isChecked());
        assertFalse(option(voted, "Freitag, 14. Juni").isChecked());
        assertFalse(option(voted, "Freitag, 14. Juni").isEnabled());
        // The tabs' reload ends before the next board opens: both boards share the message cache.
        back(lena);
        lena.onBackPressed();

        MessageActivity paul = openPinboard(pinboards, "Paul Muster");
        poll = openMessage(paul, false, "Projektwoche: Wahl der Workshops").getView();
        // The more-choice marker shows this poll allows several options.
        assertTrue(poll.findViewById(R.id.poll_morechoice_enable).isShown());
        RecyclerView workshops = poll.findViewById(R.id.recyclerview_poll_options);
        // A second tap toggles an option off: the first two end checked and the twice-tapped one
        // ends unchecked.
        for (String title : new String[]{"Theater", "Robotik", "Kochen", "Kochen"}) tap(option(workshops, title));
        tap(poll.findViewById(R.id.received_msg_answer_btn));
        waitForToast("Stimme abgegeben.");
        back(paul);
        poll = openMessage(paul, false, "Projektwoche: Wahl der Workshops").getView();
        RecyclerView chosen = poll.findViewById(R.id.recyclerview_poll_options);
        // The reopened poll fills its options later, so the wait covers both the row's presence
        // and its checked state.
        waitUntil("the chosen options", () -> option(chosen, "Theater") != null && option(chosen, "Theater").isChecked());
        assertTrue(option(chosen, "Robotik").isChecked());
        assertFalse(option(chosen, "Kochen").isChecked());
    }

    /**
     * Long-clicks, then drains the main looper so the sheet dialog exists before
     * ShadowDialog.getLatestDialog is read.
     */
    private static void longPress(View row) {
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the row whose poll_option view carries the title and returns that view as a checkbox;
     * null when no row matches, which callers use inside wait conditions.
     */
    private static CompoundButton option(RecyclerView options, String title) {
        View row = rowWith(options, R.id.poll_option, title);
        return row == null ? null : row.findViewById(R.id.poll_option);
    }

    /**
     * Waits until the latest dialog holds the answer text view, then checks sender and text,
     * asking for the latest dialog on each read.
     */
    private static void assertAnswerSheet(String sender, String text) {
        waitUntil("the answer", () -> ShadowDialog.getLatestDialog().findViewById(R.id.answer_message) != null);
        assertEquals(sender, text(ShadowDialog.getLatestDialog().findViewById(R.id.answer_from_name)));
        assertEquals(text, text(ShadowDialog.getLatestDialog().findViewById(R.id.answer_message)));
    }
}
