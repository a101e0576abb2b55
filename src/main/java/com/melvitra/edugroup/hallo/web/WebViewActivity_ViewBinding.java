/*
 * Binds four views of a WebViewActivity to its fields by looking each id up under a root view, and
 * clears those fields again in unbind. The one-argument constructor uses the activity window's
 * decor view as that root. Unbind may run only once, because a second call throws.
 */
package com.melvitra.edugroup.hallo.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvitra.edugroup.hallo.R;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    public WebViewActivity_ViewBinding(WebViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing under the root view; the quoted text names the
        // field in that error.
        target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'title'", TextView.class);
        // The subtitle is fetched as a plain View, with no type cast, unlike the other three
        // fields.
        target.subtitle = Utils.findRequiredView(source, R.id.tv_toolbar_subtitle, "field 'subtitle'");
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the stored target before the fields makes a second unbind hit the guard above.
        this.target = null;

        target.webView = null;
        target.title = null;
        target.subtitle = null;
        target.toolbar = null;
    }
}
