/*
 * Gson-mapped settings payload holding a list of parents as BaseUserData and a list of pinboards
 * as PinboardData, read from the parents and pinboards keys. It declares no TYPE constant and no
 * constructor, only getters and toString.
 */
package com.melvitra.edugroup.hallo.webservices.model;

import com.google.gson.annotations.SerializedName;
import com.melvitra.support.webservices.ApiModel;

import java.util.List;

public class SettingsData extends ApiModel {

    @SerializedName("parents")
    private List<BaseUserData> parents;

    @SerializedName("pinboards")
    private List<PinboardData> pinboardData;


    public List<BaseUserData> getParents() {
        return parents;
    }

    public List<PinboardData> getPinboardData() {
        return pinboardData;
    }

    @Override
    public String toString() {
        return "SettingsData{" +
                "parents=" + parents +
                ", pinboardData=" + pinboardData +
                '}';
    }
}
