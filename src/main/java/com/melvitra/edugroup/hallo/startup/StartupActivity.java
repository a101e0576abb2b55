package com.melvitra.edugroup.hallo.startup;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.EdugroupActivity;
import com.melvitra.edugroup.hallo.application.EdugroupHallo;
import com.melvitra.edugroup.hallo.application.ParentActivity;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.authentication.AuthenticationActivity;
import com.melvitra.edugroup.hallo.pinboards.PinboardActivity;
import com.melvitra.edugroup.hallo.utils.ToastUtil;
import com.melvitra.support.domain.UseCaseHandler;

import java.util.List;

/**
 * StartupActivity is displayed as initial screen before the dashboard.
 * It starts the user authentication process if the user is not signed in.
 */
public final class StartupActivity extends ParentActivity implements StartupContract.View {

    private static final String TAG = "StartupActivity";
    /**
     * Read once at class load; changing the debug setting later has no effect on this class.
     */
    private static final boolean DEBUG = EdugroupHallo.debugLog();

    /**
     * The presenter outlives no single resume: it gets the view in onResume and loses it in
     * onDestroy.
     */
    private StartupPresenter presenter = new StartupPresenter(UseCaseHandler.getInstance());

    /**
     * Set once this screen has asked for the permissions; its answer leads on to the login check.
     */
    private boolean permissionCheckStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
    }


    @Override
    protected void onResume() {
        super.onResume();
        presenter.takeView(this);
        // Runs on the first resume only: the resume after the permission dialog closes must not
        // ask again or start a second login check. Null means no permission request has been
        // made yet, so a request is made unless an earlier result recorded a permanent denial.
        if (!permissionCheckStarted) {
            permissionCheckStarted = true;
            presenter.checkPermissionsAndProceed(null, this);
        }
    }


    @Override
    protected void onDestroy() {
        // Dropped before super so presenter callbacks that arrive after destruction find no view
        // and return.
        presenter.dropView();
        super.onDestroy();
    }

    @Override
    public void onUserIsLoggedInShowHome() {
        if (DEBUG) { Log.v(TAG, "[onUserIsLoggedInShowHome]"); }
        /**
         * Extras from a cloud message may provide intents to start instead of the home screen.
         */
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The application decides which intents a cloud message leads to. Null or empty falls
            // through to the pinboard.
            final Intent[] resultIntents = ((ParentHallo) getApplication()).onCloudMessage(extras);
            if (resultIntents != null && resultIntents.length > 0) {
                startActivities(resultIntents);
                registerForPush(this);
                finish();
                return;
            }
        }
        /**
         * By default send user to PinboardActivity
         */
        startActivity(new Intent(this, PinboardActivity.class));
        registerForPush(this);
        // Removes the startup screen from the back stack, so Back from the pinboard does not
        // return here.
        finish();
    }


    @Override
    public void onShowUserAuthentication() {
        if (DEBUG) { Log.v(TAG, "[onShowUserAuthentication]"); }
        startActivity(new Intent(this, AuthenticationActivity.class));
        finish();
    }


    @Override
    public void onShowApplicationOfflineHint() {
        if (DEBUG) { Log.v(TAG, "[onShowApplicationOfflineHint]"); }
        ToastUtil.showOne(this, getString(R.string.connection_error));
        // Opens the system network operator settings and closes startup. The check runs again when
        // the app is reopened.
        startActivity(new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS));
        finish();
    }


    @Override
    public void onShowUserNotValidated() {
        if (DEBUG) { Log.v(TAG, "[onShowUserNotValidated]"); }
        /**
         * Start authentication activity with extra "validated" set to false.
         */
        final Intent authenticationIntent = new Intent(this, AuthenticationActivity.class);
        authenticationIntent.putExtra(AuthenticationActivity.KEY_VALIDATED, false);
        startActivity(authenticationIntent);
        // Closing startup leaves the authentication screen as the only way back in.
        finish();
    }


    @Override
    public void permissionCheckFinished() {
        // Called by the presenter once the permission step ends. The login state is checked only
        // after that.
        presenter.checkLoginState();
    }

    private void checkPermissionAndProceed(final Boolean areAllPermissionsGranted) {
        if (areAllPermissionsGranted == null) {
            if (EdugroupActivity.permissionPermanentlyDenied) {
                presenter.checkLoginState();
            } else {
                /**
                 * Dexter framework: on task finish checkLoginState will be invoked
                 */
                invokePermissionRequest();
            }
        } else {
            presenter.checkLoginState();
        }
    }


    private void invokePermissionRequest() {
        Dexter.withActivity(this)
                .withPermissions(getRequiredPermissions())
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(@NonNull MultiplePermissionsReport report) {
                        Log.v(TAG, "Permissioninfo:\nAllGranted: " + report.areAllPermissionsGranted() + ", AnyPermanentlyDenied: " + report.isAnyPermissionPermanentlyDenied());
                        EdugroupActivity.permissionPermanentlyDenied = report.isAnyPermissionPermanentlyDenied();
                        checkPermissionAndProceed(report.areAllPermissionsGranted());
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissionRequests, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();
    }

    /**
     * No-op overrides; toolbar requests have no effect on this screen.
     */
    @Override
    public void updateToolbar(final String title, final String subtitle, final Integer resId) {}

    @Override
    public void hideToolbar() {}

    @Override
    public void showToolbar() {}
}
