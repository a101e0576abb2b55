/*
 * Turns web URLs in a TextView's text into tappable links; addLinks marks them and
 * LinkMovementMethod makes taps open them.
 */
package com.melvitra.edugroup.hallo.utils;

import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

public final class LinkifyUtil {

    private LinkifyUtil() {}

    public static void makeLinksClickable(TextView view) {
        view.setLinksClickable(true);
        view.setAutoLinkMask(Linkify.WEB_URLS);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        Linkify.addLinks(view, Linkify.WEB_URLS);
    }
}
