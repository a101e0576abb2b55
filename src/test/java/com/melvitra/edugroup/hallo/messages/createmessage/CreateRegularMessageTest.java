package com.melvitra.edugroup.hallo.messages.createmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.messages.MessageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CreateRegularMessageTest extends CreateMessageRun {

    @Test
    public void sendsAMessageToAllContacts() throws Exception {
        MessageActivity messages = openPinboard("Lena Muster");
        MessageCreateRegularFragment create = openFromFab(messages, R.id.fab_create_msg);
        RecyclerView receivers = create.getView().findViewById(R.id.rv_receivers);
        waitUntil("receivers", () -> receivers.getAdapter().getItemCount() == 3);
        ((EditText) create.getView().findViewById(R.id.subject)).setText("Elternabend");
        ((EditText) create.getView().findViewById(R.id.message)).setText("Wir kommen zu zweit.");
        shadowOf(messages).clickMenuItem(R.id.send);
        waitUntil("sent", () -> "Nachricht gesendet.".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject sent = serverMessage("e-1", "K7Q2-PL9", "Elternabend");
        assertNotNull(sent);
        assertEquals(3, sent.getAsJsonArray("selected_receivers").size());
    }
}
