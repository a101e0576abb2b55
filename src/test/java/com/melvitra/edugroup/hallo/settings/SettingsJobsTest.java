/*
 * Exercises the settings screen opened from the pinboard list's menu. It covers the
 * email-notification switch against the flag the server stores, the errors that put the switch
 * back, the translation language list, and the pinboard spinner with the parents of the chosen
 * child. It also covers the feedback mail and the info pages. One test calls the
 * LoadPinboardsForSpinner use case through UseCaseHandler with an inline data source, to check how
 * a list ends when a later page has no pinboards. Server outages and the offline state come from
 * StandInRun.
 */
package com.melvitra.edugroup.hallo.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.data.source.PinboardDataSource;
import com.melvitra.edugroup.hallo.data.source.loader.ListDataSource;
import com.melvitra.edugroup.hallo.pinboards.StandInRun;
import com.melvitra.edugroup.hallo.settings.domain.usecase.LoadPinboardsForSpinner;
import com.melvitra.edugroup.hallo.settings.ui.TranslationsFragment;
import com.melvitra.edugroup.hallo.webservices.model.PinboardData;
import com.melvitra.support.domain.UseCase;
import com.melvitra.support.domain.UseCaseHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SettingsJobsTest extends StandInRun {

    /**
     * The signed-in account whose email switch starts on.
     */
    private static final String ANNA = "anna.muster@example.org", ANNA_PASSWORD = "Geheim123+";
    /**
     * The account whose email switch starts off; one test gives it a second child.
     */
    private static final String CLARA = "clara.voll@example.org", CLARA_PASSWORD = "Voll1234";
    /**
     * The account whose 55 pinboards span more than one page.
     */
    private static final String DORA = "dora.viel@example.org", DORA_PASSWORD = "Viel1234";

    @Test
    public void emailSwitchShowsTheStoredFlagAndChangesItOnTheServer() throws Exception {
        Activity pinboards = login(CLARA, CLARA_PASSWORD);
        SwitchCompat email = settingsFrom(pinboards).findViewById(R.id.email_setting_switch);
        assertFalse(email.isChecked());

        // The wait reads the flag through a second session, so it ends only once the server holds
        // the new value. Reopening settings must then show the switch on.
        email.performClick();
        waitUntil("the server's flag", () -> emailNotification(CLARA, CLARA_PASSWORD));
        assertTrue("the settings shown next time", ((SwitchCompat) settingsFrom(pinboards).findViewById(R.id.email_setting_switch)).isChecked());
    }

    @Test
    public void failuresShowTheirErrorsAndPutTheSwitchBack() throws Exception {
        Activity settings = openSettings(ANNA, ANNA_PASSWORD);
        SwitchCompat email = settings.findViewById(R.id.email_setting_switch);
        assertTrue(email.isChecked());
        // With the server down, the tap shows the general error and the switch snaps back to on.
        whileServerDown(() -> {
            email.performClick();
            assertToast(R.string.overall_error);
            assertTrue(email.isChecked());
        });

        // Offline, the switch shows the connection error and stays on. The language entry shows
        // the same error and swaps its list for the empty view.
        setOnline(false);
        ShadowToast.reset();
        email.performClick();
        assertToast(R.string.connection_error);
        assertTrue(email.isChecked());

        ShadowToast.reset();
        settings.findViewById(R.id.setting_choose_language).performClick();
        assertToast(R.string.connection_error);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.languages_layout).getVisibility());
    }

    @Test
    public void aChosenTranslationLanguageIsStoredAndShown() {
        Activity settings = openSettings(ANNA, ANNA_PASSWORD);
        RecyclerView languages = openLanguages(settings);
        // Languages come in this fixed order, and none is marked while no translation language is
        // stored.
        assertEquals(List.of("Deutsch", "Englisch", "Französisch", "Türkisch", "Kroatisch", "Ukrainisch", "Arabisch"), names(languages));
        assertEquals(List.of(), marked(languages));

        // Tapping a row returns to the settings fragment and stores both the language's display
        // name and its two-letter code.
        row(languages, 1).performClick();
        waitUntil("the settings", () -> container(settings) instanceof SettingsFragment);
        assertEquals("Englisch", text(settings, R.id.settings_translation_language));
        assertEquals("Englisch", ParentHallo.get().userDataSource().getTranslationLanguage());
        assertEquals("en", ParentHallo.get().userDataSource().getTranslationLanguageCode());

        // Reopening the list marks the stored language and no other.
        assertEquals(List.of("Englisch"), marked(openLanguages(settings)));
    }

    @Test
    public void pinboardSpinnerShowsTheParentsOfTheChosenChild() throws Exception {
        // Registers the first account's first child for this account too, so that pinboard has two
        // parents and this account lists two pinboards.
        otherDevice(CLARA, CLARA_PASSWORD, "POST", "code?code=K7Q2-PL9");
        Activity settings = openSettings(CLARA, CLARA_PASSWORD);
        Spinner pinboards = settings.findViewById(R.id.spinner_pinboard);
        // The spinner fills later, so the wait needs an adapter with both pinboards in it.
        waitUntil("the pinboards", () -> pinboards.getAdapter() != null && pinboards.getAdapter().getCount() == 2);
        assertEquals(List.of("Ella Voll · 4B · VS Beispielort", "Lena Muster · 2A · VS Beispielort"), entries(pinboards));
        // The first pinboard has one parent, so the second parent row is hidden.
        assertParents(settings, "Clara Voll", null);

        // Selecting the shared pinboard shows both parents, the account that held it first and
        // then this one.
        pinboards.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertParents(settings, "Anna Muster", "Clara Voll");

        // After a logout, an account with 55 pinboards (more than a page) lists each of them once.
        click(settings, R.id.logout);
        Activity login = follow();
        // Every open screen answers the logout broadcast by starting the login form; one is shown.
        shadowOf(app()).clearNextStartedActivities();
        // Signs in on the login form that follow started, as the account with 55 pinboards.
        type(login, R.id.login_email, DORA);
        type(login, R.id.login_password, DORA_PASSWORD);
        click(login, R.id.login_button);
        Spinner many = settingsFrom(follow()).findViewById(R.id.spinner_pinboard);
        waitUntil("55 pinboards", () -> many.getAdapter() != null && many.getAdapter().getCount() == 55);
        // Putting the entries into a set checks that no pinboard is listed twice across the page
        // boundary at 50.
        assertEquals(55, new HashSet<>(entries(many)).size());
    }

    @Test
    public void parentsShowAgainAfterAPinboardWithoutUsers() {
        Activity settings = openSettings(ANNA, ANNA_PASSWORD);
        Spinner pinboards = settings.findViewById(R.id.spinner_pinboard);
        waitUntil("the pinboards", () -> pinboards.getAdapter() != null && pinboards.getAdapter().getCount() == 2);
        // Hands the fragment two pinboards by hand: the first has no users field at all, the
        // second has one user.
        Gson gson = new Gson();
        ((SettingsFragment) container(settings)).onPinboardListLoadedForSpinner(List.of(
                gson.fromJson("{\"title\":\"Ohne Eltern\",\"subtitle\":\"1A\"}", PinboardData.class),
                gson.fromJson("{\"title\":\"Mit Eltern\",\"subtitle\":\"1B\",\"users\":[{\"firstname\":\"Anna\",\"lastname\":\"Muster\"}]}", PinboardData.class)));
        shadowOf(Looper.getMainLooper()).idle();
        // The first pinboard has no users, so the whole parents block is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.parents_layout).getVisibility());

        pinboards.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting a pinboard that has users shows the block again, with one parent and no second
        // row.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.parents_layout).getVisibility());
        assertParents(settings, "Anna Muster", null);
    }

    @Test
    public void spinnerKeepsTheLoadedPinboardsWhenTheNextPageHasNone() {
        startApp();
        List<PinboardData> page = new ArrayList<>();
        for (int i = 0; i < 50; i++) page.add(PinboardData.mock("board-" + i, "Kind " + i, null, null, null, 0, null, null, null, null));
        // The source answers a full page, then -200 (no more pinboards).
        PinboardDataSource source = new PinboardDataSource() {
            int requests;
            public void getPinboards(UseCase.RequestValues param, GetPinBoardsCallback callback) {
                if (requests++ == 0) callback.onPinboardsLoaded(page, false);
                else callback.onDataNotAvailable(-200, "loading successfull, but no pinboards available.");
            }
            public void deleteAllPinboards() {}
            public ListDataSource<PinboardData> getLoaderDataSource() { return null; }
            public void setCacheDirty() {}
        };
        List<String> answers = new ArrayList<>();
        // The use case must take the later answer as the end of the list and report success with
        // the 50 already loaded, not an error.
        UseCaseHandler.getInstance().execute(new LoadPinboardsForSpinner(source), new LoadPinboardsForSpinner.RequestValues(),
                new UseCase.UseCaseCallback<LoadPinboardsForSpinner.ResponseValues>() {
                    public void onSuccess(LoadPinboardsForSpinner.ResponseValues response) { answers.add("success " + response.state + " " + response.pinboards.size()); }
                    public void onError(LoadPinboardsForSpinner.ResponseValues response) { answers.add("error " + response.state); }
                });
        // The callback can come after execute returns, so the check waits for the first answer
        // before comparing.
        waitUntil("the answer", () -> !answers.isEmpty());
        assertEquals(List.of("success LIST_LOADED 50"), answers);
    }

    @Test
    public void feedbackOpensAnEmailChooser() {
        Activity settings = openSettings(ANNA, ANNA_PASSWORD);
        // The chooser wraps a SENDTO mail intent with a bare mailto URI, the support address, the
        // feedback subject and a body that names the Android release and the device model.
        settings.findViewById(R.id.feedback).performClick();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"info@school-board.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(app().getString(R.string.feedback_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Android: " + Build.VERSION.RELEASE) && text.contains(Build.MODEL));
    }

    @Test
    public void infoEntriesOpenTheirPagesInACustomTab() {
        Activity settings = openSettings(ANNA, ANNA_PASSWORD);
        // Each info entry opens its page as a custom tab, which the session extra on the started
        // intent shows.
        assertCustomTab(settings, R.id.agb, "https://www.school-board.example/support/datenschutz");
        assertCustomTab(settings, R.id.imprint, "https://www.school-board.example/support/impressum");
        assertCustomTab(settings, R.id.about, "https://www.school-board.example/support/edugroup");
    }

    /** Signs in and opens the settings from the pinboard screen's menu. */
    private Activity openSettings(String mail, String password) {
        return settingsFrom(login(mail, password));
    }

    /**
     * Opens settings through the pinboard screen's menu and starts the resulting activity with
     * follow; the assert fails if that activity is not SettingsActivity.
     */
    private Activity settingsFrom(Activity pinboards) {
        shadowOf(pinboards).clickMenuItem(R.id.setting);
        Activity settings = follow();
        assertTrue(settings instanceof SettingsActivity);
        return settings;
    }

    private static RecyclerView openLanguages(Activity settings) {
        // The wait needs both the translations fragment in the container and a non-empty list, so
        // reading the rows never sees an unloaded adapter.
        settings.findViewById(R.id.setting_choose_language).performClick();
        waitUntil("the language list", () -> container(settings) instanceof TranslationsFragment
                && ((RecyclerView) settings.findViewById(R.id.recyclerview_translations)).getAdapter().getItemCount() > 0);
        return settings.findViewById(R.id.recyclerview_translations);
    }

    /**
     * Returns the fragment currently in the settings container as Object, because callers only
     * test it with instanceof.
     */
    private static Object container(Activity settings) {
        return ((SettingsActivity) settings).getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    private static View row(RecyclerView languages, int position) {
        // As with the pinboard cards, scrolling and idling lay the row out before its view holder
        // is looked up.
        languages.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return languages.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> names(RecyclerView languages) {
        List<String> names = new ArrayList<>();
        // Visits every adapter position, scrolling each into view, so rows that start off screen
        // are read too.
        for (int i = 0; i < languages.getAdapter().getItemCount(); i++) names.add(text(row(languages, i), R.id.tv_language));
        return names;
    }

    private static List<String> marked(RecyclerView languages) {
        List<String> marked = new ArrayList<>();
        for (int i = 0; i < languages.getAdapter().getItemCount(); i++) {
            View row = row(languages, i);
            // A language counts as marked when its check image is visible.
            if (row.findViewById(R.id.iv_picked_language).getVisibility() == View.VISIBLE) marked.add(text(row, R.id.tv_language));
        }
        return marked;
    }

    private static List<String> entries(Spinner spinner) {
        SpinnerAdapter adapter = spinner.getAdapter();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds each entry from a new drop-down view, since no view is passed for reuse, and
            // joins the child and pinboard texts with a middle dot.
            View entry = adapter.getDropDownView(i, null, spinner);
            entries.add(text(entry, R.id.child_txt_dropdown) + " · " + text(entry, R.id.pinboard_txt_dropdown));
        }
        return entries;
    }

    /**
     * The first parent row must always be visible. A null second name means the second row must be
     * hidden; otherwise it must show that name.
     */
    private static void assertParents(Activity settings, String first, String second) {
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_first_parent).getVisibility());
        assertEquals(first, text(settings, R.id.tv_fname_parent1) + " " + text(settings, R.id.tv_lname_parent1));
        View secondParent = settings.findViewById(R.id.layout_second_parent);
        if (second == null) {
            assertEquals(View.GONE, secondParent.getVisibility());
        } else {
            assertEquals(View.VISIBLE, secondParent.getVisibility());
            assertEquals(second, text(settings, R.id.tv_fname_parent2) + " " + text(settings, R.id.tv_lname_parent2));
        }
    }

    private static void assertCustomTab(Activity settings, int entry, String page) {
        settings.findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The intent is taken off the started-activity queue, so each call checks only the intent
        // its own tap started.
        Intent tab = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(page, tab.getDataString());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    private static void assertToast(int message) {
        // The expected text is also the wait's label, so a timeout names the toast it waited for.
        String expected = app().getString(message);
        waitUntil(expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static boolean emailNotification(String mail, String password) {
        try {
            // Reads the flag from the profile through a second session, so it reports what the
            // server stored. An IOException is turned into an AssertionError, which fails the
            // test.
            return otherDevice(mail, password, "GET", "account/profile").getAsJsonObject("detail").get("email_notification").getAsBoolean();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Same lookup as in PinboardJobsTest: a wrong id or a view that is not a TextView throws.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
