/*
 * Drives the sick-note compose fragment. Its subject is built from the child's name and locked,
 * and its absent-from date starts at today and is changed in a date dialog bounded to the coming
 * week. The tests check what the server stored for a sent note: the sick flag, the message type,
 * the optional text, the receivers and the absent date read back as a local day. They also check
 * that a receiver change through the picker keeps the picked date, while the next new note starts
 * from today again.
 */
package com.melvitra.edugroup.hallo.messages.createmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.messages.MessageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

/** J29: a sick note with its fixed subject, the absent-from date and its receivers. */
public class SickNoteTest extends CreateMessageRun {

    /**
     * The day-first format the absent-from view shows. Expected dates are formatted with it
     * instead of parsing the view's text.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    @Test
    public void sendsASickNoteFromThePickedDate() throws Exception {
        MessageActivity messages = openPinboard("Lena Muster");
        MessageCreateSickRegularFragment sick = openFromFab(messages, R.id.fab_create_sick, MessageCreateSickRegularFragment.class);
        EditText subject = sick.getView().findViewById(R.id.subject);
        TextView absentFrom = sick.getView().findViewById(R.id.tv_absent_from);
        assertEquals("Krankmeldung Lena Muster", subject.getText().toString());
        assertFalse(subject.isEnabled());
        // A new note shows today's date and the same three receivers as a regular message.
        assertEquals(LocalDate.now().format(SHOWN), absentFrom.getText().toString());
        assertEquals(Arrays.asList("Frau Huber", "Herr Berger", "Frau Lang"), names(sick, R.id.tv_receiver));

        // The picked day has to match both what the view shows and, after sending, what the server
        // stored.
        LocalDate tomorrow = pickDate(absentFrom, 1);
        assertEquals(tomorrow.format(SHOWN), absentFrom.getText().toString());
        ((EditText) sick.getView().findViewById(R.id.message)).setText("Lena hat Fieber.");
        shadowOf(messages).clickMenuItem(R.id.send);
        waitUntil("sent", () -> app().getString(R.string.message_sent).equals(ShadowToast.getTextOfLatestToast()));

        JsonObject sent = serverMessage("e-1", "K7Q2-PL9", "Krankmeldung Lena Muster");
        assertTrue(sent.get("sick").getAsBoolean());
        // The note carries the sick flag and message type 4; a regular message is not checked for
        // these.
        assertEquals(4, sent.get("messageType").getAsInt());
        assertEquals("Lena hat Fieber.", sent.get("message").getAsString());
        assertEquals(tomorrow, absentDay(sent));
        assertEquals(3, sent.getAsJsonArray("selected_receivers").size());
    }

    @Test
    public void chosenReceiversKeepTheDateUntilSentAndTheTextIsOptional() throws Exception {
        MessageActivity messages = openPinboard("Paul Muster");
        MessageCreateSickRegularFragment sick = openFromFab(messages, R.id.fab_create_sick, MessageCreateSickRegularFragment.class);
        // The date is picked before the picker visit, so the later check proves that the compose
        // fragment keeps it.
        LocalDate absent = pickDate(sick.getView().findViewById(R.id.tv_absent_from), 2);
        sick.getView().findViewById(R.id.add_contact).performClick();
        MessageAddReceiverFragment picker = shown(messages, MessageAddReceiverFragment.class);
        // This child's pinboard offers a different receiver list. Unticking one receiver leaves a
        // single one, whose id t-4 is checked on the server below.
        tapReceiver(picker, R.id.tv_receiver_name, "Frau Lang");
        shadowOf(messages).clickMenuItem(R.id.add);

        MessageCreateSickRegularFragment chosen = shown(messages, MessageCreateSickRegularFragment.class);
        assertEquals(Arrays.asList("Frau Novak"), names(chosen, R.id.tv_receiver));
        assertEquals("Krankmeldung Paul Muster", ((EditText) chosen.getView().findViewById(R.id.subject)).getText().toString());
        assertEquals(absent.format(SHOWN), ((TextView) chosen.getView().findViewById(R.id.tv_absent_from)).getText().toString());
        // No text is typed; the note is still sent, and the server's copy has no message field at
        // all.
        shadowOf(messages).clickMenuItem(R.id.send);
        waitUntil("sent", () -> app().getString(R.string.message_sent).equals(ShadowToast.getTextOfLatestToast()));

        JsonObject sent = serverMessage("e-2", "M3X8-TR4", "Krankmeldung Paul Muster");
        assertFalse(sent.has("message"));
        assertEquals(absent, absentDay(sent));
        assertEquals("t-4", sent.getAsJsonArray("selected_receivers").get(0).getAsJsonObject().get("id").getAsString());

        waitUntil("back at the tabs", () -> messages.getSupportFragmentManager().findFragmentById(R.id.container_message_fragments) == null);
        // Once the tabs show again, a fresh note starts at today, so the picked date does not
        // outlive the sent note.
        MessageCreateSickRegularFragment next = openFromFab(messages, R.id.fab_create_sick, MessageCreateSickRegularFragment.class);
        assertEquals(LocalDate.now().format(SHOWN), ((TextView) next.getView().findViewById(R.id.tv_absent_from)).getText().toString());
    }

    @Test
    public void textClearedAfterThePickerStaysClearedOnTheNextVisit() {
        textClearedAfterThePickerStaysCleared(R.id.fab_create_sick, MessageCreateSickRegularFragment.class, "Lena hat Fieber.");
    }

    /** Taps the absent-from date and picks today + days in its picker, which offers today to a week ahead. */
    private static LocalDate pickDate(TextView absentFrom, int days) {
        absentFrom.performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The bounds are checked on every use, compared as local days in the device zone: the
        // earliest day must be today and the latest seven days ahead.
        LocalDate min = day(picker.getDatePicker().getMinDate()), max = day(picker.getDatePicker().getMaxDate());
        assertEquals(LocalDate.now(), min);
        assertEquals(LocalDate.now().plusDays(7), max);
        LocalDate date = LocalDate.now().plusDays(days);
        // The dialog counts months from zero, hence the minus one. A days value outside 0 to 7
        // would lie past the bounds asserted just above.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The positive button delivers the date to the fragment, and idle lets the view show it
        // before the caller reads it.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return date;
    }

    /**
     * Turns a bound given in epoch milliseconds into a local day in the system zone, so a bound at
     * any time of a day gives that day.
     */
    private static LocalDate day(long millis) {
        return java.time.Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * The Z pattern reads an offset such as +0100 with no colon. Converting to the system zone
     * before taking the day matters: 23:00 at +0000 is the next day in a zone one hour ahead.
     */
    private static LocalDate absentDay(JsonObject message) {
        return OffsetDateTime.parse(message.get("date_absent").getAsString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ"))
                .atZoneSameInstant(ZoneId.systemDefault()).toLocalDate();
    }
}
