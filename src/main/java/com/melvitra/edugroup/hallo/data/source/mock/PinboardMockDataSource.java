/*
 * Serves a fixed in-memory set of pinboards in place of a server. A static initializer runs once
 * when the class is initialized: it builds contacts, nested answers, descendant replies, poll
 * options and messages, wraps them into two PinboardData objects and stores them in a shared map
 * keyed by each board's id. getPinboards hands every stored board to the callback in one call. The
 * other interface methods do nothing or return null, and nothing in this class changes the map
 * after initialization.
 */
package com.melvitra.edugroup.hallo.data.source.mock;

import com.melvitra.edugroup.hallo.data.source.PinboardDataSource;
import com.melvitra.edugroup.hallo.data.source.loader.ListDataSource;
import com.melvitra.edugroup.hallo.webservices.model.ContactData;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;
import com.melvitra.edugroup.hallo.webservices.model.PinboardData;
import com.melvitra.edugroup.hallo.webservices.model.PollOptionData;
import com.melvitra.support.domain.UseCase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state, so every instance reads the same static map and returns identical
 * results.
 */
public final class PinboardMockDataSource implements PinboardDataSource {

    /**
     * Keyed by PinboardData.id(), so a later put with an equal id would replace the earlier board.
     * It is filled only in the static initializer below.
     */
    private static final HashMap<String, PinboardData> mockSource = new HashMap<>();


