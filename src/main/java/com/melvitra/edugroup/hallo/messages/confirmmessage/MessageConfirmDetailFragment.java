/*
 * Shows one confirmable message in detail: the toolbar title and date, subject, sender, body text,
 * an optional attachment with its size, and who confirmed it and when. The fragment is the view
 * side of MessageContract. It binds itself in onResume to a presenter shared by all its instances
 * and unbinds in onPause, so presenter results for attachment size, download, translation and
 * marking arrive through the callbacks in between. setData redraws everything from the message
 * field; it runs on each resume and whenever the answer bottom sheet returns a new message. The
 * options menu toggles translation and moves the message between the open and closed lists, after
 * which the screen sends MessageActivity.TAB_ONE_ACTION and closes.
 */
package com.melvitra.edugroup.hallo.messages.confirmmessage;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.EdugroupFragment;
import com.melvitra.edugroup.hallo.application.ParentActivity;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.messages.MessageActivity;
import com.melvitra.edugroup.hallo.messages.MessageContract;
import com.melvitra.edugroup.hallo.messages.MessagePresenter;
import com.melvitra.edugroup.hallo.settings.SettingsActivity;
import com.melvitra.edugroup.hallo.utils.FileUtil;
import com.melvitra.edugroup.hallo.utils.LinkifyUtil;
import com.melvitra.edugroup.hallo.utils.PermissionUtil;
import com.melvitra.edugroup.hallo.utils.ServerDateConverterUtil;
import com.melvitra.edugroup.hallo.utils.ToastUtil;
import com.melvitra.edugroup.hallo.webservices.model.BannerData;
import com.melvitra.edugroup.hallo.webservices.model.ContactData;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import okhttp3.MultipartBody;

public class MessageConfirmDetailFragment extends EdugroupFragment implements MessageContract.View {

    private static final String TAG = "MsgConfDetailFragment";

    /**
     * The message on screen. When it is null, setData draws nothing and the toolbar is blanked.
     * The answer bottom sheet callback replaces it wholesale.
     */
    private MessageData message;

    private String sourceMessage;

    /**
     * Passed unchanged to the answer bottom sheet; nothing else in this class reads it.
     */
    private String pinboardId;

    /**
     * Sent with the message id on every mark-as-open/done call and passed to the answer bottom
     * sheet.
     */
    private String code;

    /**
     * Cache of the last successful translation. Once it is filled, turning translation on again
     * shows it without another presenter request.
     */
    private String translatedMessage;

    /**
     * True when the message was opened from the closed list. It picks which of open/done is
     * visible in the menu and which branch setData takes, and it is flipped once a mark call
     * succeeds.
     */
    private boolean isClosedList;

    /**
     * Static, so one presenter serves every instance of this fragment and outlives each one. It is
     * created lazily in onCreateView, bound to the current instance in onResume and unbound in
     * onPause.
     */
    private static MessageContract.Presenter presenter;

    @Nullable
    @BindView(R.id.message)
    protected TextView messageText;

    @Nullable
    @BindView(R.id.message_attachment_layout)
    protected View messageAttachementLayout;

    @Nullable
    @BindView(R.id.attachment_icon)
    protected ImageView attachmentTypeIcon;

    @Nullable
    @BindView(R.id.file_name)
    protected TextView fileName;

    @Nullable
    @BindView(R.id.file_size)
    protected TextView fileSize;

    @Nullable
    @BindView(R.id.message_subject)
    protected TextView messageSubject;

    @Nullable
    @BindView(R.id.message_sent_from)
    protected TextView messageSentFrom;

    @Nullable
    @BindView(R.id.received_msg_answer_btn)
    protected AppCompatButton btnReceivedMsgAnswer;

    @Nullable
    @BindView(R.id.user_answer)
    protected View confirmedFromLayout;

    @Nullable
    @BindView(R.id.user_answer_name)
    protected TextView confirmedFromTxt;

