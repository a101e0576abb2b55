/*
 * Checks a signed-out start: startApp must land on AuthenticationActivity, with the login fragment
 * in its root view and a login button present.
 */
package com.melvitra.edugroup.hallo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melvitra.edugroup.hallo.authentication.AuthenticationActivity;
import com.melvitra.edugroup.hallo.authentication.AuthenticationFragment;

import org.junit.Test;

public class StartupTest extends AppRun {

    @Test
    public void signedOutStartShowsTheLoginForm() {
        Activity shown = startApp();
        assertTrue(shown instanceof AuthenticationActivity);
        AuthenticationActivity authentication = (AuthenticationActivity) shown;
        // The fragment check matters beyond the activity type, because this screen also hosts the
        // registration, registration-state and welcome fragments.
        assertTrue(authentication.getSupportFragmentManager().findFragmentById(R.id.root_view) instanceof AuthenticationFragment);
        assertNotNull(shown.findViewById(R.id.login_button));
    }
}
