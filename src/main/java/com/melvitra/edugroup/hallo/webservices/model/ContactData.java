/*
 * Gson-mapped contact entry with a provider id, a detail type, a title and a subtitle, plus a
 * selection flag the app changes through setSelected. The id constructor and mock build entries
 * without JSON. MessageData.setReceivers uses the id constructor to make one entry per receiver
 * string.
 */
package com.melvitra.edugroup.hallo.webservices.model;

import com.google.gson.annotations.SerializedName;
import com.melvitra.support.webservices.ApiModel;

public class ContactData extends ApiModel {

    public static final int TYPE = 5;

    public ContactData() {
        super();
    }

    public ContactData(String id) {
        super(id);
    }

    @SerializedName("itemproviderid")
    private Integer itemProviderId;

    @SerializedName("detailtype")
    private Integer detailtype;

    @SerializedName("title")
    private String title;

    /**
     * The JSON key subtitle is stored here, so getParentTitle returns the subtitle text.
     */
    @SerializedName("subtitle")
    private String parentTitle;

    private boolean isSelected = false;

    public Integer getItemProviderId() {
        return itemProviderId;
    }

    public Integer getDetailtype() {
        return detailtype;
    }

    public String getTitle() {
        return title;
    }

    public String getParentTitle() { return parentTitle; }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTitle(String title) { this.title = title; }

    @Override
    public String toString() {
        return "ContactData{" +
                ", itemProviderId=" + itemProviderId +
                ", detailtype=" + detailtype +
                ", title='" + title + '\'' +
                '}';
    }

    /**
     * Test helper: passes id to the ApiModel constructor and sets only the title. Every other field
     * keeps its default.
     */
    public static ContactData mock(String id, String title){
        ContactData contactData = new ContactData(id);
        contactData.title = title;
        return contactData;
    }
}
