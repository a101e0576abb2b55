/*
 * Gson-mapped pinboard holding naming details, a message count, a link and a code. It also holds
 * its contacts, its open and closed messages and its users as nested models. MessageData in turn
 * holds a PinboardData, so the two types nest inside each other. The only declared constructor
 * takes an id, which it passes to ApiModel. Callers either build an instance from an id or through
 * mock, or get one from JSON.
 */
package com.melvitra.edugroup.hallo.webservices.model;

import com.google.gson.annotations.SerializedName;
import com.melvitra.support.webservices.ApiModel;

import java.util.List;

public class PinboardData extends ApiModel {

    public static final int TYPE = 2;

    @SerializedName("itemproviderid")
    private Integer itemProviderId;

    @SerializedName("detailtype")
    private Integer detailtype;

    @SerializedName("school")
    private String school;

    @SerializedName("pinboard_name")
    private String pinboardName;

    @SerializedName("title")
    private String title;

    @SerializedName("subtitle")
    private String subtitle;

    /**
     * This is a boxed Integer, so it is null when nr_messages is absent.
     */
    @SerializedName("nr_messages")
    private Integer nrMessages;

    @SerializedName("pinboard_link")
    private String pinboardLink;

    @SerializedName("contacts")
    private List<ContactData> contactsForMessages;

    @SerializedName("open_messages")
    private List<MessageData> openMessages;

    @SerializedName("closed_messages")
    private List<MessageData> closedMessages;

    /**
     * Users arrive under the JSON key users as BaseUserData entries.
     */
    @SerializedName("users")
    private List<BaseUserData> userSettingList;

    @SerializedName("code")
    private String code;

    public Integer getItemProviderId() {
        return itemProviderId;
    }

    public Integer getDetailtype() {
        return detailtype;
    }

    public String getSchool() {
        return school;
    }

    public String getPinboardName() {
        return pinboardName;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Integer getNrMessages() {
        return nrMessages;
    }

    public String getPinboardLink() {
        return pinboardLink;
    }

    public List<ContactData> getContactsForMessages() {
        return contactsForMessages;
    }

    public List<MessageData> getOpenMessages() {
        return openMessages;
    }

    public List<MessageData> getClosedMessages() {
        return closedMessages;
    }

    public List<BaseUserData> getUserSettingList() {
        return userSettingList;
    }

    public String getCode() {
        return code;
    }

    /**
     * As the only declared constructor, it leaves callers no no-argument form. Every other field
     * starts null.
     */
    public PinboardData(String id) {
        super(id);
    }

    /**
     * Nested lists print through each element's toString, so open and closed messages print in
     * full, including their own pinboard field.
     */
    @Override
    public String toString() {
        return "PinboardData{" +
                ", itemProviderId=" + itemProviderId +
                ", detailtype=" + detailtype +
                ", school='" + school + '\'' +
                ", pinboardName='" + pinboardName + '\'' +
                ", title='" + title + '\'' +
                ", nrMessages=" + nrMessages +
                ", pinboardLink='" + pinboardLink + '\'' +
                ", contactsForMessages=" + contactsForMessages +
                ", openMessages=" + openMessages +
                ", closedMessages=" + closedMessages +
                ", userSettingList=" + userSettingList +
                '}';
    }

    /**
     * Test builder that assigns fields directly. The int nrMessages is boxed into the Integer
     * field, and itemProviderId, detailtype, subtitle and code stay null. Lists are stored by
     * reference, so later changes to the caller's lists show through the getters.
     */
    public static PinboardData mock(String id, String title, String school, String pinboardName,
                                    String pinboardLink, int nrMessages,
                                    List<ContactData> contactsForMessages,
                                    List<MessageData> openMessages,
                                    List<MessageData> closedMessages,
                                    List<BaseUserData> userSettingList) {
        PinboardData pinboardData = new PinboardData(id);
        pinboardData.title = title;
        pinboardData.school = school;
        pinboardData.pinboardName = pinboardName;
        pinboardData.pinboardLink = pinboardLink;
        pinboardData.nrMessages = nrMessages;
        pinboardData.contactsForMessages = contactsForMessages;
        pinboardData.openMessages = openMessages;
        pinboardData.closedMessages = closedMessages;
        pinboardData.userSettingList = userSettingList;
        return pinboardData;
    }
}
