/*
 * Hosts the pinboard list screen: onCreate inflates the layout, titles the app bar and places a
 * new PinboardFragment into the pinboard container. The activity handles the settings menu item
 * itself and leaves add-child unconsumed so the fragment's own menu handler receives it.
 */
package com.melvitra.edugroup.hallo.pinboards;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.ParentActivity;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.settings.SettingsActivity;

/**
 * Hosts the fragment showing the pinboard list.
 */
public final class PinboardActivity extends ParentActivity {
    private static final String TAG = "PinboardActivity";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinboard);
        ButterKnife.bind(this);

        showDefaultAppBar(getString(R.string.pinboard_title), null);

        ParentHallo.get().uiNavigator().showFragment(R.id.pinboard_container, PinboardFragment.newInstance());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting_addchild, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false for add_child lets Android pass the item on to the fragment; settings
        // and any other id return true and stop here.
        switch (item.getItemId()) {
            case R.id.setting:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.add_child:
                // Handled by the fragment
                return false;
        }
        return true;
    }

    @Override
    public void updateToolbar(String title, String subtitle, Integer navigationIcon) {
        // Subtitle and icon are set only when non-null, so passing null keeps what the action bar
        // showed before instead of clearing it.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            if (subtitle != null) {
                getSupportActionBar().setSubtitle(subtitle);
            }
            if (navigationIcon != null) {
                getSupportActionBar().setHomeAsUpIndicator(navigationIcon);
            }
        }
    }

    @Override
    public void showToolbar() {

    }

    @Override
    public void hideToolbar() {

    }
}
