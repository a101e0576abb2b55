/*
 * Shows one message in detail: subject, sender, body, sick-note data, attachment and its first
 * answer. It acts as the view of a presenter held in a static field and shared by every instance.
 * newInstance stores the message and its list context, and onCreateView binds the views and
 * creates the presenter once. onResume attaches this view to the presenter and fills the toolbar
 * and content, and onPause detaches it. Menu actions mark the message done or open, or toggle its
 * translation, and the presenter reports back through callbacks such as setAttachmentSize,
 * onMessageTranslated, openAttachment and the error methods.
 */
package com.melvitra.edugroup.hallo.messages.regularmessage;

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

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.EdugroupFragment;
import com.melvitra.edugroup.hallo.application.ParentActivity;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.messages.MessageActivity;
import com.melvitra.edugroup.hallo.messages.MessageContract;
import com.melvitra.edugroup.hallo.messages.MessagePresenter;
import com.melvitra.edugroup.hallo.messages.confirmmessage.BottomSheetDialogFragmentViewAnswer;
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
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

public class MessageDetailFragment extends EdugroupFragment implements MessageContract.View {

  private final static String TAG = "MessageDetailFragment";

  @BindView(R.id.message_sick_layout) protected View sickLayout;
  @BindView(R.id.tv_active) protected TextView activeTV;
  @BindView(R.id.message_sick_absent) protected TextView sickAbsent;
  @BindView(R.id.message_subject) protected TextView messageSubject;
  @BindView(R.id.message_title) protected TextView messageTitle;
  @BindView(R.id.message_sent_from) protected TextView messageSentFrom;
  @BindView(R.id.message_sent_to_layout) protected View sentToLayout;
  @BindView(R.id.message) protected TextView messageText;
  @BindView(R.id.message_attachment_layout) protected View messageAttachementLayout;
  @BindView(R.id.attachment_icon) protected ImageView attachmentTypeIcon;
  @BindView(R.id.file_name) protected TextView fileName;
  @BindView(R.id.file_size) protected TextView fileSize;
  @BindView(R.id.progress) protected View progress;
  @BindView(R.id.progress_tv) protected TextView progressText;
  @BindView(R.id.single_answer) protected View teacherAnswer;
  @BindView(R.id.single_answer_name) protected TextView teacherAnswerName;
  @BindView(R.id.single_answer_date) protected TextView teacherAnswerDate;
  @BindView(R.id.user_answer) protected View parentAnswer;
  @BindView(R.id.user_answer_name) protected TextView parentAnswerName;
  @BindView(R.id.read_user_answer_txt) protected TextView readparentAnswer;
  @BindView(R.id.received_msg_answer_btn) protected AppCompatButton btnReceivedMsgAnswer;
  @BindView(R.id.translated_to_tv) protected TextView translatedTo;

  /**
   * Static, so it outlives a single fragment and is shared by all instances. It is created in
   * onCreateView only when still null, and is attached in onResume and detached in onPause.
   */
  private static MessageContract.Presenter presenter;
  /**
   * May be null; setData, setUpToolbar, the menu handlers and the answer button all check it
   * before use.
   */
  private MessageData message;
  /**
   * The first entry of the message's answers, set by setData. Both answer click handlers read it
   * and return early while it is null.
   */
  private MessageData parentAnswerMessage;
  /**
   * True when the message came from the closed list. It decides whether done or open is offered
   * and whether answering is allowed, and it is flipped after a successful mark.
   */
  private boolean isClosedList;
  private String pinboardId;
  private String code;

  private Menu menu;
  /**
   * The last non-empty body set by setData. It is restored when translation is switched off or
   * fails.
   */
  private String sourceMessage;

  private List<MessageData> answerList = new ArrayList<>();
  /**
   * Cache of the presenter's translation. It stays empty until onMessageTranslated gets a
   * non-empty result.
   */
  private String translatedMessage;

