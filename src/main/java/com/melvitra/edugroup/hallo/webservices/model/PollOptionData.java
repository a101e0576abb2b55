/*
 * Gson-mapped poll answer with a title, a count, a chosen flag and the contacts who voted. It
 * comes either from JSON or from MessageData.setPollOptionData, which builds one per plain string.
 * The title is kept Java-escaped: setTitle escapes it and getTitle unescapes it, so a title set as
 * Say "hi" comes back unchanged.
 */
package com.melvitra.edugroup.hallo.webservices.model;

import com.google.gson.annotations.SerializedName;
import com.melvitra.support.webservices.ApiModel;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class PollOptionData extends ApiModel {

    public static final int TYPE = 6;

    @SerializedName("itemproviderid")
    private Integer itemProviderId;

    @SerializedName("detailtype")
    private Integer detailtype;

    @SerializedName("title")
    private String title;

    /**
     * The primitive fields nr and chosen default to 0 and false when their keys are absent.
     */
    @SerializedName("nr")
    private int nr;

    @SerializedName("chosen")
    private boolean chosen;

    @SerializedName("contacts")
    private List<ContactData> votedUsers;

    public Integer getItemProviderId() {
        return itemProviderId;
    }

    public Integer getDetailtype() {
        return detailtype;
    }

    /**
     * Unescapes with no catch, so a malformed unicode escape in the stored title makes this throw
     * IllegalArgumentException.
     */
    public String getTitle() { return StringEscapeUtils.unescapeJava(title); }

    public int getNr() {
        return nr;
    }

    public boolean isChosen() {
        return chosen;
    }

    public List<ContactData> getVotedUsers() {
        return votedUsers;
    }

    /**
     * Escapes control characters, newlines included, and non-ASCII characters. Pass plain text so
     * it is not escaped twice.
     */
    public void setTitle(String title){
        this.title = StringEscapeUtils.escapeJava(title);
    }

    @Override
    public String toString() {
        return "PollOptionData{" +
                ", itemProviderId=" + itemProviderId +
                ", detailtype=" + detailtype +
                ", title='" + title + '\'' +
                ", nr=" + nr +
                ", chosen=" + chosen +
                '}';
    }

    /**
     * Assigns title directly, so it must already be in the escaped stored form. itemProviderId and
     * detailtype stay null.
     */
    public static PollOptionData mock(String title, int nr, boolean chosen, List<ContactData> votedUsers) {
        PollOptionData pollOptionData = new PollOptionData();
        pollOptionData.title = title;
        pollOptionData.nr = nr;
        pollOptionData.chosen = chosen;
        pollOptionData.votedUsers = votedUsers;
        return pollOptionData;
    }
}
