/*
 * Shows the settings list: the current translation language, an e-mail notification switch, a
 * pinboard selector that reveals parents' names, and actions for logout, feedback and three web
 * pages. On resume it attaches to a shared presenter and asks for pinboards. The presenter answers
 * through onPinboardListLoadedForSpinner, which fills two parallel lists and installs the spinner
 * adapter; the selection listener then reads the pinboard at the same position. A switch toggle
 * goes to the presenter, whose success callback stores the new state locally and whose error
 * callbacks reset the switch from the stored value.
 */
package com.melvitra.edugroup.hallo.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.browser.customtabs.CustomTabsIntent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.cloud.translate.Language;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.EdugroupFragment;
import com.melvitra.edugroup.hallo.application.ParentActivity;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.settings.ui.TranslationsFragment;
import com.melvitra.edugroup.hallo.utils.FeedbackUtil;
import com.melvitra.edugroup.hallo.utils.ToastUtil;
import com.melvitra.edugroup.hallo.webservices.model.BaseUserData;
import com.melvitra.edugroup.hallo.webservices.model.PinboardData;
import com.melvitra.support.domain.UseCaseHandler;

import java.util.ArrayList;
import java.util.List;

public final class SettingsFragment extends EdugroupFragment implements SettingsContract.View {

    private static final String TAG = SettingsFragment.class.getSimpleName();
    @BindView(R.id.settings_translation_language)
    protected TextView translationLanguage;
    @BindView(R.id.email_setting_switch)
    protected SwitchCompat swEmailNotification;
    @BindView(R.id.spinner_pinboard)
    protected AppCompatSpinner spPinboard;
    @BindView(R.id.layout_first_parent)
    protected View layoutFirstParent;
    @BindView(R.id.tv_fname_parent1)
    protected TextView fnameParent1;
    @BindView(R.id.tv_lname_parent1)
    protected TextView lnameParent1;
    @BindView(R.id.layout_second_parent)
    protected View layoutSecondParent;
    @BindView(R.id.tv_fname_parent2)
    protected TextView fnameParent2;
    @BindView(R.id.tv_lname_parent2)
    protected TextView lnameParent2;
    @BindView(R.id.pinboard_spinner_layout)
    protected View pinboardSpinnerLayout;
    @BindView(R.id.parents_layout)
    protected View parentsLayout;
    /**
     * Obtained from SettingsPresenter.get when the fragment object is created; it has this
     * fragment as its view only between takeView in onResume and dropView in onPause.
     */
    private final SettingsContract.Presenter presenter = SettingsPresenter.get(UseCaseHandler.getInstance());
    /**
     * childPinboards holds one display row per entry of pinboardList, in the same order, so a
     * spinner position indexes both lists; the two are always filled and cleared together.
     */
    private final List<ChildPinboard> childPinboards = new ArrayList<>();
    private final List<PinboardData> pinboardList = new ArrayList<>();
    /**
     * Label of the translation language to display and to pass on to the language picker; null or
     * empty means the stored language is used.
     */
    private String savedTranslateOption;
    private PinboardData selectedPinboard;

