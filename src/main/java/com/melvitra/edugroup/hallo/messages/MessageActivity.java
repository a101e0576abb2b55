/*
 * Shows a pinboard's messages in two pager tabs, open and closed, each a MessageFragment kept in
 * fragmentList and handed to the ViewPager by the inner adapter. When launched with the action
 * "open_message", it skips the pager and search setup and instead loads one message by id in
 * onResume and pushes its detail screen. A floating action menu opens the regular or sick-message
 * compose screens in container_message_fragments. Back handling first closes the search views or
 * the menu; the step back from a pushed screen to the tabs also clears the compose fragment's
 * static draft fields. Search input goes to both tab fragments, which report results through the
 * SearchviewInteractionListener callbacks here; a receiver switches tabs and picked-file results
 * are rebroadcast inside the app.
 */
package com.melvitra.edugroup.hallo.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.ParentActivity;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.messages.confirmmessage.MessageConfirmDetailFragment;
import com.melvitra.edugroup.hallo.messages.createmessage.MessageCreateRegularFragment;
import com.melvitra.edugroup.hallo.messages.createmessage.MessageCreateSickRegularFragment;
import com.melvitra.edugroup.hallo.messages.domain.usecase.OpenMessage;
import com.melvitra.edugroup.hallo.messages.pollmessage.MessagePollDetailFragment;
import com.melvitra.edugroup.hallo.messages.regularmessage.MessageDetailFragment;
import com.melvitra.edugroup.hallo.utils.KeyboardUtil;
import com.melvitra.edugroup.hallo.utils.ToastUtil;
import com.melvitra.edugroup.hallo.webservices.MessageType;
import com.melvitra.edugroup.hallo.webservices.model.ContactData;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;
import com.melvitra.searchview.SearchListener;
import com.melvitra.searchview.SearchView;
import com.melvitra.searchview.SuggestionAdapter;
import com.melvitra.support.domain.UseCase;
import com.melvitra.support.domain.UseCaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts MessageFragment with open and closed messages.
 */

public final class MessageActivity extends ParentActivity implements SearchviewInteractionListener {
    private static final String TAG = "MessageActivity";
    public static final String KEY_PINBOARD_ID = "key_pinboard_id";
    public static final String KEY_PINBOARD_TITLE = "key_pinboard_title";
    public static final String KEY_PINBOARD_SUBTITLE = "key_pinboard_school";
    public static final String KEY_PINBOARD_CODE = "key_pinboard_code";
    /**
     * Static handle on the current instance's menu, set at the end of onCreate so code without a
     * reference to this activity can reach it.
     */
    public static FloatingActionMenu fab;
    /**
     * Stays null in notification mode, where only the code and the message id are read from the
     * intent.
     */
    private String pinboardId;
    protected String pinboardTitle;
    protected String pinboardSchool;

    private String pinboardCode;
    @BindView(R.id.viewpager)
    protected ViewPager viewPager;
    @BindView(R.id.tablayout)
    protected TabLayout tabLayout;
    @BindView(R.id.search_view)
    protected SearchView<MessageData> searchView;
    @BindView(R.id.search_view_receiver)
    protected SearchView<ContactData> searchViewReceiver;
    /**
     * Both tab fragments exist only after setUpViewPager, which runs only in the normal launch
     * branch; the search listeners that use them are set up in that same branch.
     */
    private MessageFragment openMessageFragment;
    private MessageFragment closedMessageFragment;
    /**
     * Index 0 is the open tab and index 1 the closed tab; this order must match tabTitles and the
     * index used by tabOneReceiver and onBackPressed.
     */
    private final List<MessageFragment> fragmentList = new ArrayList<>();
    private TabFragmentPagerAdapter pagerAdapter;
    @BindView(R.id.fab_create)
    protected FloatingActionMenu fabCreateMessages;
    @BindView(R.id.fab_create_msg)
    protected FloatingActionButton fabCreateRegularMsg;
    @BindView(R.id.fab_create_sick)
    protected FloatingActionButton fabCreateSickMsg;

