/*
 * Hosts the settings screen. On creation it sets the layout and an app bar with a back icon, then
 * places the settings list fragment into the settings container. When the launching intent carries
 * a true chooseLanguage flag, it stacks the translation-language fragment on top. It owns a
 * presenter built at construction, attaches itself as that presenter's view on every resume, and
 * detaches only on destroy. Of the view callbacks, only updateToolbar acts; the others have empty
 * bodies.
 */
package com.melvitra.edugroup.hallo.settings;

import android.os.Bundle;
import android.view.MenuItem;

import com.google.cloud.translate.Language;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.ParentActivity;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.settings.ui.TranslationsFragment;
import com.melvitra.edugroup.hallo.webservices.model.PinboardData;
import com.melvitra.support.domain.UseCaseHandler;

import java.util.List;

public class SettingsActivity extends ParentActivity implements SettingsContract.View {

    private static final String TAG = SettingsActivity.class.getSimpleName();
    /**
     * Created in the constructor, so it exists before onCreate and can be handed to
     * TranslationsFragment when the language picker opens straight away.
     */
    private SettingsPresenter presenter;

    public SettingsActivity() {
        presenter = new SettingsPresenter(UseCaseHandler.getInstance());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        showDefaultAppBar(getString(R.string.setting_title), null);
        showUpButton(R.drawable.nav_back);
        ParentHallo.get().uiNavigator().showFragment(R.id.settings_container, SettingsFragment.newInstance(""));


        // hasExtra guards a missing flag; with the extra present but false, getBooleanExtra
        // returns false and only the settings list is shown.
        if (getIntent().hasExtra("chooseLanguage") && getIntent().getBooleanExtra("chooseLanguage", false)) {
            ParentHallo.get().uiNavigator().showFragment(R.id.settings_container, TranslationsFragment.newInstance(presenter, ""), true);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through the normal back handling; the method returns true for every
        // item, handled or not.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.takeView(this);


    }

    @Override
    protected void onDestroy() {
        presenter.dropView();
        super.onDestroy();
    }


    @Override
    public void onLanguagesLoaded(List<Language> languageList) {

    }

    @Override
    public void onUserLoggedOut() {

    }

    @Override
    public void showEmptyError() {

    }

    @Override
    public void showConnectionProblem() {

    }

    @Override
    public void showLoadingError() {

    }

    @Override
    public void showEmptyView(boolean shouldShow) {

    }

    @Override
    public void onSaveTranslateOption(String savedTranslate, String languageCode) {

    }

    @Override
    public void onEmailNotificationChanged() {

    }

    @Override
    public void onEmailNotificationChangeError() {

    }

    @Override
    public void updateToolbar(String titleToShow, String subTitle, Integer iconRes) {
        // A null subtitle or icon leaves the current one in place rather than clearing it, e.g.
        // updateToolbar(title, null, null) changes only the title.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(titleToShow);
            if (subTitle != null) {
                getSupportActionBar().setSubtitle(subTitle);
            }
            if (iconRes != null) {
                getSupportActionBar().setHomeAsUpIndicator(iconRes);
            }
        }
    }

    @Override
    public void onPinboardListLoadedForSpinner(List<PinboardData> pinboardDataList) {

    }

    @Override
    public void hideToolbar() {

    }

    @Override
    public void showToolbar() {

    }

    @Override
    public void showProgress(boolean shouldShow) {

    }
}
