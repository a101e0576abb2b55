/*
 * Lets the user pick the receivers of a new message from a pinboard's contacts, with pull to
 * refresh, a search bar and a select-all tick. A shared presenter loads contacts and search
 * results and calls back into the MessageContract.View methods here, which update the adapter and
 * views. The selection lives in contactIds, and every change is pushed to the adapter. On
 * confirming, the chosen contacts go to the presenter, and onReceiversSelected opens the regular
 * or sick create screen, picked by type.
 */
package com.melvitra.edugroup.hallo.messages.createmessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.EdugroupFragment;
import com.melvitra.edugroup.hallo.application.ParentActivity;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.messages.MessageContract;
import com.melvitra.edugroup.hallo.messages.MessagePresenter;
import com.melvitra.edugroup.hallo.utils.ToastUtil;
import com.melvitra.edugroup.hallo.webservices.model.BannerData;
import com.melvitra.edugroup.hallo.webservices.model.ContactData;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;
import com.melvitra.searchview.SearchListener;
import com.melvitra.searchview.SearchView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

public class MessageAddReceiverFragment extends EdugroupFragment implements MessageContract.View {
    @BindView(R.id.receivers_layout)
    protected View receiversLayout;
    @BindView(R.id.srl_receivers)
    protected SwipeRefreshLayout recieversSrl;
    @BindView(R.id.rv_receivers)
    protected RecyclerView addReceiversRv;
    @BindView(R.id.empty_view)
    protected View emptyView;
    @BindView(R.id.iv_check_add_all)
    protected ImageView checkAddAllIv;
    @BindView(R.id.to_all_layout)
    protected View toAllLayout;

    /**
     * Values for type: REGULAR leads to MessageCreateRegularFragment and SICK to
     * MessageCreateSickRegularFragment once receivers are chosen; any other value only pops the
     * back stack.
     */
    public static final int REGULAR = 1;
    public static final int SICK = 0;

    private static final String KEY_PINBOARD_ID = "key_pinboard_id";
    private static final String KEY_CODE = "key_code";
    private static final String KEY_IS_REGULAR_MESSAGE = "key_is_regular_message";
    private static final String KEY_CONTACT_IDS = "key_contact_ids";
    private static final String KEY_TYPE = "key_type";

    protected SearchView<ContactData> searchView;
    private AddReceiverAdapter addReceiverAdapter;
    /**
     * Static, so the first fragment creates it and every later instance of this class reuses the
     * same presenter; each instance attaches in onResume and detaches in onPause.
     */
    private static MessageContract.Presenter presenter;

    private String pinboardId;
    private String code;
    /**
     * Ids of the selected receivers; after each change the whole list is passed to the adapter so
     * the check marks follow it.
     */
    private final List<String> contactIds = new ArrayList<>();
    /**
     * Full receiver list from the last load, used for select-all, for the all-selected check and
     * to restore the list when a search finds nothing.
     */
    private final List<ContactData> contacts = new ArrayList<>();
    /**
     * Stays -1 only until onCreate reads the type argument.
     */
    private int type = -1;
    private boolean isRegularMessage;

    /**
     * Values are kept in the arguments and read back in onCreate, so a fragment the system
     * re-creates still has them. contactIds is copied into the fragment's own list, so later
     * changes here do not touch the caller's list.
     */
    public static MessageAddReceiverFragment newInstance(final String pinboardId, final String code, boolean isRegularMessage, final List<String> contactIds, final int type) {
        MessageAddReceiverFragment fragment = new MessageAddReceiverFragment();

        Bundle arguments = new Bundle();
        arguments.putString(KEY_PINBOARD_ID, pinboardId);
        arguments.putBoolean(KEY_IS_REGULAR_MESSAGE, isRegularMessage);
        arguments.putString(KEY_CODE, code);
        arguments.putStringArrayList(KEY_CONTACT_IDS, new ArrayList<>(contactIds));
        arguments.putInt(KEY_TYPE, type);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments bundle built by newInstance; a missing contact id list would make
        // addAll below fail.
        pinboardId = getArguments().getString(KEY_PINBOARD_ID);
        isRegularMessage = getArguments().getBoolean(KEY_IS_REGULAR_MESSAGE);
        code = getArguments().getString(KEY_CODE);
        // Clearing first keeps the list equal to the argument ids rather than appending to earlier
        // contents.
        contactIds.clear();
        contactIds.addAll(getArguments().getStringArrayList(KEY_CONTACT_IDS));
        type = getArguments().getInt(KEY_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_msg_receiver, container, false);
        // Binding must come before setupList, which uses the bound RecyclerView and
        // SwipeRefreshLayout.
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);

