/*
 * Covers parent registration started from the login screen. It checks the form, the server's
 * refusals, the screen that waits for validation, the welcome screen after validation, and the
 * sheet that resends the confirmation mail or deletes the registration. fill types seven values
 * into the form in a fixed order. register runs one complete valid registration up to the state
 * screen, and noConfirmationMail opens the sheet and taps one choice. Helpers and the known
 * account come from AccountTest, and mail links and sessions are checked against the test server.
 */
package com.melvitra.edugroup.hallo.authentication;

import static com.melvitra.edugroup.hallo.authentication.AccountTest.error;
import static com.melvitra.edugroup.hallo.authentication.AccountTest.shown;
import static com.melvitra.edugroup.hallo.authentication.AccountTest.text;
import static com.melvitra.edugroup.hallo.authentication.AccountTest.toastShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitra.edugroup.hallo.AppRun;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.pinboards.PinboardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

public class RegistrationTest extends AppRun {

    /** Fills the registration form: first and last name, e-mail twice, password twice, child code. */
    static void fill(Activity screen, String... values) {
        // Values match fields by position; fewer than seven throw ArrayIndexOutOfBoundsException,
        // and any extras are ignored.
        int[] fields = {R.id.register_fname, R.id.register_lname, R.id.register_email, R.id.register_repeatemail,
                R.id.register_pw, R.id.register_repeatpw, R.id.register_code};
        for (int i = 0; i < fields.length; i++) type(screen, fields[i], values[i]);
    }

    /** Registers a new parent through the login screen's form; returns the screen, showing the registration state. */
    Activity register(String mail, String code) {
        Activity screen = startApp();
        click(screen, R.id.login_register);
        fill(screen, "Eva", "Neu", mail, mail, "Passwort1", "Passwort1", code);
        ((CheckBox) screen.findViewById(R.id.register_agb_cb)).setChecked(true);
        // The terms box is ticked first; without it the submission only shows a toast, as the
        // first test shows.
        click(screen, R.id.register_complete_btn);
        // The registration goes to the server, so the state screen may appear only after its
        // answer.
        waitUntil("the registration state screen", () -> shown(screen) instanceof RegistrationStateFragment);
        return screen;
    }

    /** Taps one of the two choices of the "no confirmation e-mail" sheet. */
    static void noConfirmationMail(Activity screen, int choice) {
        click(screen, R.id.no_confirmation_email);
        // The latest dialog is taken as the sheet, and choice is the id of one of its two buttons.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(choice).performClick();
        waitUntil("the sheet closed", () -> !sheet.isShowing());
    }

    @Test
    public void registrationFormChecksTheFieldsAndShowsTheServersRefusals() {
        Activity screen = startApp();
        click(screen, R.id.login_register);
        assertTrue(shown(screen) instanceof RegistrationFragment);
        // An empty form must put the first-name error on its container.
        click(screen, R.id.register_complete_btn);
        assertEquals(text(R.string.register_fname_error), error(screen, R.id.register_fname_container));
        // An address without a dot after the @ must be refused as invalid.
        fill(screen, "Eva", "Neu", "eva@example", "eva@example", "Passwort1", "Passwort1", "Z9D4-KF2");
        click(screen, R.id.register_complete_btn);
        assertEquals(text(R.string.register_email_invalid_error), error(screen, R.id.register_email_container));
        // passwort1 is refused while Passwort1 later passes, so the only difference the password
        // rule sees here is the capital letter.
        fill(screen, "Eva", "Neu", "eva@example.org", "eva@example.org", "passwort1", "passwort1", "Z9D4-KF2");
        click(screen, R.id.register_complete_btn);
        assertEquals(text(R.string.register_pw_invalid), error(screen, R.id.register_pw_container));
        // Here the error is on the password again, not the e-mail, so this address passed the
        // e-mail check.
        fill(screen, "Eva", "Neu", "eva@example.schule", "eva@example.schule", "passwort1", "passwort1", "Z9D4-KF2");
        click(screen, R.id.register_complete_btn);
        assertEquals(text(R.string.register_pw_invalid), error(screen, R.id.register_pw_container));
        // Each of the next two cases changes only the repeated field, so its mismatch error must
        // appear on the repeat container.
        fill(screen, "Eva", "Neu", "eva@example.org", "eve@example.org", "Passwort1", "Passwort1", "Z9D4-KF2");
        click(screen, R.id.register_complete_btn);
        assertEquals(text(R.string.register_email_not_match_error), error(screen, R.id.register_repeatemail_container));
        fill(screen, "Eva", "Neu", "eva@example.org", "eva@example.org", "Passwort1", "Passwort2", "Z9D4-KF2");
        click(screen, R.id.register_complete_btn);
        assertEquals(text(R.string.register_pw_not_match_error), error(screen, R.id.register_repeatpw_container));
        fill(screen, "Eva", "Neu", "eva@example.org", "eva@example.org", "Passwort1", "Passwort1", "Z9D4-KF2");
        click(screen, R.id.register_complete_btn);
        // With every field valid, the unticked terms box stops the submission with a toast.
        toastShown(R.string.register_agb_not_checked);
        ((CheckBox) screen.findViewById(R.id.register_agb_cb)).setChecked(true);

        // From here the server answers: an address in use, an unknown code and an overused code
        // each set an error on their field, so waits replace plain asserts.
        fill(screen, "Anna", "Muster", AccountTest.ANNA, AccountTest.ANNA, "Passwort1", "Passwort1", "Z9D4-KF2");
        click(screen, R.id.register_complete_btn);
        waitUntil("mail in use", () -> text(R.string.register_email_already_used).equals(error(screen, R.id.register_email_container)));
        fill(screen, "Eva", "Neu", "eva@example.org", "eva@example.org", "Passwort1", "Passwort1", "AAAA-BBB");
        click(screen, R.id.register_complete_btn);
        waitUntil("wrong code", () -> text(R.string.register_code_invalid_error).equals(error(screen, R.id.register_code_container)));
        fill(screen, "Eva", "Neu", "eva@example.org", "eva@example.org", "Passwort1", "Passwort1", "F2G7-VB3");
        click(screen, R.id.register_complete_btn);
        waitUntil("code overused", () -> text(R.string.register_code_overused_error).equals(error(screen, R.id.register_code_container)));
        // None of these refusals may sign anyone in.
        assertFalse(ParentHallo.get().userDataSource().isUserSignedIn());

        // A valid new registration shows the missing-validation toast and moves on to the state
        // screen.
        fill(screen, "Ben", "Neu", "ben.neu@example.org", "ben.neu@example.org", "Neu12345", "Neu12345", "Z9D4-KF2");
        click(screen, R.id.register_complete_btn);
        toastShown(R.string.missing_validation_error);
        waitUntil("the registration state screen", () -> shown(screen) instanceof RegistrationStateFragment);
    }

