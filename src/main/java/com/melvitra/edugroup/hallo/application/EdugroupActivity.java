/*
 * Base activity that keeps the app-wide UiNavigator pointed at whichever activity was created or
 * resumed last, and gives subclasses helpers for the shared app bar layout. getRequiredPermissions
 * picks the runtime permission set by Android API level, and RC_PERMISSION and the static denied
 * flag are kept alongside it for the code that requests them. showDefaultAppBar installs the
 * toolbar as the support action bar, lets the window draw behind a transparent status bar, and
 * then resizes the app bar once layout is done. showUpButton only acts after an action bar has
 * been set. The toolbar methods of UiNavigator.AppActivity are left to concrete subclasses.
 */
package com.melvitra.edugroup.hallo.application;

import android.Manifest;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.utils.DimensionUtil;

public abstract class EdugroupActivity extends AppCompatActivity implements UiNavigator.AppActivity {
    private static final String TAG = "EdugroupActivity";
    public static final int RC_PERMISSION = 5;
    /**
     * Static, so one value is shared by every activity instance for the life of the process.
     */
    public static boolean permissionPermanentlyDenied = false;

    /**
     * API 33 and up returns only the notification posting permission; 30 to 32 returns the two
     * network permissions; anything older adds external storage read and write to those two.
     */
    public static String[] getRequiredPermissions() {
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            return new String[]{
                Manifest.permission.POST_NOTIFICATIONS
            };
        } else if (android.os.Build.VERSION.SDK_INT >= 30) {
            return new String[]{
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
            };
        } else {
            return new String[]{
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (EdugroupHallo.base() != null && EdugroupHallo.base().uiNavigator() != null) {
            // Guarded because the application or its navigator may not exist yet; when both do,
            // this activity becomes the navigation target as soon as it is created.
            EdugroupHallo.base().uiNavigator().setCurrentActivity(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering again on resume moves the navigator back to this activity after another one
        // was in front.
        EdugroupHallo.base().uiNavigator().setCurrentActivity(this);
    }

    /**
     * Updating the default toolbar. Please make sure to include the default_appbar.xml into your
     * layout to guarantee the functionality.
     *
     * @param title    The title of the toolbar
     * @param subtitle If subtitle is null or empty, it will be hidden. Otherwise shown.
     */
    public void showDefaultAppBar(String title, String subtitle) {
        final AppBarLayout appBarLayout = findViewById(R.id.appbar);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        final TextView toolbarTitle = findViewById(R.id.tv_toolbar_title);
        final TextView toolbarSubtitle = findViewById(R.id.tv_toolbar_subtitle);
        if (appBarLayout == null || toolbar == null || toolbarTitle == null || toolbarSubtitle == null) {
            Log.e(TAG, "to show the default app bar, please also include \"default_appbar.xml\" in your layout file");
            return;
        }

        setSupportActionBar(toolbar);

        toolbarTitle.setText(title);
        toolbarSubtitle.setText(subtitle);
        // Both null and "" hide the subtitle, and GONE also removes the space it would take in the
        // layout.
        toolbarSubtitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // With these flags the content is laid out under the status bar, which is why the app
        // bar's height and top padding are adjusted below.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the sizing runs once, on the first layout pass, and not again
                // after every later layout.
                appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int statusBarHeight = DimensionUtil.getStatusBarHeight(EdugroupActivity.this);
                CoordinatorLayout.LayoutParams clp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                // Example: an action bar of 56dp and a status bar of 24dp give an app bar 80dp
                // tall with 24dp top padding, so the toolbar sits just below the status bar. The
                // cast requires the app bar's parent to be a CoordinatorLayout.
                clp.height = DimensionUtil.getActionBarHeight(EdugroupActivity.this) + statusBarHeight;
                appBarLayout.setLayoutParams(clp);
                appBarLayout.setPadding(0, statusBarHeight, 0, 0);
            }
        });
    }

    public void hideAppBar() {
        final AppBarLayout appBarLayout = findViewById(R.id.appbar);
        if (appBarLayout == null) {
            Log.e(TAG, "couldn't find app bar layout!");
            return;
        }
        appBarLayout.setVisibility(View.GONE);
    }

    public void showAppBar() {
        final AppBarLayout appBarLayout = findViewById(R.id.appbar);
        if (appBarLayout == null) {
            Log.e(TAG, "couldn't find app bar layout!");
            return;
        }
        appBarLayout.setVisibility(View.VISIBLE);
    }

    public void showUpButton(int drawableIcon) {
        // getSupportActionBar returns null until an action bar exists, for example after
        // showDefaultAppBar; in that case the call does nothing.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(drawableIcon);
        }
    }
}
