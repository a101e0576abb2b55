/*
 * Drives the startup screen: it holds the view between takeView and dropView, asks for the
 * required permissions through Dexter when none has been answered yet, then calls the view's
 * permissionCheckFinished, and checkLoginState runs GetApplicationState through the UseCaseHandler
 * and turns the resulting state into one of four view navigation calls. Each entry point and
 * callback returns early while the view is null, so results arriving after dropView are ignored.
 * The static EdugroupActivity.permissionPermanentlyDenied is shared state: it is written from each
 * Dexter report and read on the next permission check.
 */
package com.melvitra.edugroup.hallo.startup;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.melvitra.edugroup.hallo.application.EdugroupActivity;
import com.melvitra.edugroup.hallo.application.EdugroupHallo;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.startup.domain.usecase.GetApplicationState;
import com.melvitra.support.domain.UseCase;
import com.melvitra.support.domain.UseCaseHandler;

import java.util.List;

/**
 * Takes care of checking user's login state.
 */
public final class StartupPresenter implements StartupContract.Presenter {

    private static final String TAG = "StartupPresenter";
    private static final boolean DEBUG = EdugroupHallo.debugLog();

    private final UseCaseHandler useCaseHandler;

    /**
     * Null before takeView and after dropView; every path that calls the view checks it first.
     */
    @Nullable
    private StartupContract.View view;


    StartupPresenter(@NonNull UseCaseHandler useCaseHandler) {
        this.useCaseHandler = useCaseHandler;
    }

    @Override
    public void takeView(StartupContract.View view) {
        this.view = view;
    }

    @Override
    public void dropView() {
        this.view = null;
    }

    @Override
    public void checkLoginState() {
        if (view == null) { return; }
        if (DEBUG) { Log.v(TAG, "[checkLoginState]"); }
        // A new GetApplicationState is built on each call with the application's user data source;
        // its RequestValues carries no arguments.
        useCaseHandler.execute(
                new GetApplicationState(ParentHallo.get().userDataSource()),
                new GetApplicationState.RequestValues(),
                new UseCase.UseCaseCallback<GetApplicationState.ResponseValues>() {
                    @Override
                    public void onSuccess(GetApplicationState.ResponseValues response) {
                        // The view may have been dropped while the use case was running, so it is
                        // checked again before navigating.
                        if (view == null) { return; }
                        if (DEBUG) { Log.v(TAG, "[checkLoginState.onSuccess] " + response); }
                        // Each of the four StartUpState values maps to one view call; a value with
                        // no case here would lead to no navigation at all.
                        switch (response.applicationState) {
                            case USER_SIGNED_IN:
                                view.onUserIsLoggedInShowHome();
                                break;
                            case USER_SIGNED_OUT:
                                view.onShowUserAuthentication();
                                break;
                            case APP_OFFLINE:
                                view.onShowApplicationOfflineHint();
                                break;
                            case USER_NOT_VALIDATED:
                                view.onShowUserNotValidated();
                                break;
                        }
                    }

                    @Override
                    public void onError(GetApplicationState.ResponseValues response) {
                        if (view == null) { return; }
                        if (DEBUG) { Log.v(TAG, "[checkLoginState.onError] " + response); }
                        // Every error leads to the authentication screen.
                        view.onShowUserAuthentication();
                    }
                }
        );
    }


    @Override
    public void checkPermissionsAndProceed(final Boolean areAllPermissionsGranted, final Activity activity) {
        if (view == null) { return; }
        // Null means no permission answer exists yet. Example: the first call passes null with
        // permissionPermanentlyDenied false, so Dexter asks; its report then calls back with true
        // or false, which takes the else branch and finishes.
        if (areAllPermissionsGranted == null) {
            // A permission denied for good earlier is not asked for again; the check finishes at
            // once.
            if (EdugroupActivity.permissionPermanentlyDenied) {
                view.permissionCheckFinished();
            } else {
                /**
                 * Dexter framework: once the request is answered, the permission check runs again
                 */
                invokePermissionRequest(activity);
            }
        } else {
            view.permissionCheckFinished();
        }
    }


    /**
     * Requests every permission from EdugroupActivity.getRequiredPermissions on the given
     * activity; onSameThread has Dexter deliver the listener calls on the calling thread.
     */
    private void invokePermissionRequest(final Activity activity) {
        Dexter.withActivity(activity)
                .withPermissions(EdugroupActivity.getRequiredPermissions())
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(@NonNull MultiplePermissionsReport report) {
                        if (view == null) { return; }
                        Log.v(TAG, "Permissioninfo:\nAllGranted: " + report.areAllPermissionsGranted() + ", AnyPermanentlyDenied: " + report.isAnyPermissionPermanentlyDenied());
                        // Stored before the recursive call so later checks skip the request after
                        // a permanent denial.
                        EdugroupActivity.permissionPermanentlyDenied = report.isAnyPermissionPermanentlyDenied();
                        // The report's answer is a primitive boolean, never null, so this call
                        // always ends in permissionCheckFinished instead of another request.
                        checkPermissionsAndProceed(report.areAllPermissionsGranted(), activity);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissionRequests, PermissionToken token) {
                        // No rationale is shown; the request simply goes on to the system dialog.
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();
    }
}
