package com.melvitra.support.webservices;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every API answer. When success is false, code and message tell why.
 */
public class ApiResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    public boolean success() {
        return success;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