  /**
   * Values go straight into fields; setData, the menu and the click handlers read them later.
   */
  public static MessageDetailFragment newInstance(MessageData message, boolean isClosedList, String pinboardId, String code) {
    MessageDetailFragment instance = new MessageDetailFragment();
    instance.message = message;
    instance.isClosedList = isClosedList;
    instance.pinboardId = pinboardId;
    instance.code = code;

    return instance;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_message_detail, container, false);
    ButterKnife.bind(this, view);
    // Without this call onCreateOptionsMenu and onOptionsItemSelected would not run for this
    // fragment.
    setHasOptionsMenu(true);

    if (presenter == null) {
      presenter = new MessagePresenter();
    }

    // Makes links inside the message body clickable; the text itself is set later in setData.
    LinkifyUtil.makeLinksClickable(messageText);
    sentToLayout.setVisibility(View.GONE);

    return view;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // The search item must already be in the menu passed in before this fragment inflates its own
    // items; here it is only hidden.
    menu.findItem(R.id.search).setVisible(false);
    inflater.inflate(R.menu.menu_translate_done_open, menu);
    // Exactly one of done and open stays visible. An open-list message (isClosedList false) hides
    // open and shows done; a closed-list message does the reverse.
    if (!isClosedList) {
      menu.findItem(R.id.open).setVisible(false);
    } else {
      menu.findItem(R.id.done).setVisible(false);
    }
    // Translation is offered only for received messages; with a null message the item stays
    // visible.
    if (message != null && !message.getReceived()) {
      menu.findItem(R.id.translate).setVisible(false);
    }
    // Kept so that onMessageMarkedAsOpen and onMessageMarkedAsDone can swap the done and open
    // items later.
    this.menu = menu;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handled items return true. Other ids return false so the host can handle them.
    switch (item.getItemId()) {
      case R.id.done:
        if (message != null) {
          // The presenter answers through onMessageMarkedAsDone or showMarkMessageError.
          presenter.markMessageAsDone(message.id(), code);
        }
        return true;
      case R.id.open:
        if (message != null) {
          presenter.markMessageAsOpen(message.id(), code);
        }
        return true;
      case R.id.translate:
        // Without a chosen translation language the dialog offers to open SettingsActivity with
        // the chooseLanguage extra, and nothing is translated. Otherwise the translation is
        // toggled.
        if (TextUtils.isEmpty(ParentHallo.get().userDataSource().getTranslationLanguage())) {
          AlertDialog alertDialog = new AlertDialog.Builder(getContext())
              .setMessage(R.string.dialog_translation_language_missing_msg)
              .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                }
              }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  Intent intent = new Intent(getContext(), SettingsActivity.class);
                  intent.putExtra("chooseLanguage", true);
                  startActivity(intent);
                }
              }).create();

          alertDialog.show();
        } else {
          translateMessage();
        }
        return true;
      default:
        return false;
    }
  }

  /**
   * The translated label's visibility is the toggle state. Visible means translated text is
   * showing, so the source text is restored. Otherwise the label is shown first, and then either
   * the cached translation is displayed or a request goes to the presenter, whose result arrives
   * in onMessageTranslated.
   */
  private void translateMessage() {
    if (translatedTo.getVisibility() == View.VISIBLE) {
      messageText.setText(sourceMessage);
      translatedTo.setVisibility(View.GONE);
    } else {
      translatedTo.setVisibility(View.VISIBLE);
      String language = ParentHallo.get().userDataSource().getTranslationLanguage();
      // Puts the chosen language name into the translated_to string.
      String translatedTextString = String.format(getString(R.string.translated_to), language);
      translatedTo.setText(translatedTextString);
      // The presenter is asked only once; later toggles reuse the cached text.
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
    // The view is attached before setData runs, because setData may call
    // presenter.getAttachmentSize.
    presenter.takeView(this);
    setUpToolbar();
    setData();
  }

  @Override
  public void onPause() {
    // Detached before super.onPause, so presenter results that arrive while paused are not
    // delivered to this view.
    presenter.dropView();
    super.onPause();
  }

  private void setUpToolbar() {
    // A null message gives an empty toolbar. A sick message uses the fixed sick title instead of
    // its own title, and both other cases show the formatted date as the second text.
    if (message == null) {
      ParentHallo.get().uiNavigator().updateToolbar("", "", R.drawable.nav_close);
    } else {
      if (!message.getSick()) {
        ParentHallo.get().uiNavigator().updateToolbar(message.getTitle(),
            ServerDateConverterUtil.dateTime(message.getDate()), R.drawable.nav_close);
      } else {
        ParentHallo.get().uiNavigator().updateToolbar(getString(R.string.sick_new_title),
            ServerDateConverterUtil.dateTime(message.getDate()), R.drawable.nav_close);
      }
    }
  }

  /**
   * Fills the screen from message. It runs on every resume and again when the answer dialog
   * returns an updated message.
   */
  private void setData() {

    if (message == null) {
      return;
    }

    // All five conditions must hold for the answer button to show. For example, a received message
    // that already has one answer, or one whose answer list is null, hides it.
    if (message.getReceived() && message.getAnswers() != null && message.getAnswers().isEmpty() && message.getAnswerAllowed() && !isClosedList) {
      btnReceivedMsgAnswer.setVisibility(View.VISIBLE);
    } else {
      btnReceivedMsgAnswer.setVisibility(View.GONE);
    }

    // Only the first answer is shown. Received messages use the parent answer block and sent
    // messages use the teacher answer block; the other block's visibility is left unchanged here.
    if ((message.getAnswers() != null && !message.getAnswers().isEmpty())) {
      if (message.getReceived()) {
        //Parent thread
        parentAnswer.setVisibility(View.VISIBLE);
        parentAnswerMessage = message.getAnswers().get(0);
        // When the current user wrote the answer, the name slot gets the literal "mir" and the
        // read label uses the my-answer text; otherwise the sender's title and the general read
        // text are used.
        if (parentAnswerMessage.getSender().id().equals(ParentHallo.get().userDataSource().getId())) {
          parentAnswerName.setText(String.format(getString(R.string.message_detail_answered_from_xx), "mir",
              ServerDateConverterUtil.dateTime(parentAnswerMessage.getDate())));
          readparentAnswer.setText(getString(R.string.message_detail_confirmed_read_my_answer));
        } else {
          parentAnswerName.setText(String.format(getString(R.string.message_detail_answered_from_xx), parentAnswerMessage.getSender().getTitle(),
              ServerDateConverterUtil.dateTime(parentAnswerMessage.getDate())));
          readparentAnswer.setText(getString(R.string.message_detail_confirmed_read_answer));
        }
      } else {
        teacherAnswer.setVisibility(View.VISIBLE);
        parentAnswerMessage = message.getAnswers().get(0);
        teacherAnswerName.setText(parentAnswerMessage.getSender().getTitle());
        teacherAnswerDate.setText(ServerDateConverterUtil.dateTime(parentAnswerMessage.getDate()));
      }
    } else {
      // No answers, or a null list, hides both answer blocks.
      teacherAnswer.setVisibility(View.GONE);
      parentAnswer.setVisibility(View.GONE);
    }

    if (message.getSick()) {
      sickLayout.setVisibility(View.VISIBLE);
      if (message.getDateAbsent() != null) {
        sickAbsent.setText(ServerDateConverterUtil.date(message.getDateAbsent()));
      } else {
        sickAbsent.setText(getString(R.string.message_sent_from_no_info));
      }
      activeTV.setVisibility(View.VISIBLE);
      // getActiveDays picks the plural form and is also the number put into it; 1 gives the
      // singular form and 3 gives the plural form with 3.
      activeTV.setText(String.format(ParentHallo.get().getResources().getQuantityString(R.plurals.message_detail_sick_active, message.getActiveDays()),
          message.getActiveDays()));
    } else {
      sickLayout.setVisibility(View.GONE);
    }
    // An empty title leaves whatever subject text the view already had.
    if (!TextUtils.isEmpty(message.getTitle())) {
      messageSubject.setText(message.getTitle());
    }

    if (message.getSender() != null && !TextUtils.isEmpty(message.getSender().getTitle())) {
      messageSentFrom.setText(message.getSender().getTitle());
    } else {
      messageSentFrom.setText(getString(R.string.message_sent_from_no_info));
    }

    // An empty body hides messageTitle and leaves sourceMessage unchanged. The source text shown
    // again hides the translated label, so the toggle state stays in step with the text.
    if (!TextUtils.isEmpty(message.getMessage())) {
      sourceMessage = message.getMessage();
      messageText.setText(sourceMessage);
      translatedTo.setVisibility(View.GONE);
    } else {
      messageTitle.setVisibility(View.GONE);
    }

    // The icon is chosen by the link's suffix with case-sensitive endsWith. ".pdf" gives the pdf
    // icon, ".png", ".jpg", ".bmp" and ".tif" give the image icon, and anything else, including
    // "scan.JPG", gives the file icon.
    if (TextUtils.isEmpty(message.getLink())) {
      messageAttachementLayout.setVisibility(View.GONE);
    } else {
      messageAttachementLayout.setVisibility(View.VISIBLE);
      if (message.getLink().endsWith(".pdf")) {
        attachmentTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.pdf_icon));
      } else if (message.getLink().endsWith(".png") || message.getLink().endsWith(".jpg") || message.getLink().endsWith(".bmp")
          || message.getLink().endsWith(".tif")) {
        attachmentTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.image_icon));
      } else {
        attachmentTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.file_icon));
      }
      if (!TextUtils.isEmpty(message.getAttachmentName())) {
        fileName.setText(message.getAttachmentName());
      } else {
        // Without an attachment name, the text after the last "/" is used.
        int startOfText = message.getLink().lastIndexOf("/");
        // For a link "docs/2/report.pdf" this gives "report.pdf". A link with no "/" shows the
        // no-info text.
        if (startOfText != -1) {
          fileName.setText(message.getLink().substring(startOfText + 1));
        } else {
          fileName.setText(getString(R.string.message_sent_from_no_info));
        }
      }

      // An http link is rewritten to https in the message object itself, so later downloads use
      // the rewritten link too. The size shows a placeholder until the presenter calls
      // setAttachmentSize. A malformed URL shows the no-info text and sends no request.
      try {
        if (message.getLink().startsWith("http://")) {
          message.setLink(message.getLink().replace("http://", "https://"));
        }
        URL url = new URL(message.getLink());
        fileSize.setText(getString(R.string.calculate_file_size));
        presenter.getAttachmentSize(url);
      } catch (MalformedURLException e) {
        fileSize.setText(getString(R.string.message_sent_from_no_info));
      }
    }
  }

  /**
   * Both answer handlers open the same bottom sheet with the first answer's sender title and body.
   */
  @OnClick(R.id.read_user_answer) void onClickedParentAnswer(View view) {
    if (parentAnswerMessage == null) {
      return;
    }
    BottomSheetDialogFragment bottomSheetDialogFragment = BottomSheetDialogFragmentViewAnswer
        .newInstance(parentAnswerMessage.getSender().getTitle(), parentAnswerMessage.getMessage());
    bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
  }

  @OnClick(R.id.single_answer) void onClickedTeacherAnswer(View view) {
    if (parentAnswerMessage == null) {
      return;
    }
    BottomSheetDialogFragment bottomSheetDialogFragment = BottomSheetDialogFragmentViewAnswer
        .newInstance(parentAnswerMessage.getSender().getTitle(), parentAnswerMessage.getMessage());
    bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(), bottomSheetDialogFragment.getTag());

  }

  /**
   * The dialog gets the pinboard id, code, message id, list flag and confirmation value. Its
   * callback replaces message and runs setData again, but the toolbar is not refreshed.
   */
  @OnClick(R.id.received_msg_answer_btn) void onClickedAnswerReceivedMessage(View view) {
    if (message != null) {
      DialogFragmentAnswerReceive.newInstance(getActivity(), pinboardId, code, message.id(), isClosedList,
          message.getConfirmation(),
          new DialogFragmentAnswerReceive.AnswerReceivedCallback() {
            @Override
            public void returnMessage(MessageData message) {
              // The dialog does not pause this screen, so the returned message is shown at once.
              MessageDetailFragment.this.message = message;
              setData();
            }
          }).show();
    }
  }

  /**
   * The download starts only when the permission check passes. If the shown file name is empty,
   * the name becomes "Anhang_" followed by the title. The result comes back through openAttachment
   * or downloadAttachmentError.
   */
  @OnClick(R.id.attachment) void onClickedAttachment(View view) {
    if (PermissionUtil.checkPermissionAndProceed(false, getContext())) {
      presenter.downloadAttachment(message.id(), message.getLink(),
          TextUtils.isEmpty(fileName.getText()) ? "Anhang_" + message.getTitle() : fileName.getText().toString());
    }
  }

  /**
   * Contract callbacks with empty bodies, here and below, have no effect on this screen.
   */
  @Override
  public void setupPagination() {

  }

  /**
   * Relies on menu having been set by onCreateOptionsMenu. It swaps the items so that done is
   * offered again, flips isClosedList, notifies the list and leaves the screen.
   */
  @Override
  public void onMessageMarkedAsOpen() {
    ToastUtil.showReplacing(getContext(), getString(R.string.message_set_to_open));
    final MenuItem doneItem = menu.findItem(R.id.done);
    menu.findItem(R.id.open).setVisible(false);
    doneItem.setVisible(true);
    isClosedList = !isClosedList;

    // setPackage limits the broadcast to receivers in this app.
    getContext().sendBroadcast(new Intent(MessageActivity.TAB_ONE_ACTION).setPackage(getContext().getPackageName()));
    getActivity().onBackPressed();
  }

  /**
   * The mirror of onMessageMarkedAsOpen: open becomes visible, done is hidden, the flag flips, and
   * then the list is notified and the screen is left.
   */
  @Override
  public void onMessageMarkedAsDone() {
    ToastUtil.showReplacing(getContext(), getString(R.string.message_set_to_closed));
    final MenuItem doneItem = menu.findItem(R.id.done);
    menu.findItem(R.id.open).setVisible(true);
    doneItem.setVisible(false);
    isClosedList = !isClosedList;

    getContext().sendBroadcast(new Intent(MessageActivity.TAB_ONE_ACTION).setPackage(getContext().getPackageName()));
    getActivity().onBackPressed();
  }

  @Override
  public void showMarkMessageError() {
    ToastUtil.showOne(getContext(), getString(R.string.overall_error));
  }

  @Override
  public void bannerLoadingFinished() {

  }

  @Override
  public void deselectAllContacts(boolean keepSelection) {

  }

  @Override
  public void selectAllContacts(boolean keepSelection) {

  }

  @Override
  public void saveContactSelection(String contactId) {

  }

  @Override
  public void onConfirmRemovingReceiver(ContactData receiver) {

  }

  @Override
  public void onRemoveReceiver(ContactData receiver) {

  }

  @Override
  public void setMultiPartBody(MultipartBody.Part multiPartBody) {

  }

  @Override
  public void setAttachmentFileAndMimeType(File attachedFile, String mimeType) {

  }

  @Override
  public void setupAttachmentView() {

  }

  @Override
  public void onRemoveAttachment() {

  }

  @Override
  public void releasePagination() {

  }

  @Override
  public void hideSearch() {

  }

  @Override
  public void showMessageLoadingError() {

  }

  @Override
  public void showLoadingView(boolean showLoadingView) {

  }

  @Override
  public void showMessageEmptyView() {

  }

  @Override
  public void hideMessageEmptyView() {

  }

  @Override
  public void onMessagesListLoaded(List<MessageData> messageList, BannerData bannerData) {

  }

  @Override
  public void onSearchSuggestionsLoaded(List<MessageData> suggestions) {

  }

  @Override
  public void onMessageCreated(MessageData message) {

  }

  @Override
  public void onMessageOpened(MessageData message) {

  }

  @Override
  public void onAnswerOpened(MessageData openedMessage) {

  }

  @Override
  public void showCreateMessageError() {

  }

  @Override
  public void onShowPutToXXDialog(String messageId) {

  }

  @Override
  public void addAttachmentError() {

  }

  @Override
  public void showAlreadyAnsweredError() {

  }

  @Override
  public void showAnsweringClosedMessageError() {

  }

  @Override
  public void onReceiverContactsLoaded(List<ContactData> receiverList) {

  }

  @Override
  public void onReceiversSelected(List<ContactData> selectedReceiver) {

  }

  @Override
  public void onReceiverSearchSuggestionsLoaded(List<ContactData> receiverSearchSuggestions) {

  }

  @Override
  public void showReceiverLoadingError() {

  }

  @Override
  public void showSearchConnectionError() {

  }

  @Override
  public void showSearchCredentialsError() {

  }

  @Override
  public void showSearchError() {

  }

  @Override
  public void showSearchEmptyList() {

  }

  @Override
  public void showSearchProgress(boolean showProgress) {

  }

  @Override
  public void showReceiverEmptyView() {

  }

  @Override
  public void showCredentialsError() {
    // The long toast is shown first, and then the logout action is sent as a broadcast.
    Toast.makeText(getContext(), getString(R.string.credentials_error), Toast.LENGTH_LONG).show();
    Intent intent = new Intent();
    intent.setAction(ParentActivity.LOGOUT_ACTION);
    getContext().sendBroadcast(intent);
  }

  @Override
  public void showConnectionError() {
    ToastUtil.showOne(getContext(), getString(R.string.connection_error));
  }

  @Override
  public void setAttachmentSize(String size) {
    // A null or empty size shows the no-info text instead of a blank field.
    if (!TextUtils.isEmpty(size)) {
      fileSize.setText(size);
    } else {
      fileSize.setText(getString(R.string.message_sent_from_no_info));
    }
  }

  @Override
  public void openAttachment(File attachment, String mimeType) {
    // A null URI from FileUtil shows the general error and opens nothing. With a URI, the intent
    // grants the receiving app read and write access to it. When no app can handle the MIME type,
    // a specific error toast is shown instead.
    try {
      Intent openAttachment = new Intent(Intent.ACTION_VIEW);
      Uri attachmentUri = FileUtil.getUriFromFileName(ParentHallo.get(), attachment);
      if (attachmentUri == null) {
        ToastUtil.showOne(getContext(), getString(R.string.overall_error));
        return;
      }

      openAttachment.setDataAndType(attachmentUri, mimeType);
      openAttachment.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

      startActivity(openAttachment);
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
    // Cached so that toggling translation off and on again does not request it again. A failed
    // translation leaves the source text.
    if (!TextUtils.isEmpty(translatedMessage)) {
      this.translatedMessage = translatedMessage;
      messageText.setText(translatedMessage);
    } else {
      messageText.setText(sourceMessage);
      // Hiding the label keeps the toggle in step with the text. Because the cache stays empty,
      // the next translate press asks the presenter again.
      translatedTo.setVisibility(View.GONE);
      ToastUtil.showOne(getContext(), getString(R.string.overall_error));
    }
  }

  @Override
  public void showProgress(boolean showProgress, Integer progressTextId) {
    // progressTextId is unboxed for getString only when showing, so it must be non-null in that
    // case; hiding ignores it.
    if (showProgress) {
      progress.setVisibility(View.VISIBLE);
      progressText.setText(getString(progressTextId));
    } else {
      progress.setVisibility(View.GONE);
    }
  }

  @Override
  public void onVotedPollsUpdated(String optionId) {

  }

  @Override
  public void onPollChoicesSent(MessageData message) {

  }

  @Override
  public void showSendPollChoiceError() {

  }

  @Override
  public void bannerSendSuccess() {

  }
}
