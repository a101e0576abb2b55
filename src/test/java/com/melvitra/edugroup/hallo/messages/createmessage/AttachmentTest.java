/*
 * Tests attaching a file to a new regular message. Each test logs Anna in, opens Lena Muster's
 * pinboard and the regular compose screen from the FAB, then answers the attach chooser through
 * choose with a file. That file is written into the cache's attachments folder and shared as a
 * FileProvider content URI, built either from given bytes or with only a given length. Checks
 * cover the attachment row, toasts, the bottom sheet's open and remove actions, and what the
 * server stores, read back by serverMessage as a second device.
 */
package com.melvitra.edugroup.hallo.messages.createmessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.messages.MessageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/** J28: a file picked through the chooser goes with a new message as its "file" part. */
public class AttachmentTest extends CreateMessageRun {

    @Test
    public void attachedPdfIsShownOpenedAndSent() throws Exception {
        MessageActivity messages = openPinboard("Lena Muster");
        MessageCreateRegularFragment create = openFromFab(messages, R.id.fab_create_msg, MessageCreateRegularFragment.class);
        byte[] pdf = "%PDF-1.4 Zeugnis".getBytes(StandardCharsets.UTF_8);
        choose(messages, file("Zeugnis.pdf", pdf));

        View row = create.getView().findViewById(R.id.message_attachment_layout);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("Zeugnis.pdf", text(row, R.id.file_name));
        // The size reads "16 B" because "%PDF-1.4 Zeugnis" is 16 single-byte UTF-8 characters.
        assertEquals("16 B", text(row, R.id.file_size));
        // While a file is attached, the toolbar's attach action is hidden; after the file is
        // removed it shows again.
        assertFalse(attachItem(messages).isVisible());

        row.performClick();
        // Tapping the row opens a bottom sheet; its open action must start an ACTION_VIEW intent
        // typed application/pdf whose data URI reads back exactly the chosen bytes.
        sheet(messages, R.id.open_attachment);
        Intent viewer = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        try (InputStream in = app().getContentResolver().openInputStream(viewer.getData())) {
            assertArrayEquals(pdf, in.readAllBytes());
        }

        // Back from the receivers screen keeps the prepared file with the draft.
        create.getView().findViewById(R.id.add_contact).performClick();
        // shown waits until the receiver picker is resumed and its list has rows, so the back
        // press reaches a settled screen.
        shown(messages, MessageAddReceiverFragment.class);
        messages.onBackPressed();
        create = shown(messages, MessageCreateRegularFragment.class);
        assertEquals("Zeugnis.pdf", text(create.getView(), R.id.file_name));
        send(messages, create, "Zeugnis", "Anbei das Zeugnis.");
        // Looks the message up by title on pinboard e-1 for child code K7Q2-PL9; serverMessage
        // returns null when no title matches, so the next line would then fail.
        JsonObject sent = serverMessage("e-1", "K7Q2-PL9", "Zeugnis");
        assertEquals("Zeugnis.pdf", sent.get("filename_client").getAsString());
        // The stored link must end with the client file name.
        assertTrue(sent.get("link").getAsString().endsWith("/Zeugnis.pdf"));
    }

