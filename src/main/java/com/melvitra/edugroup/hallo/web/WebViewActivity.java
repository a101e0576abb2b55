/*
 * Shows one web page in a WebView: onCreate sets up the layout and the default app bar with an up
 * button, then loads the address. The toolbar callbacks pass straight through to the inherited app
 * bar methods.
 */
package com.melvitra.edugroup.hallo.web;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.ParentActivity;

/**
 * Shows a web page inside the app, for devices without Custom Tabs. The page address and the
 * toolbar title come from the extras "website_address" and "website_title"
 * (IntentUtil.getWebIntent).
 */
public class WebViewActivity extends ParentActivity {

    protected WebView webView;
    protected TextView title;
    protected View subtitle;
    protected Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);

        // getStringExtra gives null when the title extra is missing, and that null is passed on as
        // the title.
        showDefaultAppBar(getIntent().getStringExtra("website_title"), null);
        showUpButton(R.drawable.nav_back);

        webView.loadUrl(getIntent().getStringExtra("website_address"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button set by showUpButton reports android.R.id.home; it is handled as a back
        // press, returning to the screen below.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateToolbar(String title, String subtitle, Integer navigationIcon) {
        showDefaultAppBar(title, subtitle);
        // A null icon keeps the up button already shown, such as nav_back from onCreate.
        if (navigationIcon != null) {
            showUpButton(navigationIcon);
        }
    }

    @Override
    public void hideToolbar() {
        hideAppBar();
    }

    @Override
    public void showToolbar() {
        showAppBar();
    }
}
