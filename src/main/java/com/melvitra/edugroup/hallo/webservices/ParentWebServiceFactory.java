package com.melvitra.edugroup.hallo.webservices;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Factory class {@link WebServices} for Java objects to define a RESTful service interface.
 */
@SuppressWarnings({"deprecation", "WeakerAccess"})
public class ParentWebServiceFactory {

    private final static String TAG = "ParentWebServiceFactory";

    private ParentWebServiceFactory() {}

    /**
     * Gets an instance of {@link ParentWebServiceImpl} used as {@link WebServices} implementation.
     */
    public static WebServices get(final @NonNull Context context) {
        // A new instance is created on every call and nothing is cached; callers must keep their
        // own reference to share state.
        return new ParentWebServiceImpl(context);
    }
}
