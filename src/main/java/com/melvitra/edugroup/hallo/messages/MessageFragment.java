/*
 * Shows the messages of one pinboard, either its open list or its closed list, and acts as the
 * view side of a presenter pair. Lifecycle callbacks and user taps call into MessagePresenter, and
 * results come back through the MessageContract.View methods implemented here. onResume attaches
 * the presenter, marks the message and pinboard caches dirty and starts a load; for the open list
 * the banner is fetched first and the messages follow from bannerLoadingFinished. onPause detaches
 * the presenter again. The list adapter is created lazily when the first result arrives. Opened
 * messages, mark actions and search results are routed to detail fragments, a bottom sheet, toasts
 * or the SearchviewInteractionListener.
 */
package com.melvitra.edugroup.hallo.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melvitra.android.library.recyclerviewutils.endless.EndlessRecyclerViewOnScrollListener;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.EdugroupFragment;
import com.melvitra.edugroup.hallo.application.ParentActivity;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.messages.confirmmessage.MessageConfirmDetailFragment;
import com.melvitra.edugroup.hallo.messages.createmessage.MessageCreateRegularFragment;
import com.melvitra.edugroup.hallo.messages.createmessage.MessageCreateSickRegularFragment;
import com.melvitra.edugroup.hallo.messages.pollmessage.MessagePollDetailFragment;
import com.melvitra.edugroup.hallo.messages.regularmessage.MessageDetailFragment;
import com.melvitra.edugroup.hallo.utils.ToastUtil;
import com.melvitra.edugroup.hallo.webservices.MessageType;
import com.melvitra.edugroup.hallo.webservices.model.BannerData;
import com.melvitra.edugroup.hallo.webservices.model.ContactData;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;

import java.io.File;
import java.util.List;

import okhttp3.MultipartBody;

/**
 * The pinboard identity (id, code, closed flag, title, subtitle) is held in fields that are
 * restored from the arguments. The views are bound by ButterKnife in onCreateView. The bound
 * fields are protected so that MessageFragment_ViewBinding in the same package can assign and
 * clear them.
 */
public class MessageFragment extends EdugroupFragment implements MessageContract.View {
    private static final String TAG = "MessageFragment";
    /**
     * Argument keys written by newInstance and read back in onCreate; both sides must use the same
     * constant.
     */
    private static final String KEY_PINBOARD_ID = "key_pinboard_id";
    private static final String KEY_CODE = "key_code";
    private static final String KEY_IS_CLOSED_LIST = "key_is_closed_list";
    private static final String KEY_PINBOARD_SUBTITLE = "key_pinboard_subtitle";
    private static final String KEY_PINBOARD_TITLE = "key_pinboard_title";
    @BindView(R.id.srl_messages)
    protected SwipeRefreshLayout messagesSrl;
    @BindView(R.id.rv_messages)
    protected RecyclerView messagesRv;
    private MessageAdapter messageAdapter;
    /**
     * Holds the last list the presenter delivered and stays null until the first load.
     * showConnectionError checks it to decide whether the empty view replaces the list.
     */
    protected List<MessageData> messageDataList;
    @BindView(R.id.empty_view)
    protected View emptyView;
    @BindView(R.id.empty_view_txt)
    protected TextView emptyViewText;
    private String pinboardId;
    private String code;
    private boolean isClosedList;
    private String pinboardSubtitle;
    private String pinboardTitle;
    /**
     * Non-null only between setupPagination and releasePagination. The null check in
     * setupPagination relies on this so that a second scroll listener is not attached.
     */
    private EndlessRecyclerViewOnScrollListener endlessRecyclerViewOnScrollListener;
    /**
     * Receives every search callback. On re-creation it comes from the host activity, which must
     * then implement SearchviewInteractionListener, or the cast in onCreate throws
     * ClassCastException.
     */
    private SearchviewInteractionListener listener;
    /**
     * One presenter per fragment instance. It is attached with takeView in onResume and detached
     * with dropView in onPause, so the view is registered with it only while the fragment is
     * resumed.
     */
    private final MessageContract.Presenter presenter = new MessagePresenter();

    public MessageFragment() {

    }

