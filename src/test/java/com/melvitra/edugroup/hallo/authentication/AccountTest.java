/*
 * Walks the account flows through the real screens. These are the login form checks and the
 * account's pinboards, the startup permission prompt and offline hint, a recreated login screen,
 * password reset, logout, and a session the server ended. Small helpers read strings,
 * TextInputLayout errors, the fragment in the authentication screen's root view, and shown toasts;
 * RegistrationTest reuses several of them. Server-side effects are checked through the server's
 * stored push token, its mail outbox, and direct API calls made with a captured session.
 */
package com.melvitra.edugroup.hallo.authentication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.textfield.TextInputLayout;
import com.karumi.dexter.DexterActivity;
import com.melvitra.edugroup.hallo.AppRun;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.EdugroupActivity;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.pinboards.PinboardActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class AccountTest extends AppRun {

    /**
     * RegistrationTest also uses this account as the address already in use.
     */
    static final String ANNA = "anna.muster@example.org";

    static String text(int id) {
        return app().getString(id);
    }

    /**
     * Returns the error text of the TextInputLayout with id container, or null when none is set,
     * so a cleared error compares equal to null.
     */
    static String error(Activity screen, int container) {
        CharSequence error = ((TextInputLayout) screen.findViewById(container)).getError();
        return error == null ? null : error.toString();
    }

    /** The fragment the authentication screen shows. */
    static Fragment shown(Activity screen) {
        // Casts to AuthenticationActivity, so any other screen throws ClassCastException.
        return ((AuthenticationActivity) screen).getSupportFragmentManager().findFragmentById(R.id.root_view);
    }

    static void toastShown(int id) {
        // Polls, because some toasts follow a server answer; showedToast matches any toast shown
        // so far, not only the latest.
        waitUntil("toast " + text(id), () -> ShadowToast.showedToast(text(id)));
    }

    @Test
    public void loginChecksTheFormAndOpensTheAccountsPinboards() {
        Activity login = startApp();
        // An empty form shows the username error. Once an e-mail is typed, the password error
        // appears and the username error is cleared.
        click(login, R.id.login_button);
        assertEquals(text(R.string.login_error_username), error(login, R.id.input_login_container));
        type(login, R.id.login_email, ANNA);
        click(login, R.id.login_button);
        assertEquals(text(R.string.login_error_password), error(login, R.id.input_password_container));
        assertNull(error(login, R.id.input_login_container));
        // A wrong password gives the credentials toast and leaves no one signed in.
        type(login, R.id.login_password, "Geheim999+");
        click(login, R.id.login_button);
        toastShown(R.string.login_error_credentials_not_match);
        assertFalse(ParentHallo.get().userDataSource().isUserSignedIn());

        type(login, R.id.login_password, "Geheim123+");
        click(login, R.id.login_button);
        Activity pinboards = follow();
        assertTrue(pinboards instanceof PinboardActivity);
        assertTrue(login.isFinishing());
        assertEquals(ANNA, ParentHallo.get().userDataSource().getEmail());
        assertTrue(ParentHallo.get().userDataSource().isUserValidated());
        RecyclerView list = pinboards.findViewById(R.id.rv_pinboards);
        waitUntil("Anna's two pinboards", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Measuring and laying out with fixed bounds makes RecyclerView create its child views
        // without a window. Children 0 and 1 then hold the two pinboards in order.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Lena Muster", ((TextView) list.getChildAt(0).findViewById(R.id.pinboard_name1)).getText().toString());
        assertEquals("Paul Muster", ((TextView) list.getChildAt(1).findViewById(R.id.pinboard_name1)).getText().toString());
    }

    /**
     * Same query as in PushTest, but it passes the future's checked exceptions on to the caller.
     */
    static List<WorkInfo> pushWork() throws Exception {
        return WorkManager.getInstance(app()).getWorkInfosByTag("PUSH_TOKEN_UPDATE_WORKER_TAG").get();
    }

    @Test
    public void startAsksForThePermissionThenGoesByTheLoginState() throws Exception {
        try {
            // A plain MAIN intent without the launcher category.
            launchStartup(new Intent(Intent.ACTION_MAIN));
            Activity permission = follow();
            // The notification permission is requested from Dexter's own activity.
            assertTrue(permission instanceof DexterActivity);
            ShadowActivity.PermissionsRequest asked = shadowOf(permission).getLastRequestedPermission();
            assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, asked.requestedPermissions);
            // The next started activity is the system's permission-request dialog.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app()).getNextStartedActivity().getAction());
            // The test answers with a denial.
            permission.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            // The dialog closes and the start screen resumes: it neither asks again nor checks the login state twice.
            started.get(0).pause().resume();
            Activity login = follow();
            assertTrue(shown(login) instanceof AuthenticationFragment);
            // Waits a little over 300 ms; after that no further activity may have started, so the
            // login form was opened only once.
            long answered = System.currentTimeMillis();
            waitUntil("a moment for a second answer", () -> System.currentTimeMillis() > answered + 300);
            assertNull(shadowOf(app()).getNextStartedActivity());

            type(login, R.id.login_email, ANNA);
            type(login, R.id.login_password, "Geheim123+");
            click(login, R.id.login_button);
            assertTrue(follow() instanceof PinboardActivity);
            waitUntil("the push token sent", () -> server.pushToken(ANNA) != null);

            // A new start with the account signed in goes straight to the pinboards and queues a
            // second token entry.
            assertTrue(startApp() instanceof PinboardActivity);
            assertEquals(2, pushWork().size());

            // A null active network makes the connectivity shadow report no connection.
            shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            // Offline the start shows the hint (a toast and the network settings), not the login form.
            Activity offline = launchStartup(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            // The start must open the network operator settings and show the connection-error
            // toast.
            assertEquals(Settings.ACTION_NETWORK_OPERATOR_SETTINGS, waitForStartedActivity().getAction());
            assertEquals(text(R.string.connection_error), ShadowToast.getTextOfLatestToast());
            assertTrue(offline.isFinishing());
            // Being offline does not sign the user out.
            assertTrue(ParentHallo.get().userDataSource().isUserSignedIn());
        } finally {
            // The static flag outlives this test, so it is reset to false whatever the outcome.
            EdugroupActivity.permissionPermanentlyDenied = false;
        }
    }

    @Test
    public void aRecreatedLoginScreenKeepsItsFragmentsAndBackStack() {
        Activity login = startApp();
        click(login, R.id.login_register);
        ActivityController<? extends Activity> screen = started.get(started.size() - 1);
        // recreate destroys and rebuilds the activity through its controller; the fragment manager
        // must restore the registration fragment and the back stack.
        screen.recreate();
        Activity again = screen.get();
        assertTrue(shown(again) instanceof RegistrationFragment);
        // Two back-stack entries are restored after one screen was opened from the login form.
        assertEquals(2, ((AuthenticationActivity) again).getSupportFragmentManager().getBackStackEntryCount());
        again.onBackPressed();
        assertTrue(shown(again) instanceof AuthenticationFragment);
        // With the login form showing, Back does not finish the screen; it asks the user to press
        // Back again instead.
        again.onBackPressed();
        assertFalse(again.isFinishing());
        assertEquals(text(R.string.press_back_again_to_exit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordResetNeedsAKnownAddress() {
        Activity login = startApp();
        click(login, R.id.login_forgot_password);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with an empty field keeps the dialog open and sets the error on the input
        // container.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("Geben Sie Ihre E-Mail Adresse ein.",
                ((TextInputLayout) dialog.findViewById(R.id.forgot_password_container)).getError().toString());
        ((TextView) dialog.findViewById(R.id.forgot_password_input)).setText("niemand@example.org");
        // An unknown address closes the dialog and shows only the general error.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        toastShown(R.string.overall_error);

        click(login, R.id.login_forgot_password);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.forgot_password_input)).setText(ANNA);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toastShown(R.string.password_reset);
        // The server's outbox must hold a PASSWORD_RESET mail for the account.
        assertTrue(server.outbox().stream().anyMatch(mail -> mail.kind().equals("PASSWORD_RESET") && mail.recipient().equals(ANNA)));
    }

    @Test
    public void logoutEndsTheSessionClearsThePushTokenAndShowsTheLoginForm() throws Exception {
        Activity pinboards = login(ANNA, "Geheim123+");
        waitUntil("the push token at the server", () -> server.pushToken(ANNA) != null);
        shadowOf(pinboards).clickMenuItem(R.id.setting);
        Activity settings = follow();
        // The session is captured before logout, so the call afterwards can show it no longer
        // works.
        String[] session = appSession();
        click(settings, R.id.logout);
        Activity login = follow();
        assertTrue(login instanceof AuthenticationActivity);
        assertEquals(text(R.string.settings_logout_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(pinboards.isFinishing() && settings.isFinishing());
        assertFalse(ParentHallo.get().userDataSource().isUserSignedIn());
        // The old session's profile request is expected to answer 20, not the 200 live sessions
        // get in these tests.
        assertEquals(20, callServer("GET", "account/profile", session));
        assertNull(server.pushToken(ANNA));
    }

    @Test
    public void aSessionTheServerEndedLogsTheUserOut() throws Exception {
        Activity pinboards = login(ANNA, "Geheim123+");
        // Ends the session on the server only. The app's next server call, adding a child code,
        // must then log the user out with the credentials toast.
        assertEquals(200, callServer("PUT", "account/logout", appSession()));
        shadowOf(pinboards).clickMenuItem(R.id.add_child);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.input_code)).setText("Z9D4-KF2");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity login = follow();
        assertTrue(login instanceof AuthenticationActivity);
        assertEquals(text(R.string.credentials_error), ShadowToast.getTextOfLatestToast());
        assertTrue(pinboards.isFinishing());
        assertFalse(ParentHallo.get().userDataSource().isUserSignedIn());
    }
}