        // Only the first instance creates the presenter; the static field keeps it for later
        // instances.
        if (presenter == null) {
            presenter = new MessagePresenter();
        }

        // The adapter is built before the search listener exists, so search results always have an
        // adapter to update.
        setupList();
        setupSearch();

        return view;
    }

    private void setupSearch() {
        // The search view is looked up in the activity's layout, not this fragment's, so the
        // hosting activity must contain it.
        searchView = getActivity().findViewById(R.id.search_view_receiver);
        searchView.setSuggestionAdapter(null);
        searchView.setSearchListener(new SearchListener() {
            @Override
            public boolean onSearchTriggered(String query) {
                // Triggering a search and clearing the input both call searchContacts, the clear
                // with a null query; typing goes through searchReceiverQueryChanged instead.
                presenter.searchContacts(pinboardId, query);
                return false;
            }

            @Override
            public void onSearchInputChanged(String query) {
                if (presenter != null) {
                    presenter.searchReceiverQueryChanged(getActivity(), pinboardId, query);
                }
            }

            @Override
            public boolean onSearchInputCleared() {
                presenter.searchContacts(pinboardId, null);

                return true;
            }

            @Override
            public void onSearchClosed() {

            }
        });


    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add, menu);
        // The generic search item is hidden; R.id.search_receiver opens this screen's own search
        // view.
        menu.findItem(R.id.search).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add:
                // Both actions do something only while the search view is collapsed; returning
                // false leaves the tap unhandled otherwise.
                if (!searchView.isExpanded()) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();

                    if (fm != null) {
                        // The back stack is popped before the selected contacts, built from the
                        // full contacts list and the adapter's selection, are handed to the
                        // presenter.
                        fm.popBackStack();
                    }

                    presenter.receiversSelected(addReceiverAdapter.getSelectedContacts(contacts));
                    return true;
                } else {
                    return false;
                }
            case R.id.search_receiver:
                if (!searchView.isExpanded()) {
                    searchView.show();
                    return true;
                } else {
                    return false;
                }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        presenter.takeView(this);
        // Contacts are fetched again on every resume, so returning to the screen refreshes the
        // list.
        presenter.getReceiverContacts(pinboardId);
    }

    @Override
    public void onPause() {
        // Detaching before super.onPause stops presenter callbacks from reaching this view while
        // it is paused.
        presenter.dropView();
        super.onPause();
    }

    private void setupList() {
        addReceiverAdapter = new AddReceiverAdapter(new AddReceiverAdapter.AddReceiverInteractionListener() {
            @Override
            public void contactSelectionChanged(ContactData contact) {
                // A tap on a row is not applied here; the presenter decides and calls back, for
                // example saveContactSelection.
                presenter.contactSelectionChanged(contact);
            }
        });

        addReceiversRv.setAdapter(addReceiverAdapter);
        addReceiversRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // pull to refresh reloads the receivers
        this.recieversSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.getReceiverContacts(pinboardId);
            }
        });
    }

    @OnClick(R.id.container_receiver_add_all)
    protected void onClickedCheckAll() {
        // The tick's selected state is the current select-all state, so the presenter receives its
        // inverse.
        boolean isChecked = checkAddAllIv.isSelected();

        presenter.selectAllContacts(!isChecked);
    }

    @Override
    public void selectAllContacts(boolean keepSelection) {
        // With keepSelection false the ids are replaced by every loaded contact's id, e.g.
        // contacts A, B, C and ids [A] become [A, B, C]; with true the ids stay and only the tick
        // is set.
        if (!keepSelection) {
            contactIds.clear();
            for (ContactData data : contacts) {
                contactIds.add(data.id());
            }
        }
        checkAddAllIv.setSelected(true);
        addReceiverAdapter.updateContactIds(contactIds);
    }

    @Override
    public void deselectAllContacts(boolean keepSelection) {
        // Clearing is skipped when keepSelection is true; either way the tick is then recomputed
        // from the adapter's selection.
        if (!keepSelection) {
            contactIds.clear();
            addReceiverAdapter.updateContactIds(contactIds);
        }
        List<ContactData> selectedContacts = addReceiverAdapter.getSelectedContacts(contacts);
        // List.equals needs the same size, order and elements, so the tick is set only if the
        // adapter returns the selected contacts in the same order as contacts.
        if (selectedContacts.equals(contacts)) {
            checkAddAllIv.setSelected(true);
        } else {
            checkAddAllIv.setSelected(false);
        }
    }

    @Override
    public void saveContactSelection(String contactId) {
        // Toggles one id: with ids [A, B], B gives [A] and C gives [A, B, C]. Returning right
        // after remove ends the loop before it could go on over the changed list.
        for (String contact : contactIds) {
            if (contact.equals(contactId)) {
                contactIds.remove(contact);
                addReceiverAdapter.updateContactIds(contactIds);
                return;
            }
        }
        contactIds.add(contactId);
        addReceiverAdapter.updateContactIds(contactIds);
    }

    @Override
    public void onReceiversSelected(List<ContactData> allSelectedContacts) {
        // The ids are rebuilt from the confirmed contacts so the create screen gets ids and
        // contacts that match.
        contactIds.clear();
        for (ContactData contactData : allSelectedContacts) {
            contactIds.add(contactData.id());
        }
        // This screen is popped before the create screen is shown on container_message_fragments.
        getActivity().getSupportFragmentManager().popBackStack();
        if (type == REGULAR) {
            ParentHallo.get().uiNavigator().showFragment(R.id.container_message_fragments,
                    MessageCreateRegularFragment.newInstance(isRegularMessage, pinboardId, code, allSelectedContacts, contactIds), true);
        } else if (type == SICK) {
            ParentHallo.get().uiNavigator().showFragment(R.id.container_message_fragments,
                    MessageCreateSickRegularFragment.newInstance(isRegularMessage, pinboardId, code, allSelectedContacts, contactIds), true);
        }
    }

    @Override
    public void showConnectionError() {
        ToastUtil.showOne(getContext(), getString(R.string.connection_error));
    }

    @Override
    public void showLoadingView(boolean show) {
        // The swipe refresh spinner also serves as the loading indicator for presenter loads.
        this.recieversSrl.setRefreshing(show);
    }

    @Override
    public void onReceiverContactsLoaded(List<ContactData> receiverContacts) {
        contacts.clear();
        contacts.addAll(receiverContacts);
        // The tick is on only when the stored ids are exactly the loaded contacts' ids, and off
        // otherwise.
        boolean allSelected = contacts.size() == contactIds.size();
        for (ContactData contact : contacts) {
            allSelected &= contactIds.contains(contact.id());
        }
        checkAddAllIv.setSelected(allSelected);
        addReceiverAdapter.updateData(receiverContacts, contactIds);
    }

    @Override
    public void showReceiverLoadingError() {
        Toast.makeText(getContext(), getString(R.string.toast_couldnt_load_receivers_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showReceiverEmptyView() {
        // The list is hidden in favour of the empty view; no method here shows the list again.
        receiversLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCredentialsError() {
        Toast.makeText(getContext(), getString(R.string.credentials_error), Toast.LENGTH_LONG).show();

        Intent intent = new Intent();
        intent.setAction(ParentActivity.LOGOUT_ACTION);

        // Receivers registered for ParentActivity.LOGOUT_ACTION handle the logout; this fragment
        // only sends the broadcast.
        getContext().sendBroadcast(intent);
    }

    @Override
    public void onReceiverSearchSuggestionsLoaded(List<ContactData> suggests) {
        searchView.hideMessage();

        // Non-empty results replace the list and hide the all-receivers row; null or empty results
        // bring back the full contacts list and the row, and the current ids keep their check
        // marks either way.
        if (suggests != null && suggests.size() > 0) {
            toAllLayout.setVisibility(View.GONE);
            addReceiverAdapter.updateData(suggests, contactIds);
        } else {
            toAllLayout.setVisibility(View.VISIBLE);
            addReceiverAdapter.updateData(contacts, contactIds);
        }
    }

    @Override
    public void showSearchError() {
        // Suggestions are cleared before the message so only the error shows in the search view.
        searchView.showSuggestions(null);
        searchView.showMessage(getString(R.string.search_error_title),
                getString(R.string.search_error_message),
                getResources().getDrawable(R.drawable.no_connection_icon));
    }

    @Override
    public void showSearchProgress(boolean show) {
        searchView.showProgress(show);
    }

    @Override
    public void showSearchConnectionError() {
        searchView.showSuggestions(null);
        searchView.showMessage(getString(R.string.search_error_title),
                getString(R.string.search_no_internet_message),
                getResources().getDrawable(R.drawable.no_connection_icon));
    }

    @Override
    public void showSearchCredentialsError() {
        // Same handling as showCredentialsError, for failures during search.
        Toast.makeText(getContext(), getString(R.string.credentials_error), Toast.LENGTH_LONG).show();

        Intent intent = new Intent();
        intent.setAction(ParentActivity.LOGOUT_ACTION);

        getContext().sendBroadcast(intent);
    }

    @Override
    public void showSearchEmptyList() {
        // Empty results show a message inside the search view, using the same icon as the
        // connection errors.
        searchView.showSuggestions(null);
        searchView.showMessage(getString(R.string.receiver_search_empty_title),
                getString(R.string.receiver_search_empty_message),
                getResources().getDrawable(R.drawable.no_connection_icon));
    }

    @Override
    public void hideSearch() {
        searchView.hide();
    }

    // region empty methods
    @Override
    public void onSearchSuggestionsLoaded(List<MessageData> suggests) {
        // no need here
    }

    /**
     * Message list, attachment, poll, translation and banner callbacks of the shared contract have
     * no use on this screen, so each one here does nothing.
     */
    @Override
    public void onMessagesListLoaded(List<MessageData> messageDataList, BannerData bannerData) {

    }

    @Override
    public void hideMessageEmptyView() {

    }

    @Override
    public void showMessageEmptyView() {

    }

    @Override
    public void onVotedPollsUpdated(String pollId) {
    }

    @Override
    public void showCreateMessageError() {
    }

    @Override
    public void onMessageCreated(MessageData messageData) {
    }

    @Override
    public void onRemoveReceiver(ContactData contactData) {

    }

    @Override
    public void onAnswerOpened(MessageData messageData) {

    }

    @Override
    public void showAlreadyAnsweredError() {

    }

    @Override
    public void showAnsweringClosedMessageError() {

    }

    @Override
    public void showMessageLoadingError() {

    }

    @Override
    public void onMessageOpened(MessageData messageData) {

    }

    @Override
    public void onMessageMarkedAsOpen() {

    }

    @Override
    public void showMarkMessageError() {

    }

    @Override
    public void onMessageMarkedAsDone() {

    }

    @Override
    public void onConfirmRemovingReceiver(ContactData contactData) {

    }

    @Override
    public void setMultiPartBody(MultipartBody.Part body) {

    }

    @Override
    public void setAttachmentFileAndMimeType(File file, String mediaType) {

    }

    @Override
    public void setAttachmentSize(String fileSizeString) {

    }

    @Override
    public void setupAttachmentView() {

    }

    @Override
    public void onRemoveAttachment() {

    }

    @Override
    public void setupPagination() {

    }

    @Override
    public void releasePagination() {

    }

    @Override
    public void onMessageTranslated(String text) {

    }

    @Override
    public void showProgress(boolean show, Integer textResId) {

    }

    @Override
    public void openAttachment(File file, String mimeType) {

    }

    @Override
    public void downloadAttachmentError() {

    }

    @Override
    public void addAttachmentError() {

    }

    @Override
    public void onPollChoicesSent(MessageData messageData) {

    }

    @Override
    public void showSendPollChoiceError() {

    }

    @Override
    public void onShowPutToXXDialog(String messageId) {

    }

    @Override
    public void bannerLoadingFinished() {

    }

    @Override
    public void bannerSendSuccess() {

    }

// endregion
}
