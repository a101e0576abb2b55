package com.melvitra.support.webservices;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * Deserializes a JSON object declared as ApiModel into the class its integer field "type" names.
 * Subclasses map the type to a class in getApiItem. The Gson handed to them reads the API's date
 * format and has no ApiModel adapter, so parsing as ApiModel there does not come back here.
 */
public abstract class GenericApiModelDeserializer implements JsonDeserializer<ApiModel> {

    private final Gson gson = new GsonBuilder()
            .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .create();

    @Override
    public ApiModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (!json.isJsonObject()) {
            throw new JsonParseException("ApiModel must be a JSON object: " + json);
        }
        final JsonElement type = json.getAsJsonObject().get("type");
        return getApiItem(json, gson, type == null || type.isJsonNull() ? 0 : type.getAsInt());
    }

    protected abstract ApiModel getApiItem(JsonElement json, Gson gson, int type);
}
