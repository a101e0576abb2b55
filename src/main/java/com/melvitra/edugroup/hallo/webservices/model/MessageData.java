/*
 * Gson-mapped message with nested pinboard, sender, receivers, answers and poll options, plus
 * fields for polls, absence and confirmation. Text is stored Java-escaped: setTitle and setMessage
 * escape it but keep real newlines, and getTitle and getMessage unescape it again, returning the
 * raw text if unescaping fails. setReceivers and setPollOptionData build ContactData and
 * PollOptionData objects from plain strings, so a new message can be filled from user input. mock
 * assigns fields directly for tests and does no escaping.
 */
package com.melvitra.edugroup.hallo.webservices.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.melvitra.support.webservices.ApiModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class MessageData extends ApiModel {

    public static final int TYPE = 1;

    public MessageData() {
        super();
    }

    public MessageData(String id) {
        super(id);
    }

    @SerializedName("pinboard")
    private PinboardData pinboard;

    @SerializedName("itemproviderid")
    private Integer itemProviderId;

    @SerializedName("detailtype")
    private Integer detailtype;

    @SerializedName("title")
    private String title;

    @SerializedName("date")
    private Date date;

    @SerializedName("date_reminder")
    private Date dateReminder;

    @SerializedName("sender")
    private ContactData sender;

    @SerializedName("selected_receivers")
    private List<ContactData> receivers;

    @SerializedName("unread")
    private Boolean unread;

    @SerializedName("messageType")
    private Integer messageType;

    @SerializedName("confirmed")
    private Integer confirmed;

    @SerializedName("nr")
    private Integer nr;

    @SerializedName("all_students")
    private Boolean allStudents;

    @SerializedName("received")
    private Boolean received;

    @SerializedName("answer_allowed")
    private Boolean answerAllowed;

    @SerializedName("message")
    private String message;

    @SerializedName("link")
    private String link;

    @SerializedName("filename_client")
    private String attachmentName;

    @SerializedName("answers")
    private List<MessageData> answers;

    @SerializedName("confirmation")
    private Boolean isConfirmation;

    /**
     * Confirmed receivers arrive as MessageData entries but unconfirmed ones as ContactData, so
     * the two lists hold different element types.
     */
    @SerializedName("confirmed_receivers")
    private List<MessageData> confirmedReceivers;

    @SerializedName("unconfirmed_receivers")
    private List<ContactData> unconfirmedReceivers;

    /**
     * This field is read from the JSON key pool and is a primitive, so a missing key gives false.
     */
    @SerializedName("pool")
    private boolean isPoll;

    @SerializedName("options")
    private List<PollOptionData> pollOptionData;

    @SerializedName("multiple_choice")
    private Boolean multipleChoice;

    @SerializedName("sick")
    private Boolean sick;

    @SerializedName("date_absent")
    private Date dateAbsent;

    @SerializedName("confirmed_by")
    private ContactData confirmedBy;

    @SerializedName("has_message")
    private Boolean hasMessage;

    /**
     * This is a primitive int, so a missing nr_days_shown gives 0 rather than null.
     */
    @SerializedName("nr_days_shown")
    private int activeDays;

    @SerializedName("closed")
    private Boolean closed;

    public PinboardData getPinboard() {
        return pinboard;
    }

    public Integer getItemProviderId() {
        return itemProviderId;
    }

    public Integer getDetailtype() {
        return detailtype;
    }

    public String getTitle() {
        // A null or empty title returns null, not an empty string. Otherwise the stored escaped
        // text is unescaped, so a stored Say \"hi\" comes back as Say "hi".
        if (TextUtils.isEmpty(title)) return null;
        return safeUnescapeIfPossible(title);
    }

    public Date getDate() {
        return date;
    }

    public Date getDateReminder() {
        return dateReminder;
    }

    public ContactData getSender() {
        return sender;
    }

    public List<ContactData> getReceivers() {
        return receivers;
    }

    public Boolean getUnread() {
        return unread;
    }

    public void setUnread(Boolean unread) {
        this.unread = unread;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public Integer getConfirmed() {
        return confirmed;
    }

    public Integer getNr() {
        return nr;
    }

    public Boolean getAllStudents() {
        return allStudents;
    }

    public Boolean getReceived() {
        return received;
    }

    public Boolean getAnswerAllowed() {
        return answerAllowed;
    }

    public String getMessage() {
        // Same rule as getTitle: null or empty gives null, anything else is unescaped.
        if(TextUtils.isEmpty(message)) return null;
        return safeUnescapeIfPossible(message);
    }

    private String safeUnescapeIfPossible(String s) {
        try {
            return StringEscapeUtils.unescapeJava(s);
        } catch (IllegalArgumentException ignored) {
            return s;
        }
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public List<MessageData> getAnswers() {
        return answers;
    }

    public Boolean getConfirmation() {
        return isConfirmation;
    }

    public List<MessageData> getConfirmedReceivers() {
        return confirmedReceivers;
    }

    public List<ContactData> getUnconfirmedReceivers() {
        return unconfirmedReceivers;
    }

    public boolean isPoll() {
        return isPoll;
    }

    public List<PollOptionData> getPollOptionData() {
        return pollOptionData;
    }

    public Boolean getMultipleChoice() {
        return multipleChoice;
    }

    public Boolean getSick() {
        return sick;
    }

    public Date getDateAbsent() {
        return dateAbsent;
    }

    public ContactData getConfirmedBy() {
        return confirmedBy;
    }

    public Boolean getHasMessage() {
        return hasMessage;
    }

    public int getActiveDays() {
        return activeDays;
    }

    /**
     * Returns the boxed value, which is null when the closed key was absent. Unboxing it in a
     * condition would then throw.
     */
    public Boolean isClosed() {
        return closed;
    }

    private static String fixedStringEscape(String s) {
        // Always escaping our string
        String escaped = StringEscapeUtils.escapeJava(s);
        // But not String "\n"
        return escaped.replaceAll("\\\\n", "\n");
    }

    /**
     * Pass plain text here, because text that is already escaped would be escaped a second time.
     */
    public void setTitle(String title) {
        this.title = fixedStringEscape(title);
    }

    /**
     * Replaces any earlier receivers with a new list in input order. Each string goes to the
     * ContactData(String) constructor, so only that value is set and titles stay null. An empty
     * input gives an empty, non-null list.
     */
    public void setReceivers(List<String> names) {
        this.receivers = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            ContactData contactData = new ContactData(names.get(i));
            this.receivers.add(contactData);
        }
    }

    /**
     * Stores the message in the same escaped form as setTitle, keeping real newlines.
     */
    public void setMessage(String message) {
        this.message = fixedStringEscape(message);
    }

    public void setAnswerAllowed(Boolean answerAllowed) {
        this.answerAllowed = answerAllowed;
    }

    public void setConfirmation(Boolean confirmation) {
        isConfirmation = confirmation;
    }

    public void setPoll(boolean poll) {
        isPoll = poll;
    }

    /**
     * Replaces the options with one PollOptionData per non-empty string, in input order. Exact
     * empty strings are dropped but whitespace-only ones are kept, so ["Yes", "", "No"] gives two
     * options. PollOptionData.setTitle escapes each title and, unlike fixedStringEscape, also
     * turns newlines into backslash-n.
     */
    public void setPollOptionData(List<String> optionData) {
        pollOptionData = new ArrayList<>();
        for (int i = 0; i < optionData.size(); i++) {
            if (!optionData.get(i).equals("")) {
                PollOptionData option = new PollOptionData();
                option.setTitle(optionData.get(i));
                pollOptionData.add(option);
            }
        }
    }

    public void setMultipleChoice(Boolean multipleChoice) {
        this.multipleChoice = multipleChoice;
    }

    public void setSick(Boolean sick) {
        this.sick = sick;
    }

    public void setDateAbsent(Date dateAbsent) {
        this.dateAbsent = dateAbsent;
    }

    public void setConfirmedBy(ContactData confirmedBy) {
        this.confirmedBy = confirmedBy;
    }

    public void setDate(Date date) { this.date = date; }

    /**
     * Prints the stored title and message fields, so the output shows the escaped form, not what
     * the getters return.
     */
    @Override
    public String toString() {
        return "MessageData{" +
                ", itemProviderId=" + itemProviderId +
                ", detailtype=" + detailtype +
                ", title='" + title + '\'' +
                ", date=" + date +
                ", sender=" + sender +
                ", receivers=" + receivers +
                ", unread=" + unread +
                ", messageType=" + messageType +
                ", confirmed=" + confirmed +
                ", nr=" + nr +
                ", allStudents=" + allStudents +
                ", received=" + received +
                ", answerAllowed=" + answerAllowed +
                ", message='" + message + '\'' +
                ", link='" + link + '\'' +
                ", answers=" + answers +
                ", isConfirmation=" + isConfirmation +
                ", confirmedReceivers=" + confirmedReceivers +
                ", unconfirmedReceivers=" + unconfirmedReceivers +
                ", isPoll=" + isPoll +
                ", pollOptionData=" + pollOptionData +
                ", multipleChoice=" + multipleChoice +
                ", sick=" + sick +
                ", dateAbsent=" + dateAbsent +
                ", confirmedBy=" + confirmedBy +
                ", hasMessage=" + hasMessage +
                ", closed=" + closed +
                ", pinboard=" + pinboard +
                '}';
    }

    /**
     * Test builder that assigns fields directly and skips setTitle and setMessage, so title and
     * message must already be in the stored escaped form. Primitive arguments are boxed into the
     * Boolean and Integer fields. pinboard, itemProviderId, detailtype, dateReminder,
     * attachmentName, isConfirmation, isPoll, activeDays and closed keep their defaults.
     */
    public static MessageData mock(String id, String title, Date date, ContactData sender,
                                   List<ContactData> receivers, boolean unread, int messageType,
                                   int confirmed, int nr, boolean allStudents, boolean received,
                                   boolean answerAllowed, String message, String link,
                                   List<MessageData> answers, List<MessageData> confirmedReceivers,
                                   List<ContactData> unconfirmedReceivers,
                                   List<PollOptionData> pollOptionData, boolean multipleChoice,
                                   boolean sick, Date dateAbsent, ContactData confirmedBy, boolean hasMessage) {
        MessageData messageData = new MessageData(id);
        messageData.title = title;
        messageData.date = date;
        messageData.sender = sender;
        messageData.receivers = receivers;
        messageData.unread = unread;
        messageData.messageType = messageType;
        messageData.confirmed = confirmed;
        messageData.nr = nr;
        messageData.allStudents = allStudents;
        messageData.received = received;
        messageData.answerAllowed = answerAllowed;
        messageData.message = message;
        messageData.link = link;
        messageData.answers = answers;
        messageData.confirmedReceivers = confirmedReceivers;
        messageData.unconfirmedReceivers = unconfirmedReceivers;
        messageData.pollOptionData = pollOptionData;
        messageData.multipleChoice = multipleChoice;
        messageData.sick = sick;
        messageData.dateAbsent = dateAbsent;
        messageData.confirmedBy = confirmedBy;
        messageData.hasMessage = hasMessage;
        return messageData;
    }
}