    @Test
    public void aValidatedRegistrationLeadsThroughTheWelcomeToThePinboards() throws Exception {
        String mail = "eva.frei@example.org";
        Activity screen = register(mail, "H6J3-QS5");
        // After registering, the account is signed in but not validated.
        toastShown(R.string.user_needs_validate);
        assertTrue(ParentHallo.get().userDataSource().isUserSignedIn());
        // Clearing the toast record makes the next toastShown prove that the check button showed a
        // fresh toast.
        ShadowToast.reset();
        click(screen, R.id.check_register_state);
        toastShown(R.string.user_needs_validate);
        assertTrue(shown(screen) instanceof RegistrationStateFragment);

        // The link in the first mail to the new address is opened with a plain GET. It must answer
        // 200, after which the check button finds the account validated.
        String link = server.outbox().stream().filter(m -> m.recipient().equals(mail)).findFirst().get().link();
        assertEquals(200, ((HttpURLConnection) new URL(link).openConnection()).getResponseCode());
        click(screen, R.id.check_register_state);
        waitUntil("the welcome screen", () -> shown(screen) instanceof WelcomeFragment);
        assertTrue(ParentHallo.get().userDataSource().isUserValidated());
        click(screen, R.id.lets_go_btn);
        Activity pinboards = follow();
        assertTrue(pinboards instanceof PinboardActivity);
        assertTrue(screen.isFinishing());
        RecyclerView list = pinboards.findViewById(R.id.rv_pinboards);
        // The new account must show exactly one pinboard.
        waitUntil("Lea's pinboard", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theSheetResendsTheMailAndDeletesTheRegistration() throws Exception {
        String mail = "eva.klein@example.org";
        register(mail, "Z9D4-KF2");
        // A new start with the unvalidated account still signed in reopens the state screen, not
        // the login form.
        Activity screen = startApp();
        assertTrue(shown(screen) instanceof RegistrationStateFragment);

        noConfirmationMail(screen, R.id.resend_email);
        toastShown(R.string.registration_email_resent);
        // Resending adds a second VALIDATION mail for the same address.
        assertEquals(2, server.outbox().stream().filter(m -> m.recipient().equals(mail) && m.kind().equals("VALIDATION")).count());

        // The session is captured before deletion, so the server call afterwards can show it was
        // ended.
        String[] session = appSession();
        noConfirmationMail(screen, R.id.delete_registartion);
        waitUntil("the login form", () -> shown(screen) instanceof AuthenticationFragment);
        toastShown(R.string.registration_deleted);
        assertFalse(ParentHallo.get().userDataSource().isUserSignedIn());
        assertEquals(20, callServer("GET", "account/profile", session));
    }

    @Test
    public void aFailedDeletionIsShownAndLeavesTheScreen() throws Exception {
        Activity screen = register("eva.viel@example.org", "P4G1-NG8");
        // Cancelling the account on the server first makes the app's own deletion fail; the app
        // shows the general error and stays on the state screen.
        assertEquals(200, callServer("DELETE", "account/cancel", appSession()));
        noConfirmationMail(screen, R.id.delete_registartion);
        toastShown(R.string.overall_error);
        assertTrue(shown(screen) instanceof RegistrationStateFragment);
    }
}
