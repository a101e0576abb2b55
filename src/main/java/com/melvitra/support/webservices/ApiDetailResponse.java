package com.melvitra.support.webservices;

import com.google.gson.annotations.SerializedName;

/**
 * An answer carrying one object. It is declared as ApiModel, so its "type" field picks the class;
 * detail() returns null when the answer has none.
 */
public class ApiDetailResponse<T extends ApiModel> extends ApiResponse {

    @SerializedName("detail")
    private ApiModel detail;

    @SuppressWarnings("unchecked")
    public T detail() {
        return (T) detail;
    }
}