    static {
        // Entries are read below by index (0 to 3), so reordering or removing them changes which
        // contact each message references.
        List<ContactData> defaultContacts = new ArrayList<>();
        // Each id joins "Id_" with the current System.nanoTime() reading, so ids are not fixed
        // literals and are computed again at each class initialization.
        defaultContacts.add(ContactData.mock("Id_" + System.nanoTime(), "Contact One Admin"));
        defaultContacts.add(ContactData.mock("Id_" + System.nanoTime(), "Contact One 0"));
        defaultContacts.add(ContactData.mock("Id_" + System.nanoTime(), "Contact One 1"));
        defaultContacts.add(ContactData.mock("Id_" + System.nanoTime(), "Contact One 2"));

        // Second contact pool: the descendant messages read indices 0 to 4, and the whole list is
        // passed to the confirm and poll messages.
        List<ContactData> recipientContacts = new ArrayList<>();
        recipientContacts.add(ContactData.mock("Id_" + System.nanoTime(), "Hansi Hinterseer"));
        recipientContacts.add(ContactData.mock("Id_" + System.nanoTime(), "Olaf Wickinger"));
        recipientContacts.add(ContactData.mock("Id_" + System.nanoTime(), "Gertrude Hillinger"));
        recipientContacts.add(ContactData.mock("Id_" + System.nanoTime(), "Margarita Pflanzenlieb"));
        recipientContacts.add(ContactData.mock("Id_" + System.nanoTime(), "Vater Baumann"));


        // Top-level messages of the first board, appended in this order: two regular messages, two
        // confirm messages, one poll message and one sick message.
        List<MessageData> messages = new ArrayList<>();

        // The nested lists are created before the messages that reference them, because each
        // message receives the list object when it is built.
        List<MessageData> answersOne = new ArrayList<>();
        List<MessageData> answersTwo = new ArrayList<>();
        List<MessageData> descendants = new ArrayList<>();
        List<PollOptionData> pollOptions = new ArrayList<>();

        // answersOne gets five entries, all referencing defaultContacts.get(1) and the whole
        // defaultContacts list. They differ only in title, text and one boolean argument.
        answersOne.add(MessageData.mock("Id_" + System.nanoTime(), "Answer", null, defaultContacts.get(1), defaultContacts, false, 1, 3, 4, true, true, true, "Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod tempor invidunt ut labore et dolore magna aliquyam erat, sed diam voluptua. At vero eos et accusam et justo duo dolores et ea rebum. Stet clita kasd gubergren, no sea takimata sanctus est Lorem ipsum dolor sit amet.", "message", null, null, null, null, false, false, null, null, false));
        answersOne.add(MessageData.mock("Id_" + System.nanoTime(), "Answer1", null, defaultContacts.get(1), defaultContacts, true, 1, 3, 4, true, true, true, "This is a mock answer, just for ui testing.", "message", null, null, null, null, false, false, null, null, false));
        answersOne.add(MessageData.mock("Id_" + System.nanoTime(), "Answer2", null, defaultContacts.get(1), defaultContacts, false, 1, 3, 4, true, true, true, "This is a mock answer, just for ui testing.", "message", null, null, null, null, false, false, null, null, false));
        answersOne.add(MessageData.mock("Id_" + System.nanoTime(), "Answer3", null, defaultContacts.get(1), defaultContacts, true, 1, 3, 4, true, true, true, "This is a mock answer, just for ui testing.", "message", null, null, null, null, false, false, null, null, false));
        answersOne.add(MessageData.mock("Id_" + System.nanoTime(), "Answer4", null, defaultContacts.get(1), defaultContacts, true, 1, 3, 4, true, true, true, "This is a mock answer, just for ui testing.", "message", null, null, null, null, false, false, null, null, false));

        // answersTwo gets a single entry, so the second message carries one nested answer.
        answersTwo.add(MessageData.mock("Id_" + System.nanoTime(), "Answer1", null, defaultContacts.get(1), defaultContacts, false, 1, 3, 4, true, true, true, "Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod tempor invidunt ut labore et dolore magna aliquyam erat, sed diam voluptua. At vero eos et accusam et justo duo dolores et ea rebum. Stet clita kasd gubergren, no sea takimata sanctus est Lorem ipsum dolor sit amet.", "message", null, null, null, null, false, false, null, null, false));

        // The same answersOne list object is passed in two argument positions.
        messages.add(MessageData.mock("Id_" + System.nanoTime(), "Message 1 with more Answers", null, defaultContacts.get(0), defaultContacts, true, 1, 2, 5, true, true, true, "Actual message to display with two answers", "https://www.google.com?q=somemessage", answersOne, answersOne, defaultContacts, null, false, false, null, null, true));

        messages.add(MessageData.mock("Id_" + System.nanoTime(), "Message 2 with one answer", null, defaultContacts.get(2), defaultContacts, true, 1, 2, 5, true, true, true, "Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod tempor invidunt ut labore et dolore magna aliquyam erat, sed diam voluptua. At vero eos et accusam et justo duo dolores et ea rebum. Stet clita kasd gubergren, no sea takimata sanctus est Lorem ipsum dolor sit amet. Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod tempor invidunt ut labore et dolore magna aliquyam erat, sed diam voluptua. At vero eos et accusam et justo duo dolores et ea rebum. Stet clita kasd gubergren, no sea takimata sanctus est Lorem ipsum dolor sit amet.", "https://www.google.com?q=somemessage", answersTwo, answersTwo, defaultContacts, null, false, false, null, null, true));

        /**
         * msg descendants
         */
        descendants.add(MessageData.mock("Id_" + System.nanoTime(), "Tochter Baumann", null, recipientContacts.get(4), null, true, 1, 0, 0, false, true, true, "This is a super hard answer to a confirmed message.", null, null, null, null, null, false, false, null, recipientContacts.get(4), true));
        // The multi-line text is joined with + into one string, and its \n breaks are part of the
        // value.
        descendants.add(MessageData.mock("Id_" + System.nanoTime(), "Tochter Hinterseer", null, recipientContacts.get(0), null, true, 1, 0, 0, false, true, true, "ABA HEIDSCHI,  BUMBEIDSCHl\n" +
                "\n" +
                "ABA HEIDSCHI,  BUMBEIDSCHl NUN SCHLAFE\n" +
                "\n" +
                "DER MONO Z\u00C4HLT AM HIMMEL DIE SCHAFE\n" +
                "\n" +
                "DIE SCHAFE SIND STERNE UNO BLINKEN DIR ZU\n" +
                "\n" +
                "KOMM SCHLIESS' DEINE AUGEN UNO TR\u00C4UM IN RUH-\n" +
                "\n" +
                " \n" +
                "\n" +
                "ABA HEIDSCHI,  BUMBEIDSCHl BUMM BUMM ABA HEIDSCHI,  BUMBEIDSCHl BUMM BUMM", null, null, null, null, null, false, false, null, recipientContacts.get(0), true));
        // The last three descendants share one title string, so titles cannot be used to tell
        // these entries apart.
        descendants.add(MessageData.mock("Id_" + System.nanoTime(), "Tochter Pflanzenlieb", null, recipientContacts.get(3), null, false, 1, 0, 0, false, true, true, "Die Magerwiesen-Margerite (Leucanthemum vulgare, Syn. L. ircutianum) ist eine Art der Gattung der Margeriten in der Familie der Korbbl\u00fctengew\u00e4chse (Asteraceae). Sie bildet mit mehreren anderen \u00e4hnlichen Arten die Artengruppe der Wiesen-Margeriten (Leucanthemum vulgare agg.)", null, null, null, null, null, false, false, null, recipientContacts.get(3), true));
        // These two entries pass null for the text argument, so code that reads this list must
        // handle a missing text.
        descendants.add(MessageData.mock("Id_" + System.nanoTime(), "Tochter Pflanzenlieb", null, recipientContacts.get(2), null, true, 1, 0, 0, false, true, true, null, null, null, null, null, null, false, false, null, recipientContacts.get(2), true));
        descendants.add(MessageData.mock("Id_" + System.nanoTime(), "Tochter Pflanzenlieb", null, recipientContacts.get(1), null, true, 1, 0, 0, false, true, true, null, null, null, null, null, null, false, false, null, recipientContacts.get(1), true));

        /**
         * Confirm Messages
         */
        messages.add(MessageData.mock("Id_" + System.nanoTime(), "Confirm Message", null, defaultContacts.get(0), recipientContacts, true, 2, 6, 17, false, false, true, "Look at all these epic confirmed answers!!!", null, null, descendants, recipientContacts, null, false, false, null, null, true));
        // Both confirm messages receive the same descendants and recipientContacts list objects.
        messages.add(MessageData.mock("Id_" + System.nanoTime(), "Confirm Message 2", null, defaultContacts.get(3), recipientContacts, true, 2, 33, 77, false, false, true, "This is a second mock confirm message to see all information on the message card.", "https://www.google.com?q=somepollmessage", null, descendants, recipientContacts, null, false, false, null, null, true));

        // Five poll options, each given a title, a number and a contact list. The numbers 3, 1, 6,
        // 4 and 2 sum to 16.
        pollOptions.add(PollOptionData.mock("Poll Option 1", 3, false, recipientContacts));
        pollOptions.add(PollOptionData.mock("Poll Option 2", 1, false, defaultContacts));
        pollOptions.add(PollOptionData.mock("Poll Option 3", 6, false, defaultContacts));
        pollOptions.add(PollOptionData.mock("Poll Option 4", 4, false, recipientContacts));
        pollOptions.add(PollOptionData.mock("Poll Option 5", 2, false, recipientContacts));
        // Only the poll message gets a non-null poll-options argument and has the first flag after
        // it set to true.
        messages.add(MessageData.mock("Id_" + System.nanoTime(), "Poll Message", null, defaultContacts.get(2), recipientContacts, true, 3, 12, 17, false, false, false, "This is a mock poll message, let's see how it is working.", null, null, null, null, pollOptions, true, false, null, null, true));
        // Only the sick message sets the second flag after the poll-options argument, and its
        // author comes from recipientContacts rather than defaultContacts.
        messages.add(MessageData.mock("Id_" + System.nanoTime(), "Sick Message", null, recipientContacts.get(0), defaultContacts, true, 4, 0, 0, false, false, false, "This is a sick message!", null, null, null, null, null, false, true, null, null, false));

        List<MessageData> additionalMessages = new ArrayList<>();
        // additionalMessages holds one message that again reuses the answersOne list object. It is
        // passed to the board separately from messages.
        additionalMessages.add(MessageData.mock("Id_" + System.nanoTime(), "Message 1", null, defaultContacts.get(0), defaultContacts, true, 1, 2, 5, true, true, true, "Actual message to display", "https://www.google.com?q=somemessage", answersOne, answersOne, defaultContacts, null, false, false, null, null, true));


        // First board: combines defaultContacts, the six messages and additionalMessages, and
        // passes null as the final argument.
        PinboardData hblaPinboard = PinboardData.mock("pinboardId-HBLA A1", "HBLA A1", "HBLA Linz", "HBLA A1 Pinboard", "https://www.google.at?q=HBLA-Linz", 3, defaultContacts, messages, additionalMessages, null);

        // Stored under the id the board reports, not under its display name.
        mockSource.put(hblaPinboard.id(), hblaPinboard);


        // The second board gets its own four contacts but fresh empty message lists, so it carries
        // no messages.
        List<ContactData> htlContactData = new ArrayList<>();
        htlContactData.add(ContactData.mock("Id_" + System.nanoTime(), "Contact Two Admin"));
        htlContactData.add(ContactData.mock("Id_" + System.nanoTime(), "Contact Two 0"));
        htlContactData.add(ContactData.mock("Id_" + System.nanoTime(), "Contact Two 1"));
        htlContactData.add(ContactData.mock("Id_" + System.nanoTime(), "Contact Two 2"));

        PinboardData htlPinboard = PinboardData.mock("pinboardId-HTL B2", "HTL B2", "HTL Leonding", "HTL B2 Pinboard", "https://www.google.at?q=HTL-Leonding", 4, htlContactData, new ArrayList<>(), new ArrayList<>(), null);

        mockSource.put(htlPinboard.id(), htlPinboard);
    }

    @Override
    public void getPinboards(UseCase.RequestValues values, final GetPinBoardsCallback callback) {

        // Copies the map's values into a new list on every call, so removing from the list does
        // not touch the map, but the PinboardData objects themselves are the stored ones. HashMap
        // iteration order is unspecified, so board order is not guaranteed. The callback runs
        // synchronously on the caller's thread.
        callback.onPinboardsLoaded(new ArrayList<PinboardData>(mockSource.values()), true);

    }

    /**
     * Does nothing, so the stored boards stay in place.
     */
    @Override
    public void deleteAllPinboards() {

    }

    @Override
    public ListDataSource<PinboardData> getLoaderDataSource() {
        // Returns null, so this source gives callers no paged ListDataSource.
        return null;
    }

    /**
     * Does nothing here.
     */
    @Override
    public void setCacheDirty() {

    }
}
