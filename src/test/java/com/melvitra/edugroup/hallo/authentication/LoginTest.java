package com.melvitra.edugroup.hallo.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.melvitra.edugroup.hallo.AppRun;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.pinboards.PinboardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppRun {

    static final String ANNA = "anna.muster@example.org";

    static String text(int id) {
        return app().getString(id);
    }

    static String error(Activity screen, int container) {
        CharSequence error = ((TextInputLayout) screen.findViewById(container)).getError();
        return error == null ? null : error.toString();
    }

    static void toastShown(int id) {
        waitUntil("toast " + text(id), () -> text(id).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginChecksTheFormAndOpensTheAccountsPinboards() {
        Activity login = startApp();
        click(login, R.id.login_button);
        assertEquals(text(R.string.login_error_username), error(login, R.id.input_login_container));
        type(login, R.id.login_email, ANNA);
        click(login, R.id.login_button);
        assertEquals(text(R.string.login_error_password), error(login, R.id.input_password_container));
        assertEquals(null, error(login, R.id.input_login_container));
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
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Lena Muster", ((TextView) list.getChildAt(0).findViewById(R.id.pinboard_name1)).getText().toString());
        assertEquals("Paul Muster", ((TextView) list.getChildAt(1).findViewById(R.id.pinboard_name1)).getText().toString());
    }
}
