/*
 * Checks the required permissions and, while any is missing, shows a dialog that either asks again
 * through Dexter or opens the app's settings page when a permission was denied for good. After
 * each Dexter answer the check runs again against the real grant state, so the dialog keeps
 * returning until all permissions are granted or the user picks the negative button. The static
 * EdugroupActivity.permissionPermanentlyDenied is written from each Dexter report and decides
 * which path the positive button takes. The context passed in must be an Activity.
 */
package com.melvitra.edugroup.hallo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.EdugroupActivity;

import java.util.List;

public class PermissionUtil {

    private static final String TAG = "PermissionUtil";

    /**
     * Returns true only when the flag is false but every required permission is in fact granted;
     * returns false when the flag is true or when the dialog was shown.
     */
    public static boolean checkPermissionAndProceed(final boolean areAllPermissionsGranted, Context context) {
        // The cast requires an Activity; the dialog, settings screen and Dexter request all need
        // one.
        final Activity activity = (Activity) context;
        if (areAllPermissionsGranted) {
            return false;
        }
        if (!needAdditionalPermissions(activity)) {
            return true;
        }

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getResources().getString(R.string.permissions));
        alertDialogBuilder.setMessage(context.getResources().getString(R.string.allowPermissions));

        // The positive button picks its path from the stored permanent-denial flag.
        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.allow), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (EdugroupActivity.permissionPermanentlyDenied) {
                    Toast.makeText(context, "Bitte akzeptieren Sie die Berechtigung in den Einstellungen!", Toast.LENGTH_LONG).show();
                    final Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.fromParts("package", context.getPackageName(), null));
                    // The settings screen's result comes back to the activity under
                    // EdugroupActivity.RC_PERMISSION.
                    activity.startActivityForResult(i, EdugroupActivity.RC_PERMISSION);
                } else {
                    invokePermissionRequest(context);
                }
            }
        });
        alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.end), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Passing true returns false at once, so the negative button closes the dialog
                // with no further step.
                checkPermissionAndProceed(true, context);
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        return false;
    }

    private static boolean needAdditionalPermissions(Activity activity) {
        // Returns on the first missing permission and logs only that one.
        for (String permission : EdugroupActivity.getRequiredPermissions()) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                Log.w(TAG, permission + " has not been granted.");
                return true;
            }
        }
        return false;
    }


    /**
     * Same Dexter request as the presenter's, but its answer always goes back into the dialog
     * check.
     */
    private static void invokePermissionRequest(final Context context) {
        Dexter.withActivity((Activity) context)
                .withPermissions(EdugroupActivity.getRequiredPermissions())
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(@NonNull MultiplePermissionsReport report) {
                        Log.v(TAG, "Permissioninfo:\nAllGranted: " + report.areAllPermissionsGranted() + ", AnyPermanentlyDenied: " + report.isAnyPermissionPermanentlyDenied());
                        EdugroupActivity.permissionPermanentlyDenied = report.isAnyPermissionPermanentlyDenied();
                        // False is passed whatever the report says, so the actual grant state is
                        // checked again by needAdditionalPermissions.
                        checkPermissionAndProceed(false, context);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissionRequests, PermissionToken token) {
                        // No rationale is shown; the request goes on to the system dialog.
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();
    }
}
