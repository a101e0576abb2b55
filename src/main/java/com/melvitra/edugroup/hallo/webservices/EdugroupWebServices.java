package com.melvitra.edugroup.hallo.webservices;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

/**
 * Neither field is assigned here; subclasses must set both before making any call.
 */
@SuppressWarnings("deprecation")
abstract class EdugroupWebServices {

    /**
     * Serializes and deserializes Java objects to/from JSON.
     */
    protected Gson gson;

    /**
     * An Hyper text transfer protocol (HTTP) client.
     */
    protected OkHttpClient okHttpClient;
}