    /**
     * Stores the label directly in the instance field; the activity passes an empty string, which
     * makes onResume fall back to the stored language.
     */
    public static SettingsFragment newInstance(String savedTranslate) {
        SettingsFragment settingsFragment = new SettingsFragment();
        settingsFragment.savedTranslateOption = savedTranslate;
        return settingsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    /**
     * Installs a new adapter and selection listener each time the pinboard list is rebuilt.
     */
    private void setUpSpinnerList(List<ChildPinboard> childPinboardList) {
        ParentSpinnerAdapter parentSpinnerAdapter = new ParentSpinnerAdapter(getContext(), R.layout.item_spinner, childPinboardList);
        parentSpinnerAdapter.setDropDownViewResource(R.layout.item_dropdown_spinner);
        spPinboard.setAdapter(parentSpinnerAdapter);
        spPinboard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Here you get the position of your seleced item
                selectedPinboard = pinboardList.get(position);
                // A null user list hides the whole parents section; otherwise the users are walked
                // in order.
                if (selectedPinboard.getUserSettingList() != null) {
                    // An earlier pinboard without users may have hidden the section.
                    parentsLayout.setVisibility(View.VISIBLE);
                    int index = 0;
                    // Trace: with one user, block two is hidden and block one shows that user;
                    // with two users, the first pass fills block one and the second shows block
                    // two. index stops at 1, so every user after the first writes into block two,
                    // e.g. three users leave the third user's names there.
                    for (BaseUserData baseUserData : selectedPinboard.getUserSettingList()) {
                        layoutSecondParent.setVisibility(View.GONE);
                        if (index == 0) {
                            layoutFirstParent.setVisibility(View.VISIBLE);
                            fnameParent1.setText(baseUserData.getFirstName());
                            lnameParent1.setText(baseUserData.getLastName());
                            index = index + 1;
                        } else {
                            layoutSecondParent.setVisibility(View.VISIBLE);
                            fnameParent2.setText(baseUserData.getFirstName());
                            lnameParent2.setText(baseUserData.getLastName());
                        }
                    }
                } else {
                    parentsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //left blank intentionally
            }
        });
    }

    @Override
    public void onResume() {
        // takeView runs before loadPinboardsForSpinner so the presenter has a view to deliver the
        // pinboard list or an error to.
        super.onResume();
        presenter.takeView(this);
        presenter.loadPinboardsForSpinner();
        // setChecked notifies the checked-change listener when the value actually changes, which
        // then sends that value to the presenter through onEmailNotificationSettingToggled.
        swEmailNotification.setChecked(ParentHallo.get().userDataSource().getEmailNotificationSetting());
        // TextUtils.isEmpty covers both null and an empty string, so the activity's empty argument
        // reads the stored language and caches it for the picker.
        if (!TextUtils.isEmpty(savedTranslateOption)) {
            translationLanguage.setText(savedTranslateOption);
        } else {
            translationLanguage.setText(ParentHallo.get().userDataSource().getTranslationLanguage());
            savedTranslateOption = ParentHallo.get().userDataSource().getTranslationLanguage();
        }
    }

    @Override
    public void onPause() {
        // Pairs with takeView in onResume, so the presenter holds this view only while the
        // fragment is resumed.
        presenter.dropView();
        super.onPause();
    }

    @OnClick(R.id.logout)
    void onClickedLogout() {
        presenter.logoutUser();
    }

    @OnCheckedChanged(R.id.email_setting_switch)
    void onEmailNotificationSettingToggled() {
        // Reads the switch itself rather than a passed flag; the outcome comes back as
        // onEmailNotificationChanged or one of the error callbacks.
        presenter.enableEmailNotification(swEmailNotification.isChecked());
    }


    @OnClick(R.id.setting_choose_language)
    void onClickedChooseLanguage() {
        // Opens the picker in the activity's settings container, passing this fragment's presenter
        // and the cached label.
        ParentHallo.get().uiNavigator().showFragment(R.id.settings_container, TranslationsFragment.newInstance(presenter, savedTranslateOption), true);
    }

    @OnClick(R.id.feedback)
    void onClickedFeedback() {
        String messageText = FeedbackUtil.setUpMessageText(getActivity());
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle mail; the
        // fixed recipient, the localized subject and the text built by FeedbackUtil travel as
        // extras.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        String[] recipients = {"info@school-board.example"};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, messageText);
        startActivity(Intent.createChooser(emailIntent, null));
    }

    @OnClick(R.id.agb)
    void onClickedAgb() {
        // Opens the page in a Custom Tab tinted with the app's primary and window-background
        // colours; onClickedImprint and onClickedAbout repeat these steps for their own pages.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        builder.setSecondaryToolbarColor(getResources().getColor(R.color.windowBackground));

        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(getContext(), Uri.parse("https://www.school-board.example/support/datenschutz"));
    }

    @OnClick(R.id.imprint)
    void onClickedImprint() {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        builder.setSecondaryToolbarColor(getResources().getColor(R.color.windowBackground));

        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(getContext(), Uri.parse("https://www.school-board.example/support/impressum"));
    }

    @OnClick(R.id.about)
    void onClickedAbout() {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        builder.setSecondaryToolbarColor(getResources().getColor(R.color.windowBackground));
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(getContext(), Uri.parse("https://www.school-board.example/support/edugroup"));
    }

    @Override
    public void onUserLoggedOut() {
        // Runs after the presenter reports logout: it shows a short toast and broadcasts
        // ParentActivity.LOGOUT_ACTION to the receivers registered for it.
        Toast.makeText(getContext(), getString(R.string.settings_logout_toast), Toast.LENGTH_SHORT).show();
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ParentActivity.LOGOUT_ACTION);
        getContext().sendBroadcast(broadcastIntent);
    }

    @Override
    public void showEmptyView(boolean shouldShow) {

    }

    @Override
    public void showProgress(boolean shouldShow) {

    }

    @Override
    public void onPinboardListLoadedForSpinner(List<PinboardData> pinboardDataList) {
        // On the first delivery pinboardList is empty, so it is filled and the rows are built;
        // clear has nothing to remove here, and childPinboards is empty too because it is only
        // filled alongside pinboardList.
        if (pinboardList.isEmpty()) {
            pinboardList.clear();
            pinboardList.addAll(pinboardDataList);
            for (PinboardData pinboardData : pinboardList) {
                ChildPinboard childPinboard = new ChildPinboard(pinboardData.getSubtitle(), pinboardData.getTitle());
                childPinboards.add(childPinboard);
            }
            setUpSpinnerList(childPinboards);
        } else {
            // Later deliveries rebuild only when the new list differs by List.equals and is
            // non-empty. For example, after three pinboards are shown, the same three or an empty
            // list leave the spinner untouched, while a list of two replaces both lists and the
            // adapter.
            if (!pinboardList.equals(pinboardDataList) && pinboardDataList.size() > 0) {
                pinboardList.clear();
                childPinboards.clear();
                pinboardList.addAll(pinboardDataList);
                for (PinboardData pinboardData : pinboardList) {
                    ChildPinboard childPinboard = new ChildPinboard(pinboardData.getSubtitle(), pinboardData.getTitle());
                    childPinboards.add(childPinboard);
                }
                setUpSpinnerList(childPinboards);
            }
        }
    }

    @Override
    public void onLanguagesLoaded(List<Language> languageList) {

    }

    @Override
    public void showEmptyError() {
        // Empty and load errors hide the selector even when pinboards from an earlier delivery are
        // shown.
        pinboardSpinnerLayout.setVisibility(View.GONE);
        Toast.makeText(getContext(), getString(R.string.toast_pinboard_empty_error), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void showConnectionProblem() {
        // The switch is put back to the stored setting in case a toggle request failed. The
        // selector is hidden only when no pinboards were ever loaded, so a spinner filled earlier
        // stays usable.
        swEmailNotification.setChecked(ParentHallo.get().userDataSource().getEmailNotificationSetting());
        ToastUtil.showOne(getContext(), getString(R.string.connection_error));
        if (pinboardList.isEmpty()) {
            pinboardSpinnerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingError() {
        pinboardSpinnerLayout.setVisibility(View.GONE);
        Toast.makeText(getContext(), getString(R.string.toast_pinboard_load_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSaveTranslateOption(String savedTranslate, String languageCode) {

    }

    @Override
    public void onEmailNotificationChanged() {
        // On success, the switch's current state becomes the stored setting that later resumes and
        // error paths restore from.
        ParentHallo.get().userDataSource().emailNotificationSetting(swEmailNotification.isChecked());
    }

    @Override
    public void onEmailNotificationChangeError() {
        ToastUtil.showOne(getContext(), getString(R.string.overall_error));
        // If restoring the stored value flips the switch, the checked-change listener fires again
        // and sends the restored value to the presenter.
        swEmailNotification.setChecked(ParentHallo.get().userDataSource().getEmailNotificationSetting());
    }

    /**
     * Keeps its own copy of the rows given at construction and binds each to a two-line layout:
     * pinboardName in the first text view and childName in the second.
     */
    private class ParentSpinnerAdapter extends ArrayAdapter {
        private LayoutInflater inflater;
        private final List<ChildPinboard> childs = new ArrayList<>();

        public ParentSpinnerAdapter(Context context, int textViewResourceId, List objects) {
            super(context, textViewResourceId, objects);
            inflater = LayoutInflater.from(context);
            childs.clear();
            childs.addAll(objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpinnerViewHolder holder;
            // Each row kind stores and reads its holder under its own layout id as the tag key;
            // setTag with a key needs a resource id, which a layout id is.
            if (convertView == null) {
                holder = new SpinnerViewHolder();
                convertView = inflater.inflate(R.layout.item_spinner, null);
                holder.pinboardTitle = convertView.findViewById(R.id.pinboard_txt_spinner);
                holder.childTitle = convertView.findViewById(R.id.child_txt_spinner);
                convertView.setTag(R.layout.item_spinner, holder);
            } else {
                holder = (SpinnerViewHolder) convertView.getTag(R.layout.item_spinner);
            }
            holder.pinboardTitle.setText(childs.get(position).pinboardName);
            holder.childTitle.setText(childs.get(position).childName);
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            DropdownViewHolder holder;
            if (convertView == null) {
                holder = new DropdownViewHolder();
                convertView = inflater.inflate(R.layout.item_dropdown_spinner, null);
                holder.pinboardTitle = convertView.findViewById(R.id.pinboard_txt_dropdown);
                holder.childTitle = convertView.findViewById(R.id.child_txt_dropdown);
                convertView.setTag(R.layout.item_dropdown_spinner, holder);
            } else {
                holder = (DropdownViewHolder) convertView.getTag(R.layout.item_dropdown_spinner);
            }
            holder.pinboardTitle.setText(childs.get(position).pinboardName);
            holder.childTitle.setText(childs.get(position).childName);
            return convertView;
        }

        class SpinnerViewHolder {
            TextView pinboardTitle;
            TextView childTitle;
        }

        class DropdownViewHolder {
            TextView pinboardTitle;
            TextView childTitle;
        }
    }

    /**
     * Display pair for one spinner row; onPinboardListLoadedForSpinner fills pinboardName from the
     * pinboard's subtitle and childName from its title.
     */
    private class ChildPinboard {

        ChildPinboard(String pinboardName, String childName) {
            this.pinboardName = pinboardName;
            this.childName = childName;
        }

        String pinboardName;
        String childName;
    }

}
