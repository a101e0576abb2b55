/*
 * Shows one poll message (subject, sender, text, options and who voted) and lets the user pick
 * options, send the vote, mark the message done or open, and translate its text. newInstance
 * stores the message, the closed-list flag and the code on the new fragment. onCreateView binds
 * the views and calls setData, which chooses the answer button, the voted-from line and the
 * confirmed flag, then builds the option adapter. The static presenter is attached in onResume and
 * dropped in onPause, and its results come back through the MessageContract.View callbacks, many
 * of which have empty bodies here. When onVotedPollsUpdated is called with a tapped option, it
 * edits votedPollOptions and pushes the new list back into the adapter.
 */
package com.melvitra.edugroup.hallo.messages.pollmessage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.melvitra.edugroup.hallo.utils.LinkifyUtil;
import com.melvitra.edugroup.hallo.utils.ServerDateConverterUtil;
import com.melvitra.edugroup.hallo.utils.ToastUtil;
import com.melvitra.edugroup.hallo.webservices.model.BannerData;
import com.melvitra.edugroup.hallo.webservices.model.ContactData;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

public class MessagePollDetailFragment extends EdugroupFragment implements MessageContract.View {

  private static final String TAG = "MsgPollDetailFragment";

  @BindView(R.id.message_subject) protected TextView messageSubject;
  @BindView(R.id.message_sent_from) protected TextView messageSentFrom;
  @BindView(R.id.message) protected TextView messageText;
  @BindView(R.id.message_poll_option_layout) protected View pollOptionLayout;
  @BindView(R.id.poll_morechoice_enable) protected TextView morechoiceEnabled;
  @BindView(R.id.recyclerview_poll_options) protected RecyclerView recyclerViewPollOptions;
  @BindView(R.id.received_msg_answer_btn) protected AppCompatButton btnReceivedMsgAnswer;
  @BindView(R.id.voted_from_layout) protected View votedFromLayout;
  @BindView(R.id.voted_from_txt) protected TextView votedFrom;
  @BindView(R.id.translated_to_tv) protected TextView translatedTo;
  @BindView(R.id.progress) protected View progress;
  @BindView(R.id.progress_tv) protected TextView progressText;

  private MessageData message;
  private Menu menu;
  private MessagePollOptionAdapter pollOptionAdapter;
  /**
   * Option ids the user has picked but not yet sent. The answer button sends them as they are, and
   * showAlreadyAnsweredError clears them.
   */
  private List<String> votedPollOptions = new ArrayList<>();
  /**
   * Static, so one presenter is shared by every instance of this fragment and outlives each of
   * them. It is created on first use in onCreateView.
   */
  private static MessageContract.Presenter presenter;
  /**
   * True when the message was opened from the closed list. It picks which of done or open shows in
   * the menu and which branch of setData runs, and each successful mark flips it.
   */
  private boolean isClosedList;
  /**
   * Set by setData. It is passed to each new adapter and decides whether existing votes are loaded
   * into the list right away.
   */
  private boolean isConfirmed;
  /**
   * Passed unchanged to every presenter request this fragment makes.
   */
  private String code;
  /**
   * Original text, restored when translation is toggled off, and the cached translation, kept once
   * a non-empty one arrives.
   */
  private String sourceMessage, translatedMessage;

  @Override public void addAttachmentError() {
  }

  @Override public void setupAttachmentView() {
  }

  @Override public void onRemoveAttachment() {
  }

  @Override public void setMultiPartBody(MultipartBody.Part part) {
  }

  @Override public void showCreateMessageError() {
  }

  @Override public void openAttachment(final File file, final String fileType) {
  }

  /**
   * Sets the fields directly on the new instance. A null message makes setData return at once and
   * makes setUpToolbar show blank titles.
   */
  public static MessagePollDetailFragment newInstance(MessageData message, boolean isClosed,
      String code) {
    MessagePollDetailFragment messagePollDetailFragment = new MessagePollDetailFragment();
    messagePollDetailFragment.message = message;
    messagePollDetailFragment.isClosedList = isClosed;
    messagePollDetailFragment.code = code;
    return messagePollDetailFragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_message_poll_detail, container, false);
    ButterKnife.bind(this, v);
    // Only the first fragment creates the presenter; later fragments reuse the same static
    // instance.
    if (presenter == null) presenter = new MessagePresenter();