    /**
     * A tappable row, made visible only when the first answer carries a text; tapping it opens
     * that text in a bottom sheet.
     */
    @Nullable
    @BindView(R.id.read_user_answer)
    protected View readConfimredAnswer;

    @Nullable
    @BindView(R.id.read_user_answer_txt)
    protected TextView readConfirmedAnswerTxt;

    @Nullable
    @BindView(R.id.translated_to_tv)
    protected TextView translatedTo;

    /**
     * Overlay and caption driven by showProgress.
     */
    @Nullable
    @BindView(R.id.progress)
    protected View progress;

    @Nullable
    @BindView(R.id.progress_tv)
    protected TextView progressText;

    /**
     * Kept from onCreateOptionsMenu so the mark callbacks can swap the open and done items later;
     * those callbacks expect it to be set.
     */
    private Menu menu;

    /**
     * Stores the arguments directly in fields. pinboardId and code are only forwarded to the
     * presenter and the bottom sheet.
     */
    public static MessageConfirmDetailFragment newInstance(MessageData message, boolean isClosedList, String pinboardId, String code) {
        MessageConfirmDetailFragment fragment = new MessageConfirmDetailFragment();
        fragment.message = message;
        fragment.isClosedList = isClosedList;
        fragment.pinboardId = pinboardId;
        fragment.code = code;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_message_confirm_detail, container, false);
        ButterKnife.bind(this, rootView);

        // Without this call, onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);
        // Only the first instance creates the presenter; later instances reuse the static one.
        if(presenter == null) {
            presenter = new MessagePresenter();
        }

        LinkifyUtil.makeLinksClickable(messageText);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search item is expected to come from a menu inflated earlier by the host; this
        // screen hides it.
        menu.findItem(R.id.search).setVisible(false);
        inflater.inflate(R.menu.menu_translate_done_open, menu);
        // Either item may be absent from the inflated menu, so each is null-checked before it is
        // hidden.
        MenuItem openItem = menu.findItem(R.id.open);
        MenuItem doneItem  = menu.findItem(R.id.done);
        // An open-list message offers only done and a closed-list message only open; the translate
        // item is left as inflated.
        if(!isClosedList) {
            if (openItem != null) {
                openItem.setVisible(false);
            }
        } else {
            if (doneItem != null) {
                doneItem.setVisible(false);
            }
        }
        this.menu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the three items handled here and false otherwise, so other handlers
        // still receive the event.
        int id = item.getItemId();

