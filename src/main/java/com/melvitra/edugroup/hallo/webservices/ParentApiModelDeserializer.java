package com.melvitra.edugroup.hallo.webservices;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.melvitra.edugroup.hallo.webservices.model.BannerData;
import com.melvitra.edugroup.hallo.webservices.model.BaseUserData;
import com.melvitra.edugroup.hallo.webservices.model.ContactData;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;
import com.melvitra.edugroup.hallo.webservices.model.PinboardData;
import com.melvitra.edugroup.hallo.webservices.model.PollOptionData;
import com.melvitra.edugroup.hallo.webservices.model.UserAuthData;
import com.melvitra.support.webservices.ApiModel;
import com.melvitra.support.webservices.GenericApiModelDeserializer;

/**
 * The Deserializer for Objects holding a JSON representing a sub type of {@link ApiModel}
 * used for JSON data received from the parent RESTful services.
 */
public final class ParentApiModelDeserializer<T extends ApiModel>
        extends GenericApiModelDeserializer {

    /**
     * Returns an instance of the specified sub type implementation of ApiModel.
     *
     * <p>
     *     The type of the ApiModel object is defined by the constants defined within
     *     {@link ItemTypes}.
     * </p>
     *
     * @param json Element from which the {@link ApiModel} is deserialized.
     * @param gson {@link Gson} to deserialize the {@link ApiModel} itself and nested classes.
     * @param type Used to identify the right class of {@link ApiModel}.
     */
    @Override
    protected ApiModel getApiItem(JsonElement json, Gson gson, int type) {
        // Case labels must be compile-time constants, so the ItemTypes fields stay static final. A
        // new subtype needs both a constant and a case here.
        switch (type) {
            case ItemTypes.TYPE_BASEUSER:
                return gson.fromJson(json, BaseUserData.class);
            case ItemTypes.TYPE_USERAUTH:
                return gson.fromJson(json, UserAuthData.class);
            case ItemTypes.TYPE_MESSAGE:
                return gson.fromJson(json, MessageData.class);
            case ItemTypes.TYPE_PINBOARD:
                return gson.fromJson(json, PinboardData.class);
            case ItemTypes.TYPE_CONTACT:
                return gson.fromJson(json, ContactData.class);
            case ItemTypes.TYPE_POLLOPTION:
                return gson.fromJson(json, PollOptionData.class);
            case ItemTypes.TYPE_BANNER:
                return gson.fromJson(json, BannerData.class);
        }

        // An unknown type is not an error. It is only logged at info level and then parsed as the
        // base ApiModel, which drops subtype fields by Gson's default of ignoring unknown members.
        // Casting that result to a subtype fails at runtime.
        Log.i("[getApiItem]", "no type defined");

        return gson.fromJson(json, ApiModel.class);
    }
}