    @Test
    public void refusedFilesGetTheirMessageAndARemovedFileIsNotSent() throws Exception {
        MessageActivity messages = openPinboard("Lena Muster");
        MessageCreateRegularFragment create = openFromFab(messages, R.id.fab_create_msg, MessageCreateRegularFragment.class);
        View row = create.getView().findViewById(R.id.message_attachment_layout);

        choose(messages, file("Notizen.txt", "Notizen".getBytes(StandardCharsets.UTF_8)));
        // A .txt file is refused with a toast, and the row stays hidden.
        assertEquals("Es k\u00f6nnen nur PDFs und Bilder als Anhang gew\u00e4hlt werden!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row.getVisibility());

        // 10 * 1024 * 1024 + 1 = 10485761 bytes, one byte over 10 MiB; the asserted toast shows
        // the app refuses this size.
        choose(messages, file("Scan.png", 10L * 1024 * 1024 + 1));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Die Datei ist zu gro\u00df!"));
        assertEquals(View.GONE, row.getVisibility());

        choose(messages, file("Foto.png", 2048));
        // 2048 bytes are shown as 2048 / 1024 = "2.0 KB".
        assertEquals("2.0 KB", text(row, R.id.file_size));
        row.performClick();
        sheet(messages, R.id.remove_attachment);
        assertEquals(app().getString(R.string.attachment_removed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row.getVisibility());
        assertTrue(attachItem(messages).isVisible());

        send(messages, create, "Ohne Anhang", "Doch kein Foto.");
        // With the file removed before sending, the stored message must carry no link.
        assertFalse(serverMessage("e-1", "K7Q2-PL9", "Ohne Anhang").has("link"));
    }

    @Test
    public void aTiffIsAttachedAndAVanishedFileReportedOnce() throws Exception {
        MessageActivity messages = openPinboard("Lena Muster");
        MessageCreateRegularFragment create = openFromFab(messages, R.id.fab_create_msg, MessageCreateRegularFragment.class);
        Uri gone = file("Weg.pdf", 16);
        // The URI is made first and the file deleted after, so the app gets a URI whose file no
        // longer exists.
        cacheFile("Weg.pdf").delete();
        int dialogs = ShadowDialog.getShownDialogs().size();
        choose(messages, gone);
        // Exactly one new dialog must appear for the vanished file, not one per attempt.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());

        // A .tiff is accepted as an image and replaces nothing else, since the earlier pick
        // failed.
        choose(messages, file("Scan.tiff", 2048));
        assertEquals("Scan.tiff", text(create.getView(), R.id.file_name));
        assertEquals(View.VISIBLE, create.getView().findViewById(R.id.message_attachment_layout).getVisibility());
    }

    // ---- #28: a file after a resume, the remove sheet after re-creation ----

    @Test
    public void aFilePickedAfterAResumeIsTakenOnce() throws Exception {
        MessageActivity messages = openPinboard("Lena Muster");
        openFromFab(messages, R.id.fab_create_msg, MessageCreateRegularFragment.class);
        // Pausing and resuming the host before picking; the count below proves the result is
        // handled once, with a single success toast.
        host().pause().resume();
        idle();
        int toasts = ShadowToast.shownToastCount();
        choose(messages, file("Foto.png", 2048));
        assertEquals("File erfolgreich ausgew\u00e4hlt.", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void theRemoveSheetStillRemovesAfterReCreation() throws Exception {
        MessageActivity messages = openPinboard("Lena Muster");
        MessageCreateRegularFragment create = openFromFab(messages, R.id.fab_create_msg, MessageCreateRegularFragment.class);
        choose(messages, file("Foto.png", 2048));
        create.getView().findViewById(R.id.message_attachment_layout).performClick();
        idle();
        // The sheet is still open when the activity is re-created, so sheet must find it in the
        // new activity's fragment manager.
        host().recreate();
        MessageActivity again = (MessageActivity) host().get();
        sheet(again, R.id.remove_attachment);
        assertEquals(app().getString(R.string.attachment_removed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, again.findViewById(R.id.message_attachment_layout).getVisibility());
    }

    /** The attach action starts the chooser; the host answers it with uri as the picked file. */
    private static void choose(MessageActivity messages, Uri uri) {
        // Clicks the attach menu item, takes the intent it started for a result, checks that it is
        // a chooser, and answers it with RESULT_OK and uri as data; idle lets the app process the
        // result.
        shadowOf(messages).clickMenuItem(R.id.attach);
        ShadowActivity.IntentForResult chooser = shadowOf(messages).getNextStartedActivityForResult();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(messages).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    private static android.view.MenuItem attachItem(MessageActivity messages) {
        return ((Toolbar) messages.findViewById(R.id.toolbar)).getMenu().findItem(R.id.attach);
    }

    /** A file another app offers: kept in the app's cache and shared through its FileProvider. */
    private static Uri file(String name, byte[] content) throws IOException {
        File file = cacheFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return share(file);
    }

    private static Uri file(String name, long size) throws IOException {
        File file = cacheFile(name);
        // setLength gives the file its size without writing content, so large files cost nothing
        // to make.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return share(file);
    }

    private static File cacheFile(String name) {
        File dir = new File(app().getCacheDir(), "attachments");
        // mkdirs does nothing when the folder already exists, so every call can make it.
        dir.mkdirs();
        return new File(dir, name);
    }

    private static Uri share(File file) {
        // The URI is a content URI under the authority of the package name plus ".fileprovider",
        // as another app would hand it over.
        return FileProvider.getUriForFile(app(), app().getPackageName() + ".fileprovider", file);
    }
}
