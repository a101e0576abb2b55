package com.melvitra.support.webservices;

import com.google.gson.annotations.SerializedName;

/**
 * Base of every object the API exchanges. The JSON field "type" names the concrete class (see
 * GenericApiModelDeserializer). The fields are not final, so Gson fills them.
 */
public class ApiModel {

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private int type;

    public ApiModel() {
    }

    public ApiModel(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public int type() {
        return type;
    }
}
