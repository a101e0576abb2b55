/*
 * Shows the translation languages in a pull-to-refresh list and lets the user pick one. On each
 * resume the fragment attaches itself to the settings presenter and asks for the languages. The
 * presenter answers through the view callbacks, which fill the adapter, toggle the progress and
 * empty views, or report a connection problem. A row click goes through the presenter and comes
 * back in onSaveTranslateOption, which stores the choice and returns to settings. The fragment
 * keeps its own copy of the loaded languages and the saved option, so it can redraw the ticks and
 * decide whether a refresh must reload.
 */
package com.melvitra.edugroup.hallo.settings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.cloud.translate.Language;
import com.melvitra.android.library.recyclerviewutils.endless.EndlessRecyclerViewOnScrollListener;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.EdugroupFragment;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.settings.SettingsContract;
import com.melvitra.edugroup.hallo.settings.SettingsFragment;
import com.melvitra.edugroup.hallo.settings.SettingsPresenter;
import com.melvitra.edugroup.hallo.utils.ToastUtil;
import com.melvitra.edugroup.hallo.webservices.model.PinboardData;
import com.melvitra.support.domain.UseCaseHandler;

import java.util.ArrayList;
import java.util.List;

public class TranslationsFragment extends EdugroupFragment implements SettingsContract.View {

    /**
     * Argument key under which newInstance stores the saved option and onCreateView reads it back.
     */
    private static final String KEY_TRANSLATE_OPTION = "key_translate_option";
    /**
     * Last loaded languages; while this list is empty, a pull-to-refresh reloads them.
     */
    private final List<Language> translateOptions = new ArrayList<>();
    @BindView(R.id.recyclerview_translations)
    protected RecyclerView recyclerViewTranslations;
    @BindView(R.id.srl_languages)
    protected SwipeRefreshLayout languagesSrl;
    @BindView(R.id.progress)
    protected View progress;
    @BindView(R.id.progress_tv)
    protected TextView progressText;
    @BindView(R.id.languages_layout)
    protected View languagesLayout;
    @BindView(R.id.empty_view)
    protected View emptyView;
    private SettingsContract.Presenter presenter = SettingsPresenter.get(UseCaseHandler.getInstance());
    private TranslateOptionsAdapter translateOptionsAdapter;
    private EndlessRecyclerViewOnScrollListener endlessRecyclerViewOnScrollListener;
    /**
     * Name of the saved language, used to pick which row shows the tick; replaced when the user
     * picks another.
     */
    private String savedTranslateOption;

    public TranslationsFragment() {
    }

    /**
     * The saved option goes into the arguments, so a fragment recreated through the empty
     * constructor still has it. Such a fragment gets the shared settings presenter, which the
     * settings screen passes here too.
     */
    public static TranslationsFragment newInstance(SettingsContract.Presenter presenter, String translateOption) {

        TranslationsFragment fragment = new TranslationsFragment();
        fragment.presenter = presenter;
        Bundle arguments = new Bundle();
        arguments.putString(KEY_TRANSLATE_OPTION, translateOption);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_translations, container, false);
        ButterKnife.bind(this, view);
        // Read on every view creation, so the tick also follows the argument after the fragment is
        // recreated.
        savedTranslateOption = getArguments().getString(KEY_TRANSLATE_OPTION);

        ParentHallo.get().uiNavigator().updateToolbar(getString(R.string.translate_title), null, null);

        setUpLanguageList();

        return view;
    }

    private void setUpLanguageList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerViewTranslations.setLayoutManager(linearLayoutManager);
        // The adapter gets the same presenter, so row clicks are saved through it.
        translateOptionsAdapter = new TranslateOptionsAdapter(presenter);
        recyclerViewTranslations.setAdapter(translateOptionsAdapter);

        endlessRecyclerViewOnScrollListener = new EndlessRecyclerViewOnScrollListener(2) {
            @Override
            public void onScroll(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onLoadMore(int currentPage, int totalItemsCount) {

            }
        };
        recyclerViewTranslations.addOnScrollListener(endlessRecyclerViewOnScrollListener);

        languagesSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads only when nothing is loaded, for example after a failed first load. With
                // languages present, the pull just ends.
                if (translateOptions.size() <= 0) {
                    presenter.loadLanguages();
                }

                // The spinner stops at once, whether or not a reload was started.
                languagesSrl.setRefreshing(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is attached before loading so that the presenter has this view to report the
        // languages to.
        presenter.takeView(this);
        presenter.loadLanguages();
    }

    @Override
    public void onPause() {
        // Pairs with takeView in onResume, so the view is attached only while the fragment is
        // resumed.
        presenter.dropView();
        recyclerViewTranslations.removeOnScrollListener(endlessRecyclerViewOnScrollListener);
        endlessRecyclerViewOnScrollListener = null;
        super.onPause();
    }

    @Override
    public void onLanguagesLoaded(List<Language> translateOptions) {

        // Ends a pull-to-refresh spinner if the load came from a refresh.
        if (languagesSrl.isRefreshing()) {
            languagesSrl.setRefreshing(false);
        }

        // The copy is kept for the refresh check and for redrawing the ticks after a selection.
        this.translateOptions.clear();
        this.translateOptions.addAll(translateOptions);
        translateOptionsAdapter.updateData(translateOptions, savedTranslateOption);
    }

    @Override
    public void onSaveTranslateOption(String translateOption, String code) {
        // The rows are redrawn so the tick moves to the chosen language before the screen is left.
        this.savedTranslateOption = translateOption;
        translateOptionsAdapter.updateData(translateOptions, translateOption);
        // Both the name and the code are stored; the name is what rows compare against to draw the
        // tick.
        ParentHallo.get().userDataSource().storeTranslationLanguage(translateOption);
        ParentHallo.get().userDataSource().storeTranslationCode(code);
        // This screen is popped and a new settings screen opens with the chosen language; for
        // example, picking "French" opens settings with "French".
        getActivity().getSupportFragmentManager().popBackStack();
        ParentHallo.get().uiNavigator().showFragment(R.id.settings_container, SettingsFragment.newInstance(this.savedTranslateOption));
    }

    @Override
    public void showProgress(boolean isShowed) {
        // The progress text is set on every show; hiding only hides the progress view.
        if (isShowed) {
            progress.setVisibility(View.VISIBLE);
            progressText.setText(getString(R.string.progress_load_languages));
        } else {
            progress.setVisibility(View.GONE);
        }

    }

    @Override
    public void showEmptyView(boolean show) {
        if (show) {
            // Exactly one of the list and the empty view is visible after either branch.
            languagesLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            languagesLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showConnectionProblem() {
        // Besides the toast, the list is swapped for the empty view, the same as
        // showEmptyView(true).
        ToastUtil.showOne(getContext(), getString(R.string.connection_error));

        languagesLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEmailNotificationChanged() {

    }

    @Override
    public void onEmailNotificationChangeError() {

    }

    @Override
    public void showEmptyError() {

    }

    @Override
    public void showLoadingError() {

    }

    @Override
    public void onPinboardListLoadedForSpinner(List<PinboardData> data) {

    }

    @Override
    public void onUserLoggedOut() {

    }

}
