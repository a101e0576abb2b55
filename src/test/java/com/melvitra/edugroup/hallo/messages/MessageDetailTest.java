package com.melvitra.edugroup.hallo.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.messages.confirmmessage.MessageConfirmDetailFragment;
import com.melvitra.edugroup.hallo.messages.pollmessage.MessagePollDetailFragment;
import com.melvitra.edugroup.hallo.messages.regularmessage.MessageDetailFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J17 (open by type) and J21 (read an answer). */
@Config(qualifiers = "h1200dp")
public class MessageDetailTest extends MessagesRun {

    @Test
    public void eachTypeOpensItsScreenAndIsReadOnTheServer() {
        MessageActivity messages = openPinboard(login("anna.muster@example.org", "Geheim123+"), "Lena Muster");
        View regular = openMessage(messages, false, "Elternabend am Donnerstag").getView();
        assertTrue(detail(messages) instanceof MessageDetailFragment);
        assertEquals("Elternabend am Donnerstag", text(messages, R.id.tv_toolbar_title));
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
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) poll.findViewById(R.id.recyclerview_poll_options)).getAdapter().getItemCount());
        back(messages);

        // J21: the staff reply to Anna's own question.
        View own = openMessage(messages, false, "Frage zur Hausübung").getView();
        assertEquals("Frau Huber", text(own, R.id.single_answer_name));
        assertEquals(shown("2024-05-01T07:10:00+0000"), text(own, R.id.single_answer_date));
        own.findViewById(R.id.single_answer).performClick();
        waitUntil("the answer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Frau Huber", text(ShadowDialog.getLatestDialog().findViewById(R.id.answer_from_name)));
        assertEquals("Bis Montag, danke für die Nachfrage!", text(ShadowDialog.getLatestDialog().findViewById(R.id.answer_message)));
    }
}
