package com.melvitra.support.webservices;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An answer carrying a list. Its elements are declared as ApiModel, so each one's "type" field
 * picks its class.
 */
public class ApiListResponse<T extends ApiModel> extends ApiResponse {

    @SerializedName("list")
    private List<ApiModel> list;

    @SuppressWarnings("unchecked")
    public List<T> list() {
        return (List<T>) (List<?>) list;
    }
}
