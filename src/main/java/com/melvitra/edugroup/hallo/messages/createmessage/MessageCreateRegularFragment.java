/*
 * Lets the user write a new message to a pinboard's contacts, either a regular message or a sick
 * note with an absence date, checks the input and hands it to a shared presenter for sending. The
 * fragment is the presenter's view: onResume attaches it and asks for the receiver contacts,
 * onPause detaches it, and presenter callbacks fill the recipient chips, the attachment row and
 * the progress overlay. A chosen file arrives as a URI broadcast caught by receiveFileUri and is
 * passed to the presenter, while setMultiPartBody and setAttachmentFileAndMimeType store the
 * results. The attachment and the typed subject and body live in static fields, so they outlast
 * this instance while the receiver picker is shown. Many contract callbacks serve other message
 * screens and are empty here.
 */
package com.melvitra.edugroup.hallo.messages.createmessage;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.EdugroupFragment;
import com.melvitra.edugroup.hallo.application.ParentActivity;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.messages.MessageActivity;
import com.melvitra.edugroup.hallo.messages.MessageContract;
import com.melvitra.edugroup.hallo.messages.MessagePresenter;
import com.melvitra.edugroup.hallo.utils.FileUtil;
import com.melvitra.edugroup.hallo.utils.IntentUtil;
import com.melvitra.edugroup.hallo.utils.KeyboardUtil;
import com.melvitra.edugroup.hallo.utils.PermissionUtil;
import com.melvitra.edugroup.hallo.utils.ToastUtil;
import com.melvitra.edugroup.hallo.webservices.model.BannerData;
import com.melvitra.edugroup.hallo.webservices.model.ContactData;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.MultipartBody;

