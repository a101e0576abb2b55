package com.melvitra.edugroup.hallo.utils;

import android.content.Intent;

import com.melvitra.edugroup.hallo.application.EdugroupHallo;
import com.melvitra.edugroup.hallo.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class IntentUtil {

    /**
     * Creates and returns a new chooser intent.
     *
     * @return The generated chooser intent
     */
    public static Intent getChooser() {
        List<Intent> cameraIntents = new ArrayList<>();
        final String[] mimeTypes = {"image/*", "application/pdf"};

        // Filesystem
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

        // Chooser
        Intent chooser = Intent.createChooser(galleryIntent, "Foto oder Datei anh\u00e4ngen?");
        // cameraIntents is always empty, so no extra initial intents are added.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray());

        return chooser;
    }

    /**
     * Generate an intent containing the website title and url address.
     *
     * @param url   The website url
     * @param title The website title
     * @return The generated website intent
     */
    public static Intent getWebIntent(String url, String title) {
        // Any reader of this intent must use the same two extra keys.
        Intent webIntent = new Intent(EdugroupHallo.base(), WebViewActivity.class);
        webIntent.putExtra("website_address", url);
        webIntent.putExtra("website_title", title);

        return webIntent;
    }

}
