/*
 * Screen for composing a new message to a pinboard's receivers, either a plain message or a sick
 * note, chosen by the isRegularMessage flag given to newInstance. onResume attaches this view to a
 * shared static presenter, restores the draft that onClickedAddContact stashed in static fields,
 * and requests the receiver contacts; onPause detaches it again. The send menu item validates the
 * input through setupMessageDataBody and passes the result, together with the static file part, to
 * presenter.composeNewMessage. The presenter answers through MessageContract.View callbacks, many
 * of which are empty here. An attachment URI arrives by a broadcast registered in onAttach and is
 * handed to the presenter.
 */
package com.melvitra.edugroup.hallo.messages.createmessage;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import com.melvitra.edugroup.hallo.utils.KeyboardUtil;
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

/**
 * Implements OnDateSetListener so the absence-date dialog opened in onClickedAbsentFrom reports
 * its result to onDateSet.
 */
public class MessageCreateSickRegularFragment extends EdugroupFragment implements MessageContract.View,
		DatePickerDialog.OnDateSetListener {
	private static final String TAG = "CreateMessageFragment";

	@BindView(R.id.add_contact) protected ImageView ivAddContact;
	@BindView(R.id.subject_container) protected TextInputLayout subjectContainer;
	@BindView(R.id.subject) protected EditText inputSubject;
	@BindView(R.id.message_container) protected TextInputLayout messageContainer;
	@BindView(R.id.message) protected TextView inputMessage;
	@BindView(R.id.sick_from_layout) protected View sickFromLayout;
	@BindView(R.id.tv_absent_from) protected TextView absentFrom;
	@BindView(R.id.rv_receivers) protected RecyclerView receiversRv;
    @BindView(R.id.progress) protected View progress;
    @BindView(R.id.progress_tv) protected TextView progressText;

	/**
	 * Static fields are shared by every instance. The draft fields below are written before
	 * opening the receiver picker and read back once in onResume. file and mimeType are cleared
	 * only after a message is sent.
	 */
	public static File attachmentFile;
	public static String mimeType;
	public static MultipartBody.Part file;

	/**
	 * False switches on sick-note mode: a locked, preset subject, a visible absence date, and
	 * data.setSick(true) when sending.
	 */
	private boolean isRegularMessage;
	/**
	 * pinboardId and code are passed unchanged to the presenter and to the receiver picker.
	 */
	private String pinboardId;
    private String code;
	private Menu menu;
	public static String subjectText;
	public static String messageText;
	public static String absentDate;
	public static Date sickDate;
	private DatePickerDialog datePickerDialog;
	private ReceiverAdapter receiverAdapter;
	/**
	 * Absence date that is sent. It starts as today in sick mode, is replaced by onDateSet, and is
	 * restored from sickDate on resume.
	 */
	private Date pickedDate;

	/**
	 * Static, so every instance and every recreated view share one presenter. It is created on the
	 * first onCreateView and never reset here.
	 */
	private static MessageContract.Presenter presenter;
	/**
	 * The fields hold the list objects handed to newInstance. Removals and additions here
	 * therefore change the caller's lists too. contactIds is what is sent; selectedContacts is
	 * what the adapter shows.
	 */
	private List<ContactData> selectedContacts = new ArrayList<>();
	private List<String> contactIds = new ArrayList<>();

	/**
	 * Sets the fields directly on the new instance rather than through an arguments Bundle.
	 */
	public static MessageCreateSickRegularFragment newInstance(boolean isRegularMessage, String pinboardId, String code,
															   List<ContactData> selectedContacts, List<String> contactIds) {
		MessageCreateSickRegularFragment instance = new MessageCreateSickRegularFragment();
		instance.isRegularMessage = isRegularMessage;
		instance.pinboardId = pinboardId;
        instance.code = code;
		instance.selectedContacts = selectedContacts;
		instance.contactIds = contactIds;
		return instance;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_sick_message, container, false);
        // Binding must happen before any view field below is touched.
        ButterKnife.bind(this, view);

        setHasOptionsMenu(true);

        if (presenter == null) {
            presenter = new MessagePresenter();
        }

        // Sick mode formats the child's name into the sick_subject string, or an empty string when
        // no name is stored, and disables editing of the subject. Calendar months are zero-based,
        // so 5 March gives day 5 and month 2+1=3 in the label.
        if (!isRegularMessage) {
            sickFromLayout.setVisibility(View.VISIBLE);
            if (ParentHallo.get().userDataSource().getChildName() == null) {
                inputSubject.setText(String.format(getString(R.string.sick_subject), ""));
            } else {
                inputSubject.setText(String.format(getString(R.string.sick_subject), ParentHallo.get().userDataSource().getChildName()));
            }
            inputSubject.setEnabled(false);
            final Calendar c = Calendar.getInstance();
            pickedDate = c.getTime();
            String absentFromDateString = String.format(getContext().getString(R.string.message_absent_from), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
            absentFrom.setText(absentFromDateString);
        } else {
            sickFromLayout.setVisibility(View.GONE);
        }

        setupRecipientList();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_send, menu);
        // The shared menu_send resource has a search item that this screen hides.
        menu.findItem(R.id.search).setVisible(false);
        this.menu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.send:
                KeyboardUtil.hide(getActivity());
                // Errors from an earlier attempt are cleared first, so only the current validation
                // failure is shown.
                subjectContainer.setError(null);
                subjectContainer.setErrorEnabled(false);

                messageContainer.setError(null);
                messageContainer.setErrorEnabled(false);
                MessageData messageDataBody = setupMessageDataBody();
                // A null result means validation failed and feedback was already shown, so nothing
                // is sent.
                if (messageDataBody != null) {
                    presenter.composeNewMessage(pinboardId, code, null, messageDataBody, file);
                }

                return true;

            default:
                return false;
        }
    }

	private void setupRecipientList() {
		receiverAdapter = new ReceiverAdapter(new ReceiverAdapter.ReceiverInteractionListener() {
			@Override
			public void removeReceiver(ContactData contact) {
				// Removal goes through the presenter instead of editing the lists here; the lists
				// change in onRemoveReceiver.
				presenter.removeReceiver(contact);
			}
		});
		receiversRv.setAdapter(receiverAdapter);
		receiversRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
	}

	/**
	 * Checks the input in this order: absence label (sick mode only), subject, receivers. The
	 * first failure shows its feedback and returns null. The message body is optional. For
	 * example, an empty subject with three contacts selected shows only the subject error and no
	 * receiver toast.
	 */
	private MessageData setupMessageDataBody() {
		MessageData data = new MessageData();

		if (!isRegularMessage) {
			data.setSick(true);
			// This checks the label text, not pickedDate. The date that is sent is still
			// pickedDate.
			if (TextUtils.isEmpty(absentFrom.getText().toString())) {
				Toast.makeText(getContext(), getString(R.string.toast_missing_date_error), Toast.LENGTH_SHORT).show();
				return null;
			}
			data.setDateAbsent(pickedDate);
		}

        if (!TextUtils.isEmpty(inputSubject.getText().toString())) {
            data.setTitle(inputSubject.getText().toString());

            if (!TextUtils.isEmpty(inputMessage.getText().toString())) {
                data.setMessage(inputMessage.getText().toString());
            }
        } else {
            inputSubject.requestFocus();
            subjectContainer.setErrorEnabled(true);
            subjectContainer.setError("Bitte geben Sie einen Betreff ein!");
            messageContainer.setError(null);
            messageContainer.setErrorEnabled(false);
            return null;
        }

        // A null or empty contactIds blocks sending with a toast, even when the subject and body
        // are valid.
        if (contactIds != null && contactIds.size() > 0) {
            data.setReceivers(contactIds);
        } else {
            Toast.makeText(getContext(), getString(R.string.toast_missing_receiver_error), Toast.LENGTH_SHORT).show();
            return null;
        }

		return data;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		IntentFilter filter = new IntentFilter(MessageActivity.FILE_URI_ACTION);
		// Registered once until onDetach. Not exported, so only broadcasts sent from within this
		// app are delivered.
		ContextCompat.registerReceiver(getContext(), receiveFileUri, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The view is attached before the presenter calls below, so their results can be delivered
		// to this screen.
		presenter.takeView(this);
        setUpToolbar();
		// Saved draft values are restored only when non-empty, so an empty value cannot overwrite
		// the preset sick subject or date. They are read once, so a later resume keeps what was
		// typed or picked since.
		if (!TextUtils.isEmpty(subjectText)) {
			inputSubject.setText(subjectText);
		}
		if (!TextUtils.isEmpty(messageText)) {
			inputMessage.setText(messageText);
		}
		if (!TextUtils.isEmpty(absentDate)) {
			absentFrom.setText(absentDate);
		}
		// The stashed date is used only in sick mode. A null stash keeps today or the date already
		// picked.
		if (!isRegularMessage) {
		    if (sickDate != null) {
		        pickedDate = sickDate;
            }
        }
		// Clearing the static draft after reading it ensures that a later fragment or resume does
		// not re-apply stale values.
		subjectText = null;
		messageText = null;
		absentDate = null;
		sickDate = null;
		setupAttachmentView();
		// Shows the current selection right away, before the contact request below answers in
		// onReceiverContactsLoaded.
		if (selectedContacts != null) {
            receiverAdapter.updateData(selectedContacts);
        }
        presenter.getReceiverContacts(pinboardId);
	}

	@Override
	public void onPause() {
		// The view is detached before super.onPause, so presenter callbacks stop once the screen
		// is paused.
		presenter.dropView();
		super.onPause();
	}

	@Override
	public void onDetach() {
		// Unregisters with getContext while the fragment is still attached; after super.onDetach
		// the context is gone.
		getContext().unregisterReceiver(receiveFileUri);
		super.onDetach();
	}

    private void setUpToolbar() {
        ParentHallo.get().uiNavigator().updateToolbar(getString(R.string.message_new_title), null, R.drawable.nav_close);
    }

	@OnClick(R.id.tv_absent_from)
	void onClickedAbsentFrom() {
		// Get Current Date
		final Calendar c = Calendar.getInstance();
		datePickerDialog = new DatePickerDialog(getContext(),
				this,
				c.get(Calendar.YEAR),
				c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));

		// The allowed range is today through seven days ahead. c.add changes c after the minimum
		// was read, so this order matters: on the 10th the minimum is the 10th and the maximum is
		// the 17th.
		datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
		c.add(Calendar.DATE, 7);

		datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());

		datePickerDialog.show();
	}

	/**
	 * Empty fields are not saved, so the screen shown next keeps its own preset or empty field.
	 */
	@OnClick(R.id.add_contact)
	void onClickedAddContact() {
		// store current data to fill views on back stack resume
		if (!TextUtils.isEmpty(inputSubject.getText())) {
			subjectText = inputSubject.getText().toString();
		}
		if (!TextUtils.isEmpty(inputMessage.getText())) {
			messageText = inputMessage.getText().toString();
		}

		if (!TextUtils.isEmpty(absentFrom.getText())) {
			absentDate = absentFrom.getText().toString();
		}

		// pickedDate is stashed only in sick mode, matching the restore in onResume.
		if (!isRegularMessage) {
		    if (pickedDate != null) {
		        sickDate = pickedDate;
            }
        }

		// Passes the same contactIds list object, so the picker works on this screen's list.
		MessageAddReceiverFragment fragment = MessageAddReceiverFragment.newInstance(pinboardId, code, isRegularMessage, contactIds, MessageAddReceiverFragment.SICK);
		ParentHallo.get().uiNavigator().showFragment(R.id.container_message_fragments, fragment, true);
	}

	@OnClick(R.id.create_message_layout)
	void onClickedCreateMessageLayout() {
		KeyboardUtil.hide(getActivity());
	}

    @OnTextChanged(R.id.subject)
    void onSubjectTextChanged() {
        // Clears the subject error as soon as text is entered, but only when an error is showing.
        if (inputSubject.getText().length() > 0 && subjectContainer.isErrorEnabled()) {
            subjectContainer.setError(null);
            subjectContainer.setErrorEnabled(false);
        }
	}

	@Override
	public void onMessageCreated(MessageData message) {
		Toast.makeText(getContext(), getString(R.string.message_sent), Toast.LENGTH_SHORT).show();
		// The static attachment is cleared only on success, so a failed send keeps the file for a
		// retry.
		file = null;
		mimeType = null;
		getActivity().onBackPressed();
	}

	@Override
	public void showConnectionError() {
		ToastUtil.showOne(getContext(), getString(R.string.connection_error));
	}

	/**
	 * These callbacks have empty bodies, so the presenter's calls to them have no effect on this
	 * screen.
	 */
	@Override
	public void setAttachmentFileAndMimeType(File file, String mimeType) {}

	@Override
	public void setAttachmentSize(String attachmentSize) {}

	@Override
	public void deselectAllContacts(boolean keepSelection) {}

	@Override
	public void hideMessageEmptyView() {}

	@Override
	public void showMessageEmptyView() {}

	@Override
	public void onMessageOpened(MessageData message) {}

	@Override
	public void onAnswerOpened(MessageData message) {}

	@Override
	public void onPollChoicesSent(MessageData message) {}

	@Override
	public void showMessageLoadingError() {}

	@Override
	public void showMarkMessageError() {}

	@Override
	public void showAnsweringClosedMessageError() {}

	@Override
	public void showAlreadyAnsweredError() {}

	@Override
	public void openAttachment(File file, String mimeType) {}

	@Override
	public void setMultiPartBody(MultipartBody.Part multiPart) {}

	@Override
	public void onRemoveAttachment() {}

	@Override
	public void setupAttachmentView() {}

	@Override
	public void addAttachmentError() {}

	@Override
	public void downloadAttachmentError() {}

	@Override
	public void onVotedPollsUpdated(String optionId) {}

	@Override
	public void onSearchSuggestionsLoaded(List<MessageData> messageList) {}

	@Override
	public void showSearchProgress(boolean show) {}

	@Override
	public void showSearchEmptyList() {}

	@Override
	public void showSearchConnectionError() {}

	@Override
	public void showSearchCredentialsError() {}

	@Override
	public void showSearchError() {}

	@Override
	public void onMessageMarkedAsOpen() {}

	@Override
	public void onMessageMarkedAsDone() {}

	@Override
	public void onMessageTranslated(String translatedMessageText) {}

	@Override
	public void releasePagination() {}

	@Override
	public void setupPagination() {}

	@Override
	public void showReceiverLoadingError() {
		// Only reports the failure. The adapter keeps whatever selection it already shows.
		Toast.makeText(getContext(), getString(R.string.toast_couldnt_load_receivers_error), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showReceiverEmptyView() {}

	@Override
	public void showSendPollChoiceError() {}

	@Override
	public void hideSearch() {}

	@Override
	public void showLoadingView(boolean visible) {}

	@Override
	public void selectAllContacts(boolean keepSelection) {}

	@Override
	public void onMessagesListLoaded(List<MessageData> messageList, BannerData bannerData) {}

	@Override
	public void onShowPutToXXDialog(String messageId) {}

	@Override
	public void saveContactSelection(String contactId) {}

    @Override
    public void showCreateMessageError() {
        ToastUtil.showOne(getContext(), getString(R.string.overall_error));
    }

    @Override
    public void showCredentialsError() {
        Toast.makeText(getContext(), getString(R.string.credentials_error), Toast.LENGTH_LONG).show();
        // Sends an implicit broadcast with LOGOUT_ACTION and no target, for any registered
        // receiver of that action to handle.
        Intent listIntent = new Intent();
        listIntent.setAction(ParentActivity.LOGOUT_ACTION);
        getContext().sendBroadcast(listIntent);
    }

    @Override
    public void onConfirmRemovingReceiver(ContactData contact) {
        // Removal needs confirmation in a bottom sheet. Only a confirmed removal reaches
        // presenter.removingConfirmed.
        BottomSheetDialogFragment bottomSheetDialogFragment = BottomSheetDialogFragmentRemoveReceiver.newInstance(contact,
                new BottomSheetDialogFragmentRemoveReceiver.RemoveReceiverInteractionListener() {
                    @Override
                    public void removingConfirmed(ContactData data) {
                        presenter.removingConfirmed(data);
                    }
                });
        bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    @Override
    public void bannerLoadingFinished() {

    }

    @Override
    public void bannerSendSuccess() {

    }

    /**
     * Removes every match from both parallel lists, duplicates included, using equals for contacts
     * and contact.id() for ids. Removed contacts are also marked unselected. Iterators are used so
     * that removal during the loop is allowed.
     */
    @Override
    public void onRemoveReceiver(ContactData contact) {
        Iterator<ContactData> contactIterator = selectedContacts.iterator();
        Iterator<String> contactIdIterator = contactIds.iterator();
        while (contactIterator.hasNext()) {
            ContactData current = contactIterator.next();
            if (current.equals(contact)) {
                current.setSelected(false);
                contactIterator.remove();
            }
        }
        while (contactIdIterator.hasNext()) {
            String current = contactIdIterator.next();
            if (current.equals(contact.id())) {
                contactIdIterator.remove();
            }
        }
        receiverAdapter.updateData(selectedContacts);
    }

    @Override
    public void onReceiversSelected(List<ContactData> receivers) {

    }

    @Override
    public void onReceiverSearchSuggestionsLoaded(List<ContactData> receiverList) {

    }

    @Override
    public void onReceiverContactsLoaded(List<ContactData> receiverList) {
        // Fills the lists only when nothing was selected yet, so the default is all receivers.
        // With an empty selection and 3 loaded contacts, all 3 ids are added. If contactIds
        // already holds ids, selectedContacts is still filled, but the ids and the adapter stay
        // unchanged.
        if (selectedContacts != null && selectedContacts.size() == 0) {
            selectedContacts.clear();
            selectedContacts.addAll(receiverList);
            if (contactIds.size() == 0) {
                for (ContactData contact : receiverList) {
                    contactIds.add(contact.id());
                }
                receiverAdapter.updateData(receiverList);
            }
        }
    }

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		datePickerDialog.dismiss();
		Calendar c = Calendar.getInstance();
		// set(year, month, day) leaves the time-of-day fields from getInstance, so pickedDate
		// carries the current clock time. monthOfYear is zero-based, hence the +1 in the label.
		c.set(year, monthOfYear, dayOfMonth);
		pickedDate = c.getTime();
		String absentFromDateString = String.format(getContext().getString(R.string.message_absent_from), dayOfMonth, monthOfYear + 1, year);
		absentFrom.setText(absentFromDateString);
	}


	final BroadcastReceiver receiveFileUri = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents without the URI extra are ignored. The string extra is parsed as a Uri and
			// handed to the presenter to build the file part.
			if (intent.hasExtra(MessageActivity.KEY_FILE_URI)) {
				Uri file = Uri.parse(intent.getStringExtra(MessageActivity.KEY_FILE_URI));
				presenter.setupFileMultipartBody(file, getContext());
			}
		}
	};

    @Override
    public void showProgress(boolean show, Integer progressTextId) {
        // progressTextId is unboxed for getString when show is true, so it must be non-null in
        // that case. Hiding ignores it.
        if (show) {
            progress.setVisibility(View.VISIBLE);
            progressText.setText(getString(progressTextId));
        } else {
            progress.setVisibility(View.GONE);
        }
    }
}