public class MessageCreateRegularFragment extends EdugroupFragment implements MessageContract.View, DatePickerDialog.OnDateSetListener,
        BottomSheetDialogFragmentRemoveAttachment.RemoveAttachmentInteractionListener {

    private static final String TAG = "CreateMessageFragment";
    /**
     * False means a sick note: setupMessageDataBody then marks the message sick and requires an
     * absence date before sending.
     */
    private boolean isRegularMessage;
    /**
     * Passed unchanged to the presenter and to the receiver picker.
     */
    private String pinboardId, code;
    /**
     * Static, so every instance shares one presenter; onCreateView creates it only the first time.
     * It can call back into this view only between onResume and onPause.
     */
    private static MessageContract.Presenter presenter;
    private ReceiverAdapter receiverAdapter;
    /**
     * Two parallel lists: selectedContacts feeds the chips, and contactIds becomes the receiver
     * list that is sent. newInstance keeps the caller's lists by reference without copying, so
     * changes here also show in the caller's lists.
     */
    private List<ContactData> selectedContacts = new ArrayList<>();
    private List<String> contactIds = new ArrayList<>();
    /**
     * Read by onCreateOptionsMenu to decide whether the attach item is shown. setupAttachmentView
     * and setMultiPartBody set it, and onRemoveAttachment clears it.
     */
    private boolean hasAttachment = false;
    /**
     * Request code for the file chooser started from the attach item, and also for the
     * remove-attachment sheet's target fragment.
     */
    public static final int ATTACHMENT_REQUESTCODE = 1010;
    /**
     * Static so the typed subject and body survive the trip to MessageAddReceiverFragment and
     * back; onClickedAddContact stores them and onResume writes them back into the fields once,
     * so a later resume keeps what was typed since.
     */
    public static String messageText, subjectText;
    /**
     * Kept so that setMultiPartBody and onRemoveAttachment can toggle the attach item after the
     * menu exists. It stays null until onCreateOptionsMenu runs, which is why both of them check
     * for null.
     */
    private Menu menu;
    private DatePickerDialog datePickerDialog;
    /**
     * Set only by onDateSet, together with the absentFrom text. Validation checks that text, and
     * the date itself is then sent as the absence date.
     */
    private Date pickedDate;

    @BindView(R.id.subject)	               protected EditText inputSubject;
    @BindView(R.id.message) 	           protected EditText inputMessage;
    @BindView(R.id.subject_container)      protected TextInputLayout subjectContainer;
    @BindView(R.id.message_container) 	   protected TextInputLayout messageContainer;

    @BindView(R.id.rv_receivers)           protected RecyclerView receiversRv;
    @BindView(R.id.tv_absent_from)         protected TextView absentFrom;

    @BindView(R.id.progress)               protected View progress;
    @BindView(R.id.progress_tv)            protected TextView progressText;

    @BindView(R.id.add_contact)           protected ImageView ivAddContact;

    @BindView(R.id.attachment_icon)       protected ImageView attachmentTypeIcon;

    @BindView(R.id.sick_from_layout)      protected View sickFromLayout;

    @BindView(R.id.message_attachment_layout)  protected View messageAttachementLayout;

    @BindView(R.id.file_name)             protected TextView fileName;
    @BindView(R.id.file_size)             protected TextView fileSize;
    /**
     * Multipart part passed to composeNewMessage when sending; null sends the message without an
     * attachment.
     */
    public static MultipartBody.Part file;
    /**
     * attachmentFile and mimeType drive the attachment row, which setupAttachmentView shows only
     * when both are non-null.
     */
    public static File attachmentFile;
    public static String mimeType;


    /**
     * Sets fields directly on the new instance instead of using fragment arguments.
     */
    public static MessageCreateRegularFragment newInstance(boolean isRegularMessage, String pinboardId, String code,
                                                           List<ContactData> selectedContacts, List<String> contactIds) {

        MessageCreateRegularFragment fragment = new MessageCreateRegularFragment();
        fragment.isRegularMessage = isRegularMessage;
        fragment.pinboardId = pinboardId;
        fragment.code = code;
        fragment.selectedContacts = selectedContacts;
        fragment.contactIds = contactIds;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_create_message, container, false);
        ButterKnife.bind(this, rootView);

        setHasOptionsMenu(true);

        if(presenter == null){
            presenter = new MessagePresenter();
        }

        // Hidden whether or not the message is regular.
        sickFromLayout.setVisibility(View.GONE);
        setupRecipientList();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_attach_send, menu);

        MenuItem searchItem = menu.findItem(R.id.search);

        if (searchItem != null) {
            searchItem.setVisible(false);
        }

        MenuItem attachItem = menu.findItem(R.id.attach);

        if (attachItem != null){

            // Once a file is attached the attach item is hidden, so a message carries at most one
            // file picked this way.
            if(hasAttachment)
                attachItem.setVisible(false);
            else
                attachItem.setVisible(true);
        }

        this.menu = menu;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.send:
                
                // Any errors left from an earlier attempt are cleared first, so after validation
                // only the field that failed this time is marked.
                KeyboardUtil.hide(getActivity());
                
                subjectContainer.setError(null);
                subjectContainer.setErrorEnabled(false);

                messageContainer.setError(null);
                messageContainer.setErrorEnabled(false);

                MessageData data = setupMessageDataBody();

                // Null means validation failed, and the toast or field error has already been
                // shown.
                if(data != null){
                    // A null file sends the message without an attachment.
                    presenter.composeNewMessage(pinboardId, code,  null, data, file);
                }

                return true;
            case R.id.attach:
                // The chooser opens only when PermissionUtil reports that it may proceed;
                // returning false leaves the menu event unhandled.
                if(PermissionUtil.checkPermissionAndProceed(false, getContext())) {

                    startActivityForResult(IntentUtil.getChooser(), ATTACHMENT_REQUESTCODE);

                } else
                    return false;

                return true;
        }
        return false;
    }

    private void setupRecipientList() {

        // Tapping remove on a chip does not edit the lists here; the contact goes to the
        // presenter, and the lists change only when onRemoveReceiver is called.
        receiverAdapter = new ReceiverAdapter(new ReceiverAdapter.ReceiverInteractionListener() {
            @Override
            public void removeReceiver(ContactData receiver) {
                presenter.removeReceiver(receiver);
            }
        });
        receiversRv.setAdapter(receiverAdapter);
        receiversRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Checks run in a fixed order: absence date (sick notes only), subject, body, receivers. The
     * first failure shows its feedback and returns null, so with an empty subject and an empty
     * body only the subject is marked and focused.
     */
    private MessageData setupMessageDataBody() {

        MessageData messageData = new MessageData();

        if (!isRegularMessage) {
            messageData.setSick(true);

            if(TextUtils.isEmpty(absentFrom.getText().toString())) {
                Toast.makeText(getContext(), getString(R.string.toast_missing_date_error), Toast.LENGTH_SHORT).show();
                return null;
            }
            else
                messageData.setDateAbsent(pickedDate);
        }

        if (!TextUtils.isEmpty(inputSubject.getText().toString())) {
            messageData.setTitle(inputSubject.getText().toString());
        }
        else {
            inputSubject.requestFocus();
            subjectContainer.setErrorEnabled(true);
            // Each error branch also clears the other container, so at most one field shows an
            // error at a time.
            subjectContainer.setError("Bitte geben Sie einen Betreff ein!");
            messageContainer.setError(null);
            messageContainer.setErrorEnabled(false);

            return null;
        }

        if (!TextUtils.isEmpty(inputMessage.getText().toString())) {
            messageData.setMessage(inputMessage.getText().toString());
        }
        else {
            inputMessage.requestFocus();
            messageContainer.setErrorEnabled(true);
            messageContainer.setError("Bitte geben Sie einen Nachricht ein!");
            subjectContainer.setError(null);
            subjectContainer.setErrorEnabled(false);

            return null;
        }

        // The ids in contactIds, not the chip list, become the receivers; a null or empty list
        // blocks sending with a toast.
        if (contactIds != null && contactIds.size() > 0) {
            messageData.setReceivers(contactIds);
        }
        else {
            Toast.makeText(getContext(), getString(R.string.toast_missing_receiver_error), Toast.LENGTH_SHORT).show();
            return null;
        }

        return messageData;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The receiver is registered once here and unregistered in onDetach, so it stays
        // registered while the file chooser pauses this screen. It is non-exported, so other
        // apps' broadcasts do not reach it.
        IntentFilter intentFilter = new IntentFilter(MessageActivity.FILE_URI_ACTION);
        ContextCompat.registerReceiver(getContext(), receiveFileUri, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is attached before getReceiverContacts is called, so the presenter has a view
        // to report the loaded contacts to.
        presenter.takeView(this);

        setUpToolbar();

        if(!TextUtils.isEmpty(subjectText)){
            inputSubject.setText(subjectText);
        }

        if(!TextUtils.isEmpty(messageText)){
            inputMessage.setText(messageText);
        }
        subjectText = null;
        messageText = null;

        // Shows the attachment again from the static fields, for example after returning from the
        // receiver picker.
        setupAttachmentView();

        // Shows the current chips right away; the contact load started below replaces them only
        // when nothing is selected.
        if (selectedContacts != null) {
            receiverAdapter.updateData(selectedContacts);
        }

        presenter.getReceiverContacts(pinboardId);
    }

    @Override
    public void onPause() {
        // The view is detached before super.onPause, so the presenter stops calling into a screen
        // that is no longer in front.
        presenter.dropView();
        super.onPause();
    }


    @Override
    public void onDetach() {
        // Pairs with the registration in onAttach.
        getContext().unregisterReceiver(receiveFileUri);
        super.onDetach();
    }

    private void setUpToolbar() {
        ParentHallo.get().uiNavigator().updateToolbar(getString(R.string.message_new_title), null, R.drawable.nav_close);
    }

    @OnClick(R.id.message_attachment_layout)
    void onClickedAttachment(){
        // Confirming in the sheet calls removingAttachment below, which passes the request on to
        // the presenter.
        BottomSheetDialogFragment fragment = BottomSheetDialogFragmentRemoveAttachment.newInstance(attachmentFile,
                mimeType, this);
        // The sheet takes this screen back as its listener when the system re-creates both.
        fragment.setTargetFragment(this, ATTACHMENT_REQUESTCODE);
        fragment.show(getActivity().getSupportFragmentManager(), fragment.getTag());
    }

    @Override
    public void removingAttachment() {
        presenter.removingAttachment();
    }

    @OnClick(R.id.tv_absent_from)
    void onClickedAbsentFrom(){
        // The picker allows today through seven days ahead, so opening it on the 10th of a month
        // allows the 10th to the 17th.
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(getContext(), this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());

        // The calendar is changed only after the minimum has been set, so the maximum is the same
        // moment seven days later.
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());

        datePickerDialog.show();
    }

    @OnClick(R.id.add_contact)
    void onClickedAddContact(){
        // Non-empty text is saved into the static fields so that onResume can put it back once the
        // picker returns.
        if(!TextUtils.isEmpty(inputSubject.getText())){
            subjectText = inputSubject.getText().toString();
        }

        if(!TextUtils.isEmpty(inputMessage.getText())){
            messageText = inputMessage.getText().toString();
        }

        // The picker gets the same contactIds list object, not a copy.
        MessageAddReceiverFragment fragment = MessageAddReceiverFragment.newInstance(pinboardId, code, isRegularMessage,
                contactIds, MessageAddReceiverFragment.REGULAR);
        ParentHallo.get().uiNavigator().showFragment(R.id.container_message_fragments, fragment, true);
    }

    @OnClick(R.id.create_message_layout)
    void onClickedCreateMessageLayout(){
        KeyboardUtil.hide(getActivity());
    }

    @OnTextChanged(R.id.subject)
    void onSubjectTextChanged(){
        // Typing clears an error once the field has text, but a field is only marked again on the
        // next send.
        if(inputSubject.getText().length() > 0){
            if(subjectContainer.isErrorEnabled()){
                subjectContainer.setError(null);
                subjectContainer.setErrorEnabled(false);
            }
        }
    }

    @OnTextChanged(R.id.message)
    void onMessageTextChanged(){
        if(inputMessage.getText().length() > 0){
            if(messageContainer.isErrorEnabled()){
                messageContainer.setError(null);
                messageContainer.setErrorEnabled(false);
            }
        }
    }

    @Override
    public void onMessageCreated(MessageData createdMessage) {
        Toast.makeText(getContext(), getString(R.string.message_sent), Toast.LENGTH_SHORT).show();

        attachmentFile = null;
        file = null;
        mimeType = null;

        getActivity().onBackPressed();
    }

    @Override
    public void showConnectionError() {
        ToastUtil.showOne(getContext(), getString(R.string.connection_error));
    }

    @Override
    public void onReceiverContactsLoaded(List<ContactData> receiversList) {

        // Defaults are loaded only when selectedContacts is non-null and empty. If contactIds
        // already holds ids, selectedContacts is still filled but the ids and chips stay as they
        // were; with two contacts already picked, for example, the loaded list is ignored.
        if (selectedContacts != null && selectedContacts.size() == 0) {
            selectedContacts.clear();
            selectedContacts.addAll(receiversList);

            if (contactIds.size() == 0) {
                for (ContactData c : receiversList) {
                    contactIds.add(c.id());
                }
                receiverAdapter.updateData(receiversList);
            }
        }
    }


    @Override
    public void showReceiverLoadingError() {
        Toast.makeText(getContext(), getString(R.string.toast_couldnt_load_receivers_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCreateMessageError() {
        ToastUtil.showOne(getContext(), getString(R.string.overall_error));
    }

    @Override
    public void showCredentialsError() {
        Toast.makeText(getContext(), getString(R.string.credentials_error), Toast.LENGTH_LONG).show();
        Intent forceLogoutIntent = new Intent();
        forceLogoutIntent.setAction(ParentActivity.LOGOUT_ACTION);
        getContext().sendBroadcast(forceLogoutIntent);
    }

    @Override
    public void onConfirmRemovingReceiver(ContactData contact) {
        BottomSheetDialogFragment fragment = BottomSheetDialogFragmentRemoveReceiver.newInstance(contact, new BottomSheetDialogFragmentRemoveReceiver.RemoveReceiverInteractionListener() {
            @Override
            public void removingConfirmed(ContactData contact) {
                presenter.removingConfirmed(contact);
            }
        });
        fragment.show(getActivity().getSupportFragmentManager(), fragment.getTag());
    }

    @Override
    public void onRemoveReceiver(ContactData receiver) {

        // Removes every entry equal to the receiver from both lists, with ids matched through
        // receiver.id(), so duplicates also go. The removed contact is also marked unselected.
        Iterator<ContactData> it = selectedContacts.iterator();
        Iterator<String> ids = contactIds.iterator();

        while (it.hasNext()) {
            ContactData cd = it.next();
            if(cd.equals(receiver)){
                cd.setSelected(false);
                it.remove();
            }
        }

        while (ids.hasNext()) {
            if(ids.next().equals(receiver.id())){
                ids.remove();
            }
        }

        // Redraws the chips from the list that was just changed.
        receiverAdapter.updateData(selectedContacts);
    }

    @Override
    public void hideSearch() {

    }

    @Override
    public void showSearchProgress(boolean show) {

    }

    @Override
    public void showSearchError() {

    }

    @Override
    public void showSearchConnectionError() {

    }

    @Override
    public void showSearchCredentialsError() {

    }

    @Override
    public void showSearchEmptyList() {

    }

    @Override
    public void onReceiverSearchSuggestionsLoaded(List<ContactData> searchList) {

    }

    @Override
    public void onMessagesListLoaded(List<MessageData> messages, BannerData bannerData) {

    }

    @Override
    public void setupPagination() {

    }

    @Override
    public void releasePagination() {

    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        datePickerDialog.dismiss();
        Calendar calendar = Calendar.getInstance();
        // set keeps the current time of day. The month is zero-based, so the text shows month + 1;
        // index 0 appears as 1.
        calendar.set(year, month, dayOfMonth);
        pickedDate = calendar.getTime();
        absentFrom.setText(String.format(getContext().getString(R.string.message_absent_from),
                dayOfMonth, (month + 1), year));
    }

    @Override
    public void showLoadingView(boolean visible) {

    }

    @Override
    public void showMessageLoadingError() {

    }

    @Override
    public void showReceiverEmptyView() {

    }

    @Override
    public void hideMessageEmptyView() {

    }

    @Override
    public void showMessageEmptyView() {

    }

    @Override
    public void bannerLoadingFinished() {

    }

    @Override
    public void bannerSendSuccess() {

    }

    @Override
    public void showProgress(boolean visibility, Integer textResId) {

        // textResId is read only when the overlay is shown.
        if(visibility){
            progress.setVisibility(View.VISIBLE);
            progressText.setText(getString(textResId));
        } else {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMessageOpened(MessageData messageData) {

    }

    @Override
    public void onAnswerOpened(MessageData messageData) {

    }

    @Override
    public void showAlreadyAnsweredError() {

    }

    @Override
    public void showSendPollChoiceError() {

    }

    @Override
    public void showAnsweringClosedMessageError() {

    }

    @Override
    public void showMarkMessageError() {

    }

    @Override
    public void onVotedPollsUpdated(String optionId) {


    }

    @Override
    public void onPollChoicesSent(MessageData messageData) {

    }

    @Override
    public void onMessageMarkedAsDone() {

    }

    @Override
    public void onMessageMarkedAsOpen() {

    }

    @Override
    public void setAttachmentSize(String attachmentSize) {

    }

    @Override
    public void onRemoveAttachment() {

        // Clears the part and both static attachment fields, then shows the attach item again so a
        // new file can be chosen.
        file = null;

        Toast.makeText(getContext(), getString(R.string.attachment_removed), Toast.LENGTH_SHORT).show();

        hasAttachment = false;
        attachmentFile = null;
        mimeType = null;
        messageAttachementLayout.setVisibility(View.GONE);
        fileSize.setText("");
        fileName.setText("");

        // The menu can still be null here if the options menu has not been built yet.
        if(menu != null) {
            MenuItem attachItem = menu.findItem(R.id.attach);
            attachItem.setVisible(true);
        }
    }

    /**
     * Registered in onAttach. It parses the URI string extra and passes it, with the current
     * context, to presenter.setupFileMultipartBody; broadcasts without the extra are ignored.
     */
    final BroadcastReceiver receiveFileUri = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra(MessageActivity.KEY_FILE_URI)) {

                Uri fileUri = Uri.parse(intent.getStringExtra(MessageActivity.KEY_FILE_URI));

                presenter.setupFileMultipartBody(fileUri, getContext());
            }
        }
    };

    @Override
    public void setupAttachmentView() {

        // Both the file and its MIME type must be set. A type ending in "pdf", such as
        // application/pdf, gets the PDF icon, and any other type, such as image/png, gets the
        // image icon.
        if(attachmentFile != null && mimeType != null){

            messageAttachementLayout.setVisibility(View.VISIBLE);

            fileName.setText(attachmentFile.getName());
            fileSize.setText(FileUtil.getFileSize(attachmentFile.length()));

            if(mimeType.endsWith("pdf"))
                attachmentTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.pdf_icon));
            else
                attachmentTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.image_icon));

            // Only the flag changes here; the attach item follows it the next time
            // onCreateOptionsMenu runs.
            hasAttachment = true;
        } else
            messageAttachementLayout.setVisibility(View.GONE);

    }

    @Override
    public void downloadAttachmentError() {

    }

    @Override
    public void openAttachment(File file, String mimeType) {

    }

    @Override
    public void addAttachmentError() {

        // Hides the row and shows an error dialog; the static attachment fields and the part are
        // left as they are.
        messageAttachementLayout.setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle("Fehler");
        builder.setMessage("Bei der Auswahl Ihres Anhangs ist ein Fehler aufgetreten. " +
                "Bitte wählen Sie ein neues File/Bild aus, oder überprüfen Sie, ob die Datei wirklich auf Ihrem Gerät vorhanden ist, um einen Anhang zu versenden.");

        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();

    }

    @Override
    public void setAttachmentFileAndMimeType(File file, String mimeType) {

        // Stores the values in the static fields; the row is redrawn only when setupAttachmentView
        // next runs, as it does in onResume.
        attachmentFile = file;
        this.mimeType = mimeType;
    }

    @Override
    public void setMultiPartBody(MultipartBody.Part body) {

        // Stores the part for the next send and hides the attach item, so no second file can be
        // chosen.
        file = body;

        Toast.makeText(this.getContext(), "File erfolgreich ausgewählt.", Toast.LENGTH_SHORT).show();

        hasAttachment = true;

        if(menu != null) {
            MenuItem attachItem = menu.findItem(R.id.attach);
            attachItem.setVisible(false);
        }
    }

    @Override
    public void onMessageTranslated(String translatedMsg) {

    }

    @Override
    public void onReceiversSelected(List<ContactData> contacts) {

    }

    @Override
    public void onSearchSuggestionsLoaded(List<MessageData> messages) {

    }

    @Override
    public void saveContactSelection(String contactId) {

    }

    @Override
    public void selectAllContacts(boolean keepSelection) {

    }

    @Override
    public void deselectAllContacts(boolean keepSelection) {

    }

    @Override
    public void onShowPutToXXDialog(String messageId) {

    }

}