        switch (id) {
            case R.id.open:
                if(message != null) {
                    // Nothing on screen changes here; the screen only updates when the presenter
                    // calls onMessageMarkedAsOpen.
                    presenter.markMessageAsOpen(message.id(), code);
                }
                return true;
            case R.id.done:
                if(message != null) {
                    presenter.markMessageAsDone(message.id(), code);
                }
                return true;
            case R.id.translate:
                // With no target language stored, a dialog asks the user; OK opens settings with
                // the chooseLanguage extra set to true.
                if(TextUtils.isEmpty(ParentHallo.get().userDataSource().getTranslationLanguage())) {
                    AlertDialog dialog = new AlertDialog.Builder(getContext())
                            .setMessage(R.string.dialog_translation_language_missing_msg)
                            .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The fragment may have been detached while the dialog was
                                    // showing, and then there is no context to start settings
                                    // from.
                                    if (getContext() == null) {
                                        return;
                                    }
                                    Intent intent = new Intent(getContext(), SettingsActivity.class);
                                    intent.putExtra("chooseLanguage", true);
                                    startActivity(intent);
                                }
                            })
                            .create();
                    dialog.show();
                } else {
                    translateMessage();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Toggles between the source and translated text, using the translated-to label's visibility
     * as the toggle state. Turning translation on shows the label first, then shows either the
     * cached translation or makes a presenter request whose answer arrives in onMessageTranslated.
     */
    private void translateMessage() {
        if (translatedTo.getVisibility() == View.VISIBLE) {
            messageText.setText(sourceMessage);
            translatedTo.setVisibility(View.GONE);
        } else {
            translatedTo.setVisibility(View.VISIBLE);
            String targetLang = ParentHallo.get().userDataSource().getTranslationLanguage();
            translatedTo.setText(String.format(getString(R.string.translated_to), targetLang));
            // Only the first toggle in a fragment's life requests a translation; later ones reuse
            // translatedMessage.
            if (TextUtils.isEmpty(translatedMessage)) {
                if (message != null) {
                    presenter.translateMessage(message.getMessage());
                }
            } else {
                messageText.setText(translatedMessage);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Bound before setData runs, so the attachment size request made there reports back to
        // this instance.
        if(presenter != null) {
            presenter.takeView(this);
        }

        setUpToolbar();
        // Runs on every resume; a message replaced through the answer bottom sheet callback is
        // already shown by that callback.
        setData();
    }

    @Override
    public void onPause() {
        // Pairs with takeView in onResume.
        presenter.dropView();
        super.onPause();
    }

    /**
     * Shows the message title and formatted date, or blank strings, with the close icon in both
     * cases.
     */
    private void setUpToolbar(){
        if(this.message == null){
            ParentHallo.get().uiNavigator().updateToolbar("","", R.drawable.nav_close);
        } else {
            ParentHallo.get().uiNavigator().updateToolbar(
                    message.getTitle(),
                    ServerDateConverterUtil.dateTime(message.getDate()),
                    R.drawable.nav_close
            );
        }
    }

    /**
     * Redraws the screen from message. The confirmation area has three cases: answering allowed on
     * an open-list message, answering not allowed on an open-list message, and any closed-list
     * message. In each case only the first answer is shown. Its sender appears as mir when its id
     * matches the logged-in user's id, otherwise by the sender's title, followed by the answer's
     * date.
     */
    private void setData(){
        if(this.message == null) return;

        // Example: answering allowed, open list and no answers yet shows the answer button and
        // hides the confirmation line. Once an answer exists, the button is hidden in this branch.
        if(message.getAnswerAllowed() && !isClosedList){
            if(message.getAnswers() != null && !message.getAnswers().isEmpty()) {
                btnReceivedMsgAnswer.setVisibility(View.GONE);
                confirmedFromLayout.setVisibility(View.VISIBLE);
                // A match with the current user's id selects the own-answer texts: the literal mir
                // and the read-my-answer label.
                if(message.getAnswers().get(0).getSender().id().equals(ParentHallo.get().userDataSource().getId())) {
                    confirmedFromTxt.setText(String.format(getString(R.string.message_detail_confirmed_from_xx), "mir",
                            ServerDateConverterUtil.dateTime(message.getAnswers().get(0).getDate())));
                    // The read-answer row appears only when the answer has a text body.
                    if(message.getAnswers().get(0).getHasMessage()) {
                        readConfimredAnswer.setVisibility(View.VISIBLE);
                        readConfirmedAnswerTxt.setText(getString(R.string.message_detail_confirmed_read_my_answer));
                    } else {
                        readConfimredAnswer.setVisibility(View.GONE);
                    }
                } else {
                    confirmedFromTxt.setText(String.format(getString(R.string.message_detail_confirmed_from_xx), message.getAnswers().get(0).getSender().getTitle(), ServerDateConverterUtil.dateTime(message.getAnswers().get(0).getDate())));
                    if(message.getAnswers().get(0).getHasMessage()) {
                        readConfimredAnswer.setVisibility(View.VISIBLE);
                        readConfirmedAnswerTxt.setText(getString(R.string.message_detail_confirmed_read_answer));
                    } else {
                        readConfimredAnswer.setVisibility(View.GONE);
                    }
                }
            } else {
                btnReceivedMsgAnswer.setVisibility(View.VISIBLE);
                confirmedFromLayout.setVisibility(View.GONE);
            }

        } else if(!message.getAnswerAllowed() && !isClosedList){
            btnReceivedMsgAnswer.setVisibility(View.GONE);
            if(message.getAnswers() != null && !message.getAnswers().isEmpty()) {
                confirmedFromLayout.setVisibility(View.VISIBLE);
                if(message.getAnswers().get(0).getSender().id().equals(ParentHallo.get().userDataSource().getId())) {
                    confirmedFromTxt.setText(String.format(getString(R.string.message_detail_confirmed_from_xx), "mir",
                            ServerDateConverterUtil.dateTime(message.getAnswers().get(0).getDate())));
                    if(message.getAnswers().get(0).getHasMessage()) {
                        readConfimredAnswer.setVisibility(View.VISIBLE);
                        readConfirmedAnswerTxt.setText(getString(R.string.message_detail_confirmed_read_my_answer));
                    } else {
                        readConfimredAnswer.setVisibility(View.GONE);
                    }
                } else {
                    confirmedFromTxt.setText(String.format(getString(R.string.message_detail_confirmed_from_xx), message.getAnswers().get(0).getSender().getTitle(), ServerDateConverterUtil.dateTime(message.getAnswers().get(0).getDate())));
                    if(message.getAnswers().get(0).getHasMessage()) {
                        readConfimredAnswer.setVisibility(View.VISIBLE);
                        readConfirmedAnswerTxt.setText(getString(R.string.message_detail_confirmed_read_answer));
                    } else {
                        readConfimredAnswer.setVisibility(View.GONE);
                    }
                }
            } else {
                // With no answer yet, a closed message shows the closed notice in place of a
                // sender line; otherwise the answer button is shown.
                if(message.isClosed()){
                    confirmedFromTxt.setText(getString(R.string.message_detail_confirm_closed));
                    confirmedFromLayout.setVisibility(View.VISIBLE);
                    readConfimredAnswer.setVisibility(View.GONE);
                } else {
                    confirmedFromLayout.setVisibility(View.GONE);
                    btnReceivedMsgAnswer.setVisibility(View.VISIBLE);
                }
            }

        } else if(isClosedList){
            btnReceivedMsgAnswer.setVisibility(View.GONE);
            if(message.getAnswers() == null || message.getAnswers().size() == 0){
                confirmedFromLayout.setVisibility(View.GONE);
            } else {
                confirmedFromLayout.setVisibility(View.VISIBLE);

                if(message.getAnswers().get(0).getSender().id().equals(ParentHallo.get().userDataSource().getId())) {
                    confirmedFromTxt.setText(String.format(getString(R.string.message_detail_confirmed_from_xx), "mir",
                            ServerDateConverterUtil.dateTime(message.getAnswers().get(0).getDate())));
                    if(message.getAnswers().get(0).getHasMessage()) {
                        readConfimredAnswer.setVisibility(View.VISIBLE);
                        readConfirmedAnswerTxt.setText(getString(R.string.message_detail_confirmed_read_my_answer));
                    } else {
                        readConfimredAnswer.setVisibility(View.GONE);
                    }
                } else {
                    confirmedFromTxt.setText(String.format(getString(R.string.message_detail_confirmed_from_xx), message.getAnswers().get(0).getSender().getTitle(), ServerDateConverterUtil.dateTime(message.getAnswers().get(0).getDate())));
                    if(message.getAnswers().get(0).getHasMessage()) {
                        readConfimredAnswer.setVisibility(View.VISIBLE);
                        readConfirmedAnswerTxt.setText(getString(R.string.message_detail_confirmed_read_answer));
                    } else {
                        readConfimredAnswer.setVisibility(View.GONE);
                    }
                }

            }
        }

        // An empty title leaves the subject view's text unchanged.
        if(!TextUtils.isEmpty(message.getTitle())) {
            messageSubject.setText(message.getTitle());
        }

        // A missing sender, or a sender with an empty title, falls back to the no-info text.
        if(message.getSender() != null && !TextUtils.isEmpty(message.getSender().getTitle())) {
            messageSentFrom.setText(message.getSender().getTitle());
        } else {
            messageSentFrom.setText(getString(R.string.message_sent_from_no_info));
        }

        // sourceMessage is only set when the text is non-empty. It is the text restored when the
        // translation is toggled off or fails. Showing it again hides the translated label.
        if(!TextUtils.isEmpty(message.getMessage())) {
            sourceMessage = message.getMessage();
            messageText.setText(sourceMessage);
            translatedTo.setVisibility(View.GONE);
        }

        // Attachment block. The icon is chosen from the link's ending, and the check is
        // case-sensitive, so a link ending in .PDF gets the generic file icon.
        if(TextUtils.isEmpty(message.getLink())) {
            messageAttachementLayout.setVisibility(View.GONE);
        } else {
            messageAttachementLayout.setVisibility(View.VISIBLE);
            if (message.getLink().endsWith(".pdf")){
                attachmentTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.pdf_icon));
            } else if(message.getLink().endsWith(".png") || message.getLink().endsWith(".jpg") || message.getLink().endsWith(".bmp") || message.getLink().endsWith(".tif")) {
                attachmentTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.image_icon));
            } else {
                attachmentTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.file_icon));
            }

            // Name fallback is the text after the last slash, so a link ending in /docs/report.pdf
            // yields report.pdf; a link with no slash shows the no-info text.
            if(!TextUtils.isEmpty(message.getAttachmentName())) {
                fileName.setText(message.getAttachmentName());
            } else {
                int begin = message.getLink().lastIndexOf("/");
                if(begin != - 1) {
                    fileName.setText(message.getLink().substring(begin + 1));
                } else {
                    fileName.setText(getString(R.string.message_sent_from_no_info));
                }
            }

            // An http link is rewritten to https and written back into the message, so the later
            // download uses the rewritten link too; replace changes every occurrence of the
            // prefix. Parsing the URL also validates the link, and a malformed one shows no-info
            // in place of a size.
            try {
                if(message.getLink().startsWith("http://")) {
                    message.setLink(message.getLink().replace("http://", "https://"));
                }
                URL url = new URL(message.getLink());
                // Placeholder until the presenter answers through setAttachmentSize.
                fileSize.setText(getString(R.string.calculate_file_size));
                presenter.getAttachmentSize(url);
            } catch (MalformedURLException e) {
                fileSize.setText(getString(R.string.message_sent_from_no_info));
            }

        }
    }

    /**
     * Opens the confirm/answer bottom sheet. The sheet does not pause this screen, so the callback
     * swaps the message field and redraws it at once.
     */
    @OnClick(R.id.received_msg_answer_btn)
    void onClickedReceivedMessageAnswerBtn(){
        if(this.message == null) return;

        BottomSheetDialogFragmentConfirm messageBottomSheetFragment = BottomSheetDialogFragmentConfirm.newInstance(
                message.id(),
                pinboardId,
                code,
                isClosedList,
                message.getConfirmation(),
                message.getAnswerAllowed(),
                new BottomSheetDialogFragmentConfirm.ConfirmMessageCallback() {
                    @Override
                    public void returnMessage(MessageData message) {
                        // The qualified this is needed because the parameter has the same name as
                        // the field.
                        MessageConfirmDetailFragment.this.message = message;
                        setData();
                    }
                }
        );

        ParentHallo.get().uiNavigator().showDialog(messageBottomSheetFragment);
    }

    @OnClick(R.id.read_user_answer)
    void onClickedReadConfirmedAnswer() {
        // This is only reachable when the read-answer row is visible, which setData allows only
        // with at least one answer, so index 0 exists here.
        BottomSheetDialogFragmentViewAnswer messageBottomSheetFragmentAnswer = BottomSheetDialogFragmentViewAnswer.newInstance(
                message.getAnswers().get(0).getSender().getTitle(),
                message.getAnswers().get(0).getMessage()
        );
        ParentHallo.get().uiNavigator().showDialog(messageBottomSheetFragmentAnswer);
    }

    @OnClick(R.id.attachment)
    void onClickedAttachment(View view){
        // Proceeds only when the permission check passes; the download result comes back in
        // openAttachment or downloadAttachmentError.
        if(PermissionUtil.checkPermissionAndProceed(false, getContext())) {
            // The name shown in the attachment row is reused as the download name. If it is empty,
            // Anhang_ plus the title is used, so a title of Ausflug becomes Anhang_Ausflug.
            presenter.downloadAttachment(
                    message.id(),
                    message.getLink(),
                    !TextUtils.isEmpty(fileName.getText()) ? fileName.getText().toString() : "Anhang_" + message.getTitle()
            );
        }
    }

    @Override
    public void onMessageMarkedAsOpen() {
        // Swaps the menu to offer done again, flips isClosedList to match, sends TAB_ONE_ACTION
        // limited to this app's package, then leaves the screen. It needs the menu to have been
        // created and the fragment to be attached.
        ToastUtil.showReplacing(getContext(), getString(R.string.message_set_to_open));
        MenuItem doneItem = menu.findItem(R.id.done);
        MenuItem openItem  = menu.findItem(R.id.open);

        openItem.setVisible(false);
        doneItem.setVisible(true);
        isClosedList = !isClosedList;
        getContext().sendBroadcast(new Intent(MessageActivity.TAB_ONE_ACTION).setPackage(getContext().getPackageName()));
        getActivity().onBackPressed();
    }

    @Override
    public void onMessageMarkedAsDone() {
        // Mirror of onMessageMarkedAsOpen: offers open instead of done, then sends the same
        // broadcast and exits.
        ToastUtil.showOne(getContext(), getString(R.string.message_set_to_closed));
        MenuItem doneItem = menu.findItem(R.id.done);
        MenuItem openItem  = menu.findItem(R.id.open);

        openItem.setVisible(true);
        doneItem.setVisible(false);
        isClosedList = !isClosedList;
        getContext().sendBroadcast(new Intent(MessageActivity.TAB_ONE_ACTION).setPackage(getContext().getPackageName()));
        getActivity().onBackPressed();
    }

    /**
     * Callbacks with empty bodies here and below are ones this screen ignores. The callbacks that
     * act handle marking, errors, attachment size and download, translation, progress and
     * credentials.
     */
    @Override
    public void showLoadingView(boolean loading) {
        // method not needed
    }

    @SuppressWarnings("CheckResult")
    @Override
    public void showMessageLoadingError() {
        // method not needed
    }

    @Override
    public void showConnectionError() {
        ToastUtil.showOne(getContext(), getString(R.string.connection_error));
    }

    @SuppressWarnings("CheckResult")
    @Override
    public void showCreateMessageError() {
        // method not needed
    }

    @Override
    public void onMessageCreated(MessageData messageData) {
        // method not needed
    }

    @SuppressWarnings("CheckResult")
    @Override
    public void showReceiverLoadingError() {
        //method not needed
    }

    @Override
    public void showMarkMessageError() {
        ToastUtil.showOne(getContext(), getString(R.string.overall_error));
    }

    @Override
    public void showReceiverEmptyView() {
        // method not needed
    }

    @Override
    public void hideMessageEmptyView() {
        // method not needed
    }

    @Override
    public void onAnswerOpened(MessageData messageData) {
        // method not needed
    }

    @Override
    public void addAttachmentError() {
        // method not needed
    }

    @Override
    public void setupAttachmentView() {
        // method not needed
    }

    @Override
    public void onRemoveAttachment() {
        // method not needed
    }

    @Override
    public void saveContactSelection(String contactSelection) {
        // method not needed
    }

    @Override
    public void setMultiPartBody(MultipartBody.Part body) {
        // not needed
    }

    @Override
    public void setAttachmentFileAndMimeType(File file, String mimeType) {
        // not needed
    }

    @Override
    public void selectAllContacts(boolean keepSelection) {
        // not needed
    }

    @Override
    public void deselectAllContacts(boolean keepSelection) {
        // not needed
    }

    @Override
    public void hideSearch() {
        // not needed
    }

    @Override
    public void showMessageEmptyView() {
        // not needed
    }

    @Override
    public void setupPagination() {
        // not needed
    }

    @Override
    public void releasePagination() {
        // not needed
    }

    @Override
    public void onMessagesListLoaded(List<MessageData> messageDataList, BannerData bannerData) {
    }

    @Override
    public void showSearchEmptyList() {

    }

    @Override
    public void onSearchSuggestionsLoaded(List<MessageData> messageDataList) {

    }

    @Override
    public void showSearchError() {

    }

    @Override
    public void showSearchProgress(boolean showProgress) {

    }

    @Override
    public void showSearchCredentialsError() {

    }

    @Override
    public void showSearchConnectionError() {

    }

    @Override
    public void onReceiverContactsLoaded(List<ContactData> contactDataList) {
        //method not needed
    }

    @Override
    public void onReceiversSelected(List<ContactData> contactDataList) {
    }

    @Override
    public void onReceiverSearchSuggestionsLoaded(List<ContactData> contactDataList) {
    }

    @Override
    public void bannerLoadingFinished() {
    }

    @Override
    public void bannerSendSuccess() {
    }

    @Override
    public void showAnsweringClosedMessageError() {
    }

    @Override
    public void onMessageOpened(MessageData message) {
    }

    @Override
    public void setAttachmentSize(String completeSize) {
        // A null or empty size is shown as the no-info text.
        if(!TextUtils.isEmpty(completeSize)) {
            fileSize.setText(completeSize);
        } else {
            fileSize.setText(getString(R.string.message_sent_from_no_info));
        }
    }

    @Override
    public void onConfirmRemovingReceiver(ContactData selectedReceiver) {
    }

    @Override
    public void onRemoveReceiver(ContactData selectedReceiver) {

    }

    @Override
    public void onVotedPollsUpdated(String id) {
    }

    @Override
    public void onShowPutToXXDialog(String messageId) {
    }

    @Override
    public void onPollChoicesSent(MessageData messageData) {
    }

    @Override
    public void showSendPollChoiceError() {

    }

    @Override
    public void showAlreadyAnsweredError() {

    }

    /**
     * Opens the downloaded file in an external viewer through a content Uri from FileUtil,
     * granting that viewer read and write access. A null Uri and a missing matching app each end
     * in a toast.
     */
    @Override
    public void openAttachment(File file, String type) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri fileUri = FileUtil.getUriFromFileName(ParentHallo.get(), file);
            if (fileUri == null) {
                ToastUtil.showOne(getContext(), getString(R.string.overall_error));
                return;
            }
            intent.setDataAndType(fileUri, type);
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showOne(getContext(), getString(R.string.attachment_no_app_error));
        }
    }

    @Override
    public void downloadAttachmentError() {
        ToastUtil.showOne(getContext(), getString(R.string.overall_error));
    }

    @Override
    public void onMessageTranslated(String translatedMessage) {
        // An empty translation restores the source text and hides the label. translatedMessage
        // stays unset, so the next toggle counts as off and requests again.
        if(!TextUtils.isEmpty(translatedMessage)) {
            this.translatedMessage = translatedMessage;
            messageText.setText(translatedMessage);
        } else {
            messageText.setText(sourceMessage);
            translatedTo.setVisibility(View.GONE);
            ToastUtil.showOne(getContext(), getString(R.string.overall_error));
        }
    }

    /**
     * textResId is a string resource id. It is only read, and unboxed, when show is true.
     */
    @Override
    public void showProgress(boolean show, Integer textResId) {
        if (show) {
            progress.setVisibility(View.VISIBLE);
            progressText.setText(getString(textResId));
        } else {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCredentialsError() {
        // The long toast is shown first, then the logout broadcast, which carries only the action.
        Toast.makeText(getContext(), getString(R.string.credentials_error), Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        intent.setAction(ParentActivity.LOGOUT_ACTION);
        getContext().sendBroadcast(intent);
    }
}