    /**
     * Values are also kept in the arguments Bundle and read back in onCreate, so a fragment the
     * system re-creates through the empty constructor has them too; the listener is then its
     * activity.
     */
    public static MessageFragment newInstance(String pinboardId, String pinboardCode,
                                              boolean isClosedList, String pinboardSubtitle,
                                              String pinboardTitle,
                                              SearchviewInteractionListener listener) {
        MessageFragment messageFragment = new MessageFragment();
        messageFragment.pinboardId = pinboardId;
        messageFragment.code = pinboardCode;
        messageFragment.isClosedList = isClosedList;
        messageFragment.pinboardSubtitle = pinboardSubtitle;
        messageFragment.pinboardTitle = pinboardTitle;
        messageFragment.listener = listener;
        Bundle args = new Bundle();
        args.putString(KEY_PINBOARD_ID, pinboardId);
        args.putString(KEY_CODE, pinboardCode);
        args.putBoolean(KEY_IS_CLOSED_LIST, isClosedList);
        args.putString(KEY_PINBOARD_SUBTITLE, pinboardSubtitle);
        args.putString(KEY_PINBOARD_TITLE, pinboardTitle);
        messageFragment.setArguments(args);
        return messageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be built through
        // newInstance, or have arguments set, before the system creates it.
        pinboardId = getArguments().getString(KEY_PINBOARD_ID);
        code = getArguments().getString(KEY_CODE);
        isClosedList = getArguments().getBoolean(KEY_IS_CLOSED_LIST);
        pinboardSubtitle = getArguments().getString(KEY_PINBOARD_SUBTITLE);
        pinboardTitle = getArguments().getString(KEY_PINBOARD_TITLE);
        // The listener passed to newInstance lives only on that instance. After a re-creation it
        // is null here and the activity is cast instead.
        if (listener == null) {
            listener = (SearchviewInteractionListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        // Assigns the four @BindView fields. Until this runs, the views are null, which is why the
        // callbacks below check them.
        ButterKnife.bind(this, view);
        return view;
    }

    private void setUpToolbar(String pinboardTitle, String pinboardSubtitle) {
        // The toolbar is left unchanged unless both strings are non-empty; for example, title "A"
        // with an empty subtitle keeps the previous toolbar.
        if (TextUtils.isEmpty(pinboardSubtitle) || TextUtils.isEmpty(pinboardTitle)) return;
        ParentHallo.get().uiNavigator().updateToolbar(pinboardTitle, pinboardSubtitle, R.drawable.nav_back);
    }

    /**
     * Runs from onMessagesListLoaded while messageAdapter is still null. With an empty pinboardId
     * it returns before any layout manager, adapter or refresh listener is set.
     */
    private void setUpMessageList() {
        if (TextUtils.isEmpty(pinboardId)) return;
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        messagesRv.setLayoutManager(layoutManager);
        // The adapter gets the closed flag and code once, at creation. Taps are forwarded
        // unchanged to the presenter, whose answers arrive in onMessageOpened and
        // onShowPutToXXDialog.
        messageAdapter = new MessageAdapter(isClosedList, code, new MessageAdapter.MessageInteractionListener() {

            @Override
            public void onClickOpenMessage(String messageId, boolean isDone, String code) {
                presenter.openMessage(messageId, isDone, code);

            }

            @Override
            public void showPutToXXDialog(String messageId) {
                presenter.showPutToXXDialog(messageId);
            }

            public void onClickBannerClose(String bannerId) {
                presenter.clickBannerClose(bannerId);
            }
        });
        messagesRv.setAdapter(messageAdapter);

        messagesSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh repeats the sequence onResume uses: mark both data sources'
                // caches dirty, then reload the list with the first argument true.
                ParentHallo.get().messageDataSource().setCacheDirty();
                ParentHallo.get().pinboardDataSource().setCacheDirty();
                presenter.loadMessagesList(true, pinboardId, code, isClosedList);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the static draft fields shared with the create-message fragments each time this
        // list is resumed, so their values do not outlive a return here. sickDate gets a null
        // check instead of TextUtils.isEmpty because it is not tested as text.
        if(!TextUtils.isEmpty(MessageCreateSickRegularFragment.messageText)) {
            MessageCreateSickRegularFragment.messageText = null;
        }
        if(!TextUtils.isEmpty(MessageCreateSickRegularFragment.subjectText)) {
            MessageCreateSickRegularFragment.subjectText = null;
        }
        if(!TextUtils.isEmpty(MessageCreateSickRegularFragment.absentDate)) {
            MessageCreateSickRegularFragment.absentDate = null;
        }
        if(MessageCreateSickRegularFragment.sickDate != null) {
            MessageCreateSickRegularFragment.sickDate = null;
        }
        if(!TextUtils.isEmpty(MessageCreateRegularFragment.messageText)) {
            MessageCreateRegularFragment.messageText = null;
        }
        if(!TextUtils.isEmpty(MessageCreateRegularFragment.subjectText)) {
            MessageCreateRegularFragment.subjectText = null;
        }
        // takeView runs before any load call, so results of the loads started below can reach this
        // view. The toolbar is set again on every resume, not only once.
        presenter.takeView(this);
        setUpToolbar(pinboardTitle, pinboardSubtitle);
        ParentHallo.get().messageDataSource().setCacheDirty();
        ParentHallo.get().pinboardDataSource().setCacheDirty();
        // Open list: load the banner first, and the messages follow in bannerLoadingFinished.
        // Closed list: no banner is loaded, and the messages are requested directly.
        if(!isClosedList) {
            presenter.loadBanner(false);
        } else {
            presenter.loadMessagesList(true, pinboardId, code, isClosedList);
        }
    }

    @Override
    public void bannerLoadingFinished() {
        // Second step of the open-list load chain that onResume starts with loadBanner(false).
        presenter.loadMessagesList(true, pinboardId, code, isClosedList);

    }

    @Override
    public void bannerSendSuccess() {
        // Removes the adapter's header row after the banner close started from onClickBannerClose
        // is reported as sent.
        messageAdapter.removeHeader();
    }

    @Override
    public void onPause() {
        // dropView runs before super.onPause, pairing with the takeView call in onResume.
        presenter.dropView();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMessagesListLoaded(List<MessageData> messageDataList, BannerData bannerData) {
        // A result that arrives while the views are not bound is dropped without touching the
        // adapter or the stored list.
        if (messagesRv != null) {
            if (messageAdapter == null) {
                setUpMessageList();
            }
            // Stored before the adapter update so that later connection errors can see what is on
            // screen.
            this.messageDataList = messageDataList;
            messagesRv.setVisibility(View.VISIBLE);
            messageAdapter.updateData(messageDataList, bannerData);
        }
    }

    @Override
    public void onMessageOpened(MessageData messageData) {
        Context context = getContext();
        if (context == null) return;
        // No navigation is done once state is saved or while the fragment is detached or being
        // removed, even though the transaction below would allow state loss.
        if (isStateSaved() || isDetached() || isRemoving()) {
            return;
        }
        // Message types 1 and 4 use the regular detail view, 2 the confirm view and 3 the poll view
        switch (messageData.getMessageType()) {
            // Every detail fragment gets the closed flag and code, and all but the poll view also
            // get pinboardId. A type outside these four cases opens nothing.
            case MessageType.REGULAR:
                ParentHallo.get().uiNavigator().showFragmentAllowStateLoss(R.id.container_message_fragments,
                        MessageDetailFragment.newInstance(messageData, isClosedList, pinboardId, code), true);
                break;
            case MessageType.POLL:
                ParentHallo.get().uiNavigator().showFragmentAllowStateLoss(R.id.container_message_fragments,
                        MessagePollDetailFragment.newInstance(messageData, isClosedList, code), true);
                break;
            case MessageType.CONFIRM:
                ParentHallo.get().uiNavigator().showFragmentAllowStateLoss(R.id.container_message_fragments,
                        MessageConfirmDetailFragment.newInstance(messageData, isClosedList, pinboardId, code), true);
                break;
            case MessageType.SICK:
                ParentHallo.get().uiNavigator().showFragmentAllowStateLoss(R.id.container_message_fragments,
                        MessageDetailFragment.newInstance(messageData, isClosedList, pinboardId, code), true);
                break;
        }
    }
    @Override
    public void setMultiPartBody(MultipartBody.Part multipartBody) {

    }

    @Override
    public void onMessageCreated(MessageData messageData) {

    }

    @Override
    public void onReceiverContactsLoaded(List<ContactData> contactData) {

    }

    @Override
    public void onReceiverSearchSuggestionsLoaded(List<ContactData> contactData) {

    }

    @Override
    public void showReceiverEmptyView() {

    }

    @Override
    public void showReceiverLoadingError() {

    }

    @Override
    public void onReceiversSelected(List<ContactData> contacts) {

    }

    @Override
    public void saveContactSelection(String contactId) {

    }

    @Override
    public void onRemoveReceiver(ContactData contactData) {

    }

    @Override
    public void onConfirmRemovingReceiver(ContactData contactData) {

    }

    @Override
    public void selectAllContacts(boolean keepSelection) {

    }

    @Override
    public void deselectAllContacts(boolean keepSelection) {

    }

    @Override
    public void onMessageMarkedAsOpen() {
        Context context = getContext();
        if (context == null) return;
        // A reopened message is expected only on the closed list. There a toast is shown and the
        // list is reloaded; on the open list nothing is reloaded and only an error is logged.
        if (isClosedList) {
            ToastUtil.showOne(context, getString(R.string.message_set_to_open));
            presenter.loadMessagesList(true, pinboardId, code, isClosedList);
        } else {
            Log.e(TAG, "[onMessageMarkedAsOpen] FATAL ERROR!!! isClosedList is " +
                    isClosedList + " for a done message!!!");
        }
    }

    @Override
    public void onMessageMarkedAsDone() {
        Context context = getContext();
        if (context == null) return;
        // Mirror of onMessageMarkedAsOpen: marking as done is expected on the open list, and there
        // it reloads after a toast.
        if (!isClosedList) {
            ToastUtil.showOne(context, getString(R.string.message_set_to_closed));
            presenter.loadMessagesList(true, pinboardId, code, isClosedList);
        } else {
            Log.e(TAG, "[onMessageMarkedAsDone] FATAL ERROR!!! isClosedList is " +
                    isClosedList + " for an open message!!!");
        }
    }

    @Override
    public void showMarkMessageError() {
        Context context = getContext();
        if (context == null) return;
        ToastUtil.showOne(context, getString(R.string.overall_error));
    }

    @Override
    public void showSendPollChoiceError() {

    }

    @Override
    public void onPollChoicesSent(MessageData messageData) {

    }

    @Override
    public void showAnsweringClosedMessageError() {

    }

    @Override
    public void showAlreadyAnsweredError() {

    }

    @Override
    public void onVotedPollsUpdated(String choiceId) {

    }

    @Override
    public void showConnectionError() {
        Context context = getContext();
        if (context == null) return;
        ToastUtil.showOne(context, getString(R.string.connection_error));
        // The no-connection text replaces the list only when nothing has been loaded yet or the
        // last load was empty. Otherwise the stale list stays and only the toast appears.
        if (messageDataList == null || messageDataList.isEmpty()) {
            messagesRv.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            if (isClosedList) {
                emptyViewText.setText(context.getString(R.string.message_empty_view_txt_noconnection));
            } else {
                emptyViewText.setText(context.getString(R.string.message_empty_view_txt_noconnection));
            }
        }
    }

    @Override

    public void showMessageEmptyView() {
        // Each view is null-checked because this can be called while the views are not bound. The
        // empty-view text depends on which list the fragment shows.
        if (messagesRv != null) {
            messagesRv.setVisibility(View.GONE);
        }

        if (emptyView != null) {
            Context context = getContext();
            if (context == null) return;
            emptyView.setVisibility(View.VISIBLE);
            if (isClosedList) {
                emptyViewText.setText(context.getString(R.string.message_empty_view_txt_closed));
            } else {
                emptyViewText.setText(context.getString(R.string.message_empty_view_txt_open));
            }
        }
    }

    @Override
    public void hideMessageEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessageLoadingError() {
        if (emptyView != null) {
            // Only visibility is changed here, so the empty view keeps whatever text it already
            // has, whether from the layout or an earlier call.
            emptyView.setVisibility(View.VISIBLE);
        }
        Context context = getContext();
        if (context == null) return;
        ToastUtil.showOne(context, context.getString(R.string.overall_error));
    }

    @Override
    public void showSearchError() {
        // Search states and results are not drawn by this fragment but passed straight to the
        // listener, and the other search callbacks below do the same.
        listener.showSearchError();

    }

    @Override
    public void showLoadingView(boolean loadingData) {
        if (messagesSrl != null) {
            // The pull-to-refresh spinner serves as the loading indicator for every presenter
            // load, not only for swipes.
            messagesSrl.setRefreshing(loadingData);
        }
    }

    @Override
    public void onShowPutToXXDialog(final String messageId) {
        // The bottom sheet gets the code and closed flag. Its open or done choice goes back to the
        // presenter, and the outcome returns through the marking callbacks and
        // showMarkMessageError.
        BottomSheetDialogFragment putToXXBottomSheetDialogFragment = BottomSheetDialogFragmentPutToXX.newInstance(messageId, code, isClosedList, new BottomSheetDialogFragmentPutToXX.PutToXXInteractionListener() {
            @Override
            public void onMarkMessageAsOpen(String messageId, String code) {
                presenter.markMessageAsOpen(messageId, code);
            }

            @Override
            public void onMarkMessageAsDone(String messageId, String code) {
                presenter.markMessageAsDone(messageId, code);
            }
        });
        // The sheet is shown with the activity's support fragment manager, not this fragment's
        // child manager.
        putToXXBottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(),
                putToXXBottomSheetDialogFragment.getTag());
    }

    @Override
    public void onSearchSuggestionsLoaded(List<MessageData> messageDataList) {
        listener.onSearchSuggestionsLoaded(messageDataList);
    }

    @Override
    public void showSearchProgress(boolean loading) {
        listener.showSearchProgress(loading);

    }

    @Override
    public void showSearchConnectionError() {
        listener.showSearchConnectionError();
    }

    @Override
    public void showSearchCredentialsError() {
        listener.showSearchCredentialsError();

    }

    @Override
    public void showSearchEmptyList() {
        listener.showSearchEmptyList();
    }

    @Override
    public void hideSearch() {
        listener.hideSearch();
    }

    @Override
    public void showCredentialsError() {
        Context context = getContext();
        if (context == null) return;
        // A long toast is shown, and then LOGOUT_ACTION is broadcast through the context, leaving
        // the logout itself to whatever receiver handles that action.
        Toast.makeText(context, context.getString(R.string.credentials_error), Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        intent.setAction(ParentActivity.LOGOUT_ACTION);
        context.sendBroadcast(intent);
    }

    @Override
    public void setupPagination() {
        // Idempotent: while a listener exists, further calls return without attaching another.
        if (endlessRecyclerViewOnScrollListener != null) {
            return;
        }
        Log.i(TAG, "[setupPagination]");
        // Each onLoadMore reissues the same full loadMessagesList call used for a refresh;
        // current_page and totalItemCount are not passed on.
        endlessRecyclerViewOnScrollListener = new EndlessRecyclerViewOnScrollListener(2) {
            @Override
            public void onLoadMore(int current_page, int totalItemCount) {
                presenter.loadMessagesList(true, pinboardId, code, isClosedList);
            }

            @Override
            public void onScroll(RecyclerView recyclerView, int dx, int dy) {
                Log.i(TAG, "[onScroll]");
            }
        };
        // If the list is not bound yet, the listener is created but not attached, and later calls
        // still return early because the field is set.
        if (messagesRv != null) {
            messagesRv.addOnScrollListener(endlessRecyclerViewOnScrollListener);
        }
    }

    @Override
    public void releasePagination() {
        Log.i(TAG, "[releasePagination]");

        if (messagesRv != null) {
            messagesRv.removeOnScrollListener(endlessRecyclerViewOnScrollListener);
        }
        // Clearing the field lets a later setupPagination attach a fresh listener.
        endlessRecyclerViewOnScrollListener = null;
    }
    @Override
    public void setupAttachmentView() {

    }

    @Override
    public void onRemoveAttachment() {

    }

    @Override
    public void addAttachmentError() {

    }

    @Override
    public void setAttachmentFileAndMimeType(File file, String mimeType) {

    }

    @Override
    public void setAttachmentSize(String attachmentSizetxt) {

    }
    @Override
    public void showProgress(boolean show, Integer textResId) {

    }
    @Override
    public void downloadAttachmentError() {

    }

    @Override
    public void openAttachment(File file, String mimeType) {

    }

    /**
     * Public entry points for callers outside the fragment. Each one delegates directly to the
     * presenter, whose answers arrive through the view callbacks above.
     */
    public void openMessage(String messageId, Boolean isDone, String code) {
        presenter.openMessage(messageId, isDone, code);
    }

    public void searchMessages(String pinboardId, String code, String searchTerm) {
        presenter.searchMessages(pinboardId, code, searchTerm);
    }

    public void searchQueryChanged(Activity activity, String pinboardId, String code, String input) {
        // The Activity is passed through unchanged to the presenter together with the raw query
        // text.
        presenter.searchQueryChanged(activity, pinboardId, code, input);
    }

    @Override
    public void onAnswerOpened(MessageData messageData) {

    }

    @Override
    public void showCreateMessageError() {

    }

    @Override
    public void onMessageTranslated(String translatedText) {

    }
}