    /**
     * Broadcast action that switches the pager to the first tab.
     */
    public static final String TAB_ONE_ACTION = "com.melvitra.edugroup.hallo.action.PARENT_TAB_ONE";
    /**
     * Broadcast action carrying the uri of a picked file.
     */
    public static final String FILE_URI_ACTION = "com.melvitra.edugroup.hallo.action.PARENT_FILE_URI_ACTION";
    /**
     * Extra key holding the picked file's uri in the FILE_URI_ACTION broadcast.
     */
    public static final String KEY_FILE_URI = "key_file_uri";
    /**
     * Lives from onCreate to onDestroy; any TAB_ONE_ACTION broadcast moves the pager to index 0,
     * the open-messages tab.
     */
    private final BroadcastReceiver tabOneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            viewPager.setCurrentItem(0);
        }
    };
    /**
     * True only for an "open_message" launch; it changes the behaviour of onResume, onBackPressed
     * and hideSearch.
     */
    private boolean openedFromNotification = false;
    private String messageId;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);
        if (null != getIntent()) {
            // In notification mode the pinboard is known only by the "childcode" extra, and the
            // message by "messageid"; the title, subtitle, pager and search stay unset.
            if (getIntent().getAction() != null && getIntent().getAction().equals("open_message")) {
                pinboardCode = getIntent().getStringExtra("childcode");
                messageId = getIntent().getStringExtra("messageid");
                openedFromNotification = true;
            } else {
                pinboardId = getIntent().getStringExtra(KEY_PINBOARD_ID);
                pinboardSchool = getIntent().getStringExtra(KEY_PINBOARD_SUBTITLE);
                pinboardTitle = getIntent().getStringExtra(KEY_PINBOARD_TITLE);
                pinboardCode = getIntent().getStringExtra(KEY_PINBOARD_CODE);

                showDefaultAppBar(pinboardTitle, pinboardSchool);
                // setUpViewPager must run before setupSearch, because the search listeners call
                // the two fragments it creates.
                setUpViewPager(pinboardId);
                setupSearch();
            }
        }
        // The up button, the tab receiver and the menu setup run in both launch modes.
        showUpButton(R.drawable.nav_back);
        final IntentFilter tabOneFilter = new IntentFilter(TAB_ONE_ACTION);
        // Registered unconditionally here and unregistered unconditionally in onDestroy, so the
        // two calls stay paired.
        registerReceiver(tabOneReceiver, tabOneFilter);

        fabCreateMessages.setClosedOnTouchOutside(true);
        fabCreateMessages.showMenuButton(true);
        fab = fabCreateMessages;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In notification mode the message is loaded and opened only while no screen is on the
        // back stack, so returning to the activity does not push another copy of it.
        if (openedFromNotification && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            loadMessageToOpen(messageId, pinboardCode);
        }
    }

    /**
     * Hides search, then runs the OpenMessage use case with the message id and code. On success,
     * the pinboard id comes from the loaded message itself, because the pinboardId field is null
     * in this mode.
     */
    private void loadMessageToOpen(final String messageId, String pinboardCode) {
        hideSearch();
        final OpenMessage.RequestValues requestValues = new OpenMessage.RequestValues();
        requestValues.messageId = messageId;
        requestValues.code = pinboardCode;
        UseCaseHandler.getInstance().execute(new OpenMessage(), requestValues, new UseCase.UseCaseCallback<OpenMessage.ResponseValues>() {
            @Override
            public void onSuccess(final OpenMessage.ResponseValues response) {
                onMessageOpened(response.message, response.message.isClosed(), response.message.getPinboard().id(), pinboardCode);
            }

            @Override
            public void onError(OpenMessage.ResponseValues error) {
                // The guard skips the toast once the activity is finishing or destroyed.
                if (!isDestroyed() && !isFinishing()) {
                    Toast.makeText(MessageActivity.this, getString(R.string.push_open_message_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Picks the detail screen by message type: REGULAR and SICK share MessageDetailFragment,
     * CONFIRM gets its own fragment, and POLL's factory takes no pinboard id. Any other type shows
     * nothing, and nothing is shown once the activity is finishing or destroyed.
     */
    private void onMessageOpened(MessageData message, Boolean isClosed, String pinboardId, String pinboardCode) {
        if (!isDestroyed() && !isFinishing()) {
            switch (message.getMessageType()) {
                case MessageType.REGULAR:
                case MessageType.SICK:
                    ParentHallo.get().uiNavigator().showFragmentAllowStateLoss(
                            R.id.container_message_fragments,
                            MessageDetailFragment.newInstance(message, isClosed, pinboardId, pinboardCode),
                            true);
                    break;
                case MessageType.CONFIRM:
                    ParentHallo.get().uiNavigator().showFragmentAllowStateLoss(
                            R.id.container_message_fragments,
                            MessageConfirmDetailFragment.newInstance(message, isClosed, pinboardId, pinboardCode),
                            true);
                    break;
                case MessageType.POLL:
                    ParentHallo.get().uiNavigator().showFragmentAllowStateLoss(
                            R.id.container_message_fragments,
                            MessagePollDetailFragment.newInstance(message, isClosed, pinboardCode),
                            true);
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    /**
     * Home closes whichever search view is expanded, the message search before the receiver
     * search, and only falls back to onBackPressed when neither is open.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (searchView.isExpanded()) {
                    searchView.hide();
                } else if (searchViewReceiver.isExpanded()) {
                    searchViewReceiver.hide();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.search:
                if (!searchView.isExpanded()) {
                    searchView.show();
                }
                break;
            case R.id.add:
            // Returning false leaves these items unhandled at activity level, so Android passes
            // them on to the attached fragments' onOptionsItemSelected.
            case R.id.attach:
            case R.id.done:
            case R.id.search_receiver:
            case R.id.send:
            case R.id.open:
            case R.id.translate:
                return false;
            default:
                break;
        }
        return true;
    }

    /**
     * Each search view may consume the back press first. In notification mode one back-stack entry
     * is popped immediately and then default back handling runs. Otherwise the back-stack depth
     * decides the step: at 0, an open menu is closed before the activity can finish; at 1, a
     * pushed screen returns to the tabs; deeper stacks just pop.
     */
    @Override
    public void onBackPressed() {
        if (searchView.onBackPressed()) {
            return;
        }
        if (searchViewReceiver.onBackPressed()) {
            return;
        }
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (openedFromNotification) {
            getSupportFragmentManager().popBackStackImmediate();
            super.onBackPressed();
        } else {
            if (backStackCount == 0) {
                if (fabCreateMessages.isOpened()) {
                    fabCreateMessages.toggle(true);
                } else {
                    super.onBackPressed();
                }
            } else if (backStackCount == 1) {
                // Example: with the compose screen pushed over the tabs, the count is 1; super
                // pops it, the keyboard is hidden and the visible tab is refreshed.
                super.onBackPressed();
                KeyboardUtil.hide(this);
                // The current item, 0 or 1, selects the open or closed fragment; calling onResume
                // directly makes it refresh its list.
                fragmentList.get(viewPager.getCurrentItem()).onResume();
                // Leaving the compose screen for the tabs drops the create fragment's static draft.
                if (MessageCreateRegularFragment.file != null) {
                    MessageCreateRegularFragment.file = null;
                }
                if (!TextUtils.isEmpty(MessageCreateRegularFragment.messageText)) {
                    MessageCreateRegularFragment.messageText = null;
                }
                if (!TextUtils.isEmpty(MessageCreateRegularFragment.subjectText)) {
                    MessageCreateRegularFragment.subjectText = null;
                }
                MessageCreateRegularFragment.attachmentFile = null;
                MessageCreateRegularFragment.mimeType = null;
                // The menu is hidden whenever a non-tab fragment attaches, so it is shown again
                // here on the way back to the tabs.
                fabCreateMessages.showMenuButton(true);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Shows the create menu when a tab fragment attaches and hides it for any other fragment. The
     * null check covers fragments attached before ButterKnife.bind in onCreate has set
     * fabCreateMessages.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof MessageFragment && fabCreateMessages != null) {
            if (fabCreateMessages.isMenuHidden()) {
                fabCreateMessages.showMenuButton(true);
            }
        } else if (fabCreateMessages != null && !fabCreateMessages.isMenuHidden()) {
            fabCreateMessages.hideMenuButton(true);
        }
        super.onAttachFragment(fragment);
    }

    /**
     * If the menu is already open, its label is shown as a toast; the menu toggles either way.
     */
    @OnClick(R.id.fab_create)
    void onClickedFabMenu() {
        if (fabCreateMessages.isOpened()) {
            Toast.makeText(MessageActivity.this, fabCreateMessages.getMenuButtonLabelText(), Toast.LENGTH_SHORT).show();
        }

        fabCreateMessages.toggle(true);
    }

    @OnClick(R.id.fab_create_msg)
    void onClickedCreateMsg() {
        // The menu is closed before the offline check, so it also closes when the compose screen
        // is not shown.
        fabCreateMessages.toggle(true);
        if (ParentHallo.get().connectivity().isOffline()) {
            ToastUtil.showOne(this, getString(R.string.connection_error));
            return;
        }
        // The regular compose screen gets true as its first argument, the sick one false, each
        // with two fresh empty lists.
        ParentHallo.get().uiNavigator().showFragment(
                R.id.container_message_fragments,
                MessageCreateRegularFragment.newInstance(true, pinboardId, pinboardCode, new ArrayList<>(), new ArrayList<>()),
                true
        );
    }

    @OnClick(R.id.fab_create_sick)
    void onClickedCreateSickMsg() {
        fabCreateMessages.toggle(true);
        if (ParentHallo.get().connectivity().isOffline()) {
            ToastUtil.showOne(this, getString(R.string.connection_error));
            return;
        }
        ParentHallo.get().uiNavigator().showFragment(
                R.id.container_message_fragments,
                MessageCreateSickRegularFragment.newInstance(false, pinboardId, pinboardCode, new ArrayList<>(), new ArrayList<>()),
                true
        );
    }

    /**
     * Only an OK result with a non-null data uri goes on; anything else returns silently.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        Uri uri = data.getData();
        if (uri == null) {
            return;
        }
        Intent fileUriIntent = new Intent();
        fileUriIntent.setAction(FILE_URI_ACTION);
        fileUriIntent.putExtra(KEY_FILE_URI, uri.toString());
        // setPackage limits delivery to receivers in this app that listen for FILE_URI_ACTION; the
        // uri travels as a string under KEY_FILE_URI.
        fileUriIntent.setPackage(getBaseContext().getPackageName());
        sendBroadcast(fileUriIntent);
    }

    /**
     * Drops the tab fragments and unregisters the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        pinboardSchool = null;
        pinboardTitle = null;
        fragmentList.clear();
        unregisterReceiver(tabOneReceiver);
        // The static field lets go of this instance's menu, unless a newer instance set its own.
        if (fab == fabCreateMessages) {
            fab = null;
        }
        super.onDestroy();
    }

    /**
     * Creates the open tab first and the closed tab second, so their indices match the adapter's
     * titles.
     */
    private void setUpViewPager(final String pinboardId) {
        // The boolean is false for the open tab and true for the closed tab, which is the fragment
        // that handles closed suggestions in setupSearch.
        openMessageFragment = MessageFragment.newInstance(pinboardId, pinboardCode, false, pinboardSchool, pinboardTitle, this);
        fragmentList.add(openMessageFragment);
        closedMessageFragment = MessageFragment.newInstance(pinboardId, pinboardCode, true, pinboardSchool, pinboardTitle, this);
        fragmentList.add(closedMessageFragment);
        pagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive, so the fragments in fragmentList are not torn down
        // when the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a tab calls the fragment's onResume directly so its list refreshes on
                // every switch.
                fragmentList.get(position).onResume();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * A clicked suggestion is sent to the tab matching its closed state, and a null item is
     * ignored. Typed text, triggered searches and clearing are all sent to both tabs, so each one
     * filters its own messages.
     */
    private void setupSearch() {
        final MessageSearchSuggestionAdapter messageSearchAdapter = new MessageSearchSuggestionAdapter();
        messageSearchAdapter.setOnSuggestionClickListener(new SuggestionAdapter.OnSuggestionClickListener<MessageData>() {
            @Override
            public void onClickedSuggestion(final MessageData item) {
                if (item == null) {
                    return;
                }
                if (item.isClosed()) {
                    closedMessageFragment.openMessage(item.id(), item.isClosed(), pinboardCode);
                } else {
                    openMessageFragment.openMessage(item.id(), item.isClosed(), pinboardCode);
                }
            }
        });

        searchView.setSuggestionAdapter(messageSearchAdapter);
        searchView.setSearchListener(new SearchListener() {
            @Override
            public boolean onSearchTriggered(final String searchText) {
                closedMessageFragment.searchMessages(pinboardId, pinboardCode, searchText);
                openMessageFragment.searchMessages(pinboardId, pinboardCode, searchText);
                return false;
            }

            @Override
            public void onSearchInputChanged(final String searchText) {
                closedMessageFragment.searchQueryChanged(MessageActivity.this, pinboardId, pinboardCode, searchText);
                openMessageFragment.searchQueryChanged(MessageActivity.this, pinboardId, pinboardCode, searchText);
            }

            @Override
            public boolean onSearchInputCleared() {
                // Clearing passes a null query to both tabs.
                closedMessageFragment.searchMessages(pinboardId, pinboardCode, null);
                openMessageFragment.searchMessages(pinboardId, pinboardCode, null);
                return true;
            }

            @Override
            public void onSearchClosed() {

            }
        });
    }

    /**
     * A null icon keeps the current up button and changes only the titles.
     */
    @Override
    public void updateToolbar(final String title, final String subtitle, final Integer upButtonIcon) {
        showDefaultAppBar(title, subtitle);
        if (upButtonIcon != null) {
            showUpButton(upButtonIcon);
        }
    }

    @Override
    public void hideToolbar() {
    }

    @Override
    public void showToolbar() {
    }

    @Override
    public void showSearchError() {
        // Suggestions are cleared with null before the error message is shown, so stale results
        // are not left under it.
        searchView.showSuggestions(null);
        searchView.showMessage(
                getString(R.string.search_error_title),
                getString(R.string.search_error_message),
                null
        );
    }

    @Override
    public void onSearchSuggestionsLoaded(final List<MessageData> suggestions) {
        searchView.hideMessage();
        searchView.showSuggestions(suggestions);
    }

    @Override
    public void showSearchEmptyList() {
        searchView.showSuggestions(null);
        searchView.showMessage(
                getString(R.string.textview_emptysearchlist_title),
                getString(R.string.textview_emptysearchlist_descrption),
                null
        );
    }

    @Override
    public void showSearchProgress(final boolean showProgress) {
        searchView.showProgress(showProgress);
    }

    @Override
    public void showSearchConnectionError() {
        searchView.showSuggestions(null);
        searchView.showMessage(
                getString(R.string.search_error_title),
                getString(R.string.search_no_internet_message),
                null
        );
    }

    /**
     * Shows the credentials toast, then broadcasts ParentActivity.LOGOUT_ACTION.
     */
    @Override
    public void showSearchCredentialsError() {
        Toast.makeText(this, getString(R.string.credentials_error), Toast.LENGTH_LONG).show();

        Intent intent = new Intent();
        intent.setAction(ParentActivity.LOGOUT_ACTION);
        sendBroadcast(intent);
    }

    @Override
    public void hideSearch() {
        // Search is never set up in notification mode, so it is left alone there.
        if (!openedFromNotification) {
            searchView.hide();
        }
    }

    /**
     * Serves the prebuilt fragments from fragmentList instead of creating new ones in getItem.
     */
    private class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Holds exactly two titles, open then closed, so getPageTitle accepts only positions 0 and
         * 1; a third entry in fragmentList would make it throw ArrayIndexOutOfBoundsException.
         */
        private final String[] tabTitles;

        TabFragmentPagerAdapter(final FragmentManager fm) {
            super(fm);
            tabTitles = new String[]{getString(R.string.message_activity_open_tab), getString(R.string.message_activity_closed_tab)};
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(final int position) {
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return tabTitles[position];
        }

        /**
         * Returns the same title as getPageTitle for that position.
         */
        String getCurPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