    setData(message);
    setHasOptionsMenu(true);
    LinkifyUtil.makeLinksClickable(messageText);
    return v;
  }

  /**
   * Hides search and adds the translate, done and open items. Open messages then show only done,
   * and closed ones show only open. The menu is kept so the mark callbacks can swap these two
   * items.
   */
  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    menu.findItem(R.id.search).setVisible(false);
    inflater.inflate(R.menu.menu_translate_done_open, menu);

    MenuItem open = menu.findItem(R.id.open);
    MenuItem done = menu.findItem(R.id.done);
    if (!isClosedList) {
      if (open != null) open.setVisible(false);
    } else {
      if (done != null) done.setVisible(false);
    }
    this.menu = menu;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {
      // Both mark items return true even without a message, so the tap is always consumed.
      case R.id.done:
        if (message != null) presenter.markMessageAsDone(message.id(), code);
        return true;
      case R.id.open:
        if (message != null) {
          presenter.markMessageAsOpen(message.id(), code);
          return true;
        } else {
          return true;
        }
      case R.id.translate:
        // An empty translation language opens a dialog that can send the user to settings with the
        // chooseLanguage extra. Any other language goes straight to the translate toggle.
        String language = ParentHallo.get().userDataSource().getTranslationLanguage();
        if (TextUtils.isEmpty(language)) {
          new AlertDialog.Builder(getContext()).setMessage(R.string.dialog_translation_language_missing_msg)
              .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                }
              }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              Intent i = new Intent(getContext(), SettingsActivity.class);
              i.putExtra("chooseLanguage", true);
              startActivity(i);
            }
          }).create().show();
        } else translateMessage();

        return true;
      default:
        return false;
    }
  }

  /**
   * Acts as a toggle keyed on whether translatedTo is visible. If it is visible, the source text
   * is restored and the label hidden. Otherwise the label is shown with the language, and the text
   * is either taken from the cached translation or requested from the presenter.
   * onMessageTranslated fills the text in when a translation arrives.
   */
  private void translateMessage() {
    if (translatedTo.getVisibility() == View.VISIBLE) {
      messageText.setText(sourceMessage);
      translatedTo.setVisibility(View.GONE);
    } else {
      translatedTo.setVisibility(View.VISIBLE);
      String language = ParentHallo.get().userDataSource().getTranslationLanguage();
      translatedTo.setText(String.format(getString(R.string.translated_to), language));
      // Until the first translation arrives, the source text stays on screen under the label.
      if (TextUtils.isEmpty(translatedMessage)) {
        if (message != null) presenter.translateMessage(message.getMessage());
      } else messageText.setText(translatedMessage);
    }
  }

  @Override public void onResume() {
    super.onResume();
    presenter.takeView(this);
    // Refreshes the options with the current picks. pollOptionAdapter exists here whenever message
    // is non-null, because setData builds it for any non-null message.
    if (message != null) pollOptionAdapter.updateData(message.getPollOptionData(), votedPollOptions);
    setUpToolbar();
  }

  @Override public void onPause() {
    // Paired with takeView in onResume, so the shared presenter holds this fragment only between
    // resume and pause.
    presenter.dropView();
    super.onPause();
  }

  private void setUpToolbar() {
    if (message == null) {
      ParentHallo.get().uiNavigator().updateToolbar("", "", R.drawable.nav_close);
      return;
    }
    ParentHallo.get().uiNavigator()
        .updateToolbar(message.getTitle(), ServerDateConverterUtil.dateTime(message.getDate()),
            R.drawable.nav_close);
  }

  /**
   * Runs one of three cases. In the open list with answering allowed, a message with no answers
   * shows the answer button and leaves votes editable; otherwise the button is hidden and the
   * voted line shows. In the open list without answering, the button is hidden, and a closed
   * message or an existing answer shows the voted line. In the closed list, isConfirmed is always
   * true and the voted line needs an answer. Example: open list, answering allowed, two answers:
   * the button is hidden, the first answer fills the line, and isConfirmed becomes true.
   */
  private void setData(MessageData message) {
    if (message == null) return;

    if (!isClosedList && message.getAnswerAllowed()) {
      if (message.getAnswers() == null || message.getAnswers().size() == 0) {
        btnReceivedMsgAnswer.setVisibility(View.VISIBLE);
        votedFromLayout.setVisibility(View.GONE);
        isConfirmed = false;
      } else {
        btnReceivedMsgAnswer.setVisibility(View.GONE);
        votedFromLayout.setVisibility(View.VISIBLE);
        isConfirmed = true;
        // Only the first answer is shown. If its sender id equals the logged-in user's id, the
        // literal "mir" takes the place of the sender title, and the answer date is formatted in
        // after it. The same rule repeats in the two branches below.
        if (message.getAnswers().get(0).getSender().id().equals(ParentHallo.get()
            .userDataSource()
            .getId())) votedFrom.setText(
            String.format(getString(R.string.message_detail_voted_from_xx), "mir",
                ServerDateConverterUtil.dateTime(message.getAnswers().get(0).getDate())));
        else votedFrom.setText(
            String.format(getString(R.string.message_detail_voted_from_xx),
                message.getAnswers().get(0).getSender().getTitle(),
                ServerDateConverterUtil.dateTime(message.getAnswers().get(0).getDate())));
      }
    } else if (!message.getAnswerAllowed() && !isClosedList) {
      btnReceivedMsgAnswer.setVisibility(View.GONE);
      if (message.isClosed()) {
        votedFromLayout.setVisibility(View.VISIBLE);
        isConfirmed = true;
        votedFrom.setText(getString(R.string.message_detail_vote_closed));
      } else if (message.getAnswers() != null && message.getAnswers().size() != 0) {
        votedFromLayout.setVisibility(View.VISIBLE);
        isConfirmed = true;
        if (message.getAnswers().get(0).getSender().id().equals(ParentHallo.get()
            .userDataSource()
            .getId())) votedFrom.setText(
            String.format(getString(R.string.message_detail_voted_from_xx), "mir",
                ServerDateConverterUtil.dateTime(message.getAnswers().get(0).getDate())));
        else votedFrom.setText(
            String.format(getString(R.string.message_detail_voted_from_xx),
                message.getAnswers().get(0).getSender().getTitle(),
                ServerDateConverterUtil.dateTime(message.getAnswers().get(0).getDate())));
      }
    } else if (isClosedList) {
      isConfirmed = true;
      btnReceivedMsgAnswer.setVisibility(View.GONE);
      if (message.getAnswers() != null && message.getAnswers().size() != 0) {
        votedFromLayout.setVisibility(View.VISIBLE);
        if (message.getAnswers().get(0).getSender().id().equals(ParentHallo.get()
            .userDataSource()
            .getId())) votedFrom.setText(
            String.format(getString(R.string.message_detail_voted_from_xx), "mir",
                ServerDateConverterUtil.dateTime(message.getAnswers().get(0).getDate())));
        else votedFrom.setText(
            String.format(getString(R.string.message_detail_voted_from_xx),
                message.getAnswers().get(0).getSender().getTitle(),
                ServerDateConverterUtil.dateTime(message.getAnswers().get(0).getDate())));
      } else votedFromLayout.setVisibility(View.GONE);
    }

    if (!TextUtils.isEmpty(message.getTitle())) messageSubject.setText(message.getTitle());
    if (message.getSender() != null && !TextUtils.isEmpty(message.getSender().getTitle())) {
      messageSentFrom.setText(message.getSender().getTitle());
    } else {
      messageSentFrom.setText(getString(R.string.message_sent_from_no_info));
    }
    // sourceMessage is what translateMessage restores. It is only set when the text is non-empty.
    // Showing it again hides the translated label, so the toggle state stays in step with the text.
    if (!TextUtils.isEmpty(message.getMessage())) {
      messageText.setText(sourceMessage = message.getMessage());
      translatedTo.setVisibility(View.GONE);
    }
    if (message.getMultipleChoice()) morechoiceEnabled.setVisibility(View.VISIBLE);
    else morechoiceEnabled.setVisibility(View.GONE);
    // A new adapter is built on each call, starting empty and taking the current isConfirmed,
    // because the adapter keeps that flag fixed for its lifetime.
    pollOptionAdapter =
        new MessagePollOptionAdapter(new ArrayList<>(), isConfirmed, new MessagePollOptionAdapter.MessagePollInteractionListener() {
          @Override public void updateVotedPolls(String option) {
            presenter.updateVotedPolls(option);
          }
        });
    // The list is only wired to the new adapter when the message has poll options.
    if (message.getPollOptionData() != null) setUpPollOptionList(message);
  }

  private void setUpPollOptionList(MessageData message) {
    LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    recyclerViewPollOptions.setLayoutManager(manager);
    recyclerViewPollOptions.setAdapter(pollOptionAdapter);
    // Existing votes load only when confirmed. Otherwise the list stays empty until onResume calls
    // updateData with the options and the user's current picks.
    if (isConfirmed) pollOptionAdapter.updateData(message.getPollOptionData(), votedPollOptions);
  }

  /**
   * With nothing picked, a toast is shown and nothing is sent. Otherwise the picks go to the
   * presenter with the code and the message id.
   */
  @OnClick(R.id.received_msg_answer_btn) void onClickedReceivedMessageAnswerBtn() {
    if (votedPollOptions.size() > 0)
      presenter.sendPollChoice(code, message.id(), votedPollOptions);
    else ToastUtil.showOne(getContext(), getString(R.string.toast_poll_not_voted_error));
  }

  @Override public void hideSearch() {
  }

  @Override public void setupPagination() {
  }

  @Override public void showMessageEmptyView() {
  }

  @Override public void hideMessageEmptyView() {
  }

  @Override public void releasePagination() {
  }

  @Override public void showReceiverEmptyView() {
  }

  @Override
  public void onMessagesListLoaded(List<MessageData> messages, BannerData banner) {
  }

  @Override public void onConfirmRemovingReceiver(ContactData data) {
  }

  @Override public void onSearchSuggestionsLoaded(List<MessageData> messages) {
  }

  @Override public void onReceiverSearchSuggestionsLoaded(List<ContactData> founds) {
  }

  @Override public void saveContactSelection(String contactSelection) {
  }

  @Override public void onReceiverContactsLoaded(List<ContactData> contacts) {
  }

  @Override public void onAnswerOpened(MessageData m) {
  }

  @Override public void showMessageLoadingError() {
  }

  @Override public void showSearchEmptyList() {
  }

  @Override public void showReceiverLoadingError() {
  }

  @Override public void setAttachmentSize(String size) {
  }

  /**
   * Rebuilds the whole screen from the reloaded message, including a fresh adapter.
   */
  @Override public void onMessageOpened(MessageData message) {
    this.setData(message);
  }

  /**
   * Needs the menu stored by onCreateOptionsMenu. It shows done again, flips isClosedList,
   * broadcasts MessageActivity.TAB_ONE_ACTION limited to this app's package, then leaves the
   * screen.
   */
  @Override public void onMessageMarkedAsOpen() {
    ToastUtil.showReplacing(getContext(), getString(R.string.message_set_to_open));
    MenuItem done = menu.findItem(R.id.done);
    MenuItem open = menu.findItem(R.id.open);
    open.setVisible(false);
    done.setVisible(true);
    isClosedList = !isClosedList;
    getContext().sendBroadcast(new Intent(MessageActivity.TAB_ONE_ACTION).setPackage(getContext().getPackageName()));
    getActivity().onBackPressed();
  }

  /**
   * Mirror of onMessageMarkedAsOpen: it shows open, hides done, flips the flag, broadcasts and
   * leaves.
   */
  @Override public void onMessageMarkedAsDone() {
    ToastUtil.showReplacing(getContext(), getString(R.string.message_set_to_closed));
    MenuItem done = menu.findItem(R.id.done);
    MenuItem open = menu.findItem(R.id.open);
    open.setVisible(true);
    done.setVisible(false);
    isClosedList = !isClosedList;
    getContext().sendBroadcast(new Intent(MessageActivity.TAB_ONE_ACTION).setPackage(getContext().getPackageName()));
    getActivity().onBackPressed();
  }

  @Override public void showSearchConnectionError() {
  }

  @Override public void showSearchCredentialsError() {
  }

  @Override public void showSearchError() {
  }

  @Override public void showSearchProgress(boolean showProgress) {
  }

  @Override public void showMarkMessageError() {
    ToastUtil.showOne(getContext(), getString(R.string.overall_error));
  }

  @Override public void showConnectionError() {
    ToastUtil.showOne(getContext(), getString(R.string.connection_error));
  }

  /**
   * Examples: with multiple choice and picks [a], tapping a gives [] and tapping b gives [a, b].
   * With single choice and picks [a], tapping b gives [b]. Each path hands the new list to the
   * adapter.
   */
  @Override public void onVotedPollsUpdated(String option) {
    // Multiple choice toggles the option, single choice replaces the selection
    if (message.getMultipleChoice()) {
      if (votedPollOptions.size() > 0) {
        for (String votedOption : votedPollOptions) {
          if (option.equals(votedOption)) {
            // Returning right after the removal ends the for-each loop before it would iterate
            // over the changed list.
            votedPollOptions.remove(votedOption);
            pollOptionAdapter.updateData(message.getPollOptionData(), votedPollOptions);
            return;
          }
        }
        votedPollOptions.add(option);
      } else votedPollOptions.add(option);
      pollOptionAdapter.updateData(message.getPollOptionData(), votedPollOptions);
    } else {
      if (votedPollOptions.size() > 0) votedPollOptions.clear();
      votedPollOptions.add(option);
      pollOptionAdapter.updateData(message.getPollOptionData(), votedPollOptions);
    }
  }

  @Override public void showSendPollChoiceError() {
    ToastUtil.showOne(getContext(), getString(R.string.overall_error));
  }

  @Override public void onPollChoicesSent(MessageData message) {
    Toast.makeText(getContext(), getString(R.string.toast_poll_votes_sent), Toast.LENGTH_SHORT).show();
    this.setData(message);
  }

  /**
   * Drops the local picks and reloads the message through openMessage with the current flag and
   * code.
   */
  @Override public void showAlreadyAnsweredError() {
    Toast.makeText(getContext(), getString(R.string.toast_poll_already_answered_error),
        Toast.LENGTH_SHORT).show();
    votedPollOptions.clear();
    presenter.openMessage(message.id(), isClosedList, code);
  }

  /**
   * Reloads the message the same way but keeps the local picks.
   */
  @Override public void showAnsweringClosedMessageError() {
    Toast.makeText(getContext(), getString(R.string.toast_message_already_closed_error),
        Toast.LENGTH_SHORT).show();
    presenter.openMessage(message.id(), isClosedList, code);
  }

  @Override public void setAttachmentFileAndMimeType(File file, String attachmentMimeType) {
  }

  @Override public void downloadAttachmentError() {
  }

  @Override public void onMessageCreated(MessageData message) {
  }

  @Override public void onShowPutToXXDialog(String messageId) {
  }

  @Override public void onReceiversSelected(List<ContactData> receiversAdded) {
  }

  @Override public void showLoadingView(boolean showLoading) {
  }

  @Override public void onRemoveReceiver(ContactData data) {
  }

  @Override public void bannerLoadingFinished() {
  }

  @Override public void bannerSendSuccess() {
  }

  @Override public void selectAllContacts(boolean keepSelection) {
  }

  @Override public void deselectAllContacts(boolean keepSelection) {
  }

  @Override public void onMessageTranslated(String translated) {
    // Cached so later toggles don't request the translation again. A failed translation leaves
    // the source text.
    if (!TextUtils.isEmpty(translated)) {
      translatedMessage = translated;
      messageText.setText(translated);
    } else {
      messageText.setText(sourceMessage);
      translatedTo.setVisibility(View.GONE);
      ToastUtil.showOne(getContext(), getString(R.string.overall_error));
    }
  }

  /**
   * textResId is read only when showing, so it must then be a valid string id. When hiding, it is
   * ignored.
   */
  @Override public void showProgress(boolean show, Integer textResId) {
    if (show) {
      progress.setVisibility(View.VISIBLE);
      progressText.setText(getString(textResId));
    } else progress.setVisibility(View.GONE);
  }

  /**
   * Shows the toast, then broadcasts ParentActivity.LOGOUT_ACTION. Unlike the mark broadcasts,
   * this intent sets no package.
   */
  @Override public void showCredentialsError() {
    Toast.makeText(getContext(), getString(R.string.credentials_error), Toast.LENGTH_LONG).show();
    Intent i = new Intent();
    i.setAction(ParentActivity.LOGOUT_ACTION);
    getContext().sendBroadcast(i);
  }
}
