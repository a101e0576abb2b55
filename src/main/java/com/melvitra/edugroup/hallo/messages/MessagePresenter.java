/*
 * Connects a message screen's view to background use cases. Each public method checks that a view
 * is attached, builds request values, and starts a use case through the shared UseCaseHandler. It
 * then turns the success or error state into view calls. Every started request's Future is kept in
 * a field for its kind, so a repeat request cancels the earlier one and dropView can cancel them
 * all. A message search runs two requests, one for the open list and one for the closed list, and
 * merges their hits once both have answered. Typed queries first wait on a 300 ms Timer debounce
 * and then run on the UI thread.
 */
package com.melvitra.edugroup.hallo.messages;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.messages.domain.usecase.CloseOpenMessage;
import com.melvitra.edugroup.hallo.messages.domain.usecase.CreateMessage;
import com.melvitra.edugroup.hallo.messages.domain.usecase.DownloadAttachment;
import com.melvitra.edugroup.hallo.messages.domain.usecase.GetAttachmentSize;
import com.melvitra.edugroup.hallo.messages.domain.usecase.GetBanner;
import com.melvitra.edugroup.hallo.messages.domain.usecase.GetContacts;
import com.melvitra.edugroup.hallo.messages.domain.usecase.GetMessages;
import com.melvitra.edugroup.hallo.messages.domain.usecase.OpenMessage;
import com.melvitra.edugroup.hallo.messages.domain.usecase.ReadBanner;
import com.melvitra.edugroup.hallo.messages.domain.usecase.SendPollChoice;
import com.melvitra.edugroup.hallo.messages.domain.usecase.TranslateMessage;
import com.melvitra.edugroup.hallo.utils.FileUtil;
import com.melvitra.edugroup.hallo.webservices.model.BannerData;
import com.melvitra.edugroup.hallo.webservices.model.ContactData;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;
import com.melvitra.support.domain.UseCase;
import com.melvitra.support.domain.UseCaseHandler;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MessagePresenter implements MessageContract.Presenter {

	private static final String TAG = "MessagePresenter";
	/**
	 * Debounce delay in milliseconds for both typed searches, since Timer.schedule takes its delay
	 * in milliseconds. For example, keystrokes at 0 and 100 ms schedule searches for 300 and 400
	 * ms; the second keystroke cancels the first timer, so only one search runs.
	 */
	private final int SEARCH_OFFSET = 300;
	/**
	 * Each Future field holds the last started request of one kind. Starting a new request of that
	 * kind cancels the previous one through cancelUseCaseIfNecessary, and dropUseCases cancels and
	 * clears all of them. Requests of different kinds never cancel each other.
	 */
	private Future loadBannerUseCase;
	private Future closeBannerUseCase;
	private Future loadOpenMessageListUseCase;
	private Future loadClosedMessageListUseCase;
	private Future markMessageAsDoneUseCase;
	private Future markMessageAsOpenUseCase;
	private Future composeNewMessageUseCase;
	private Future openMessageUseCase;
	private Future getReceiverContactsUseCase;
	private Future sendPollChoiceUseCase;
	private Future searchContactsUseCase;
	private Future getAttachmentSizeUseCase;
	private Future downloadAttachmentUseCase;
	private Future translateMessageUseCase;
	private Future searchOpenMessagesUseCase;
	private Future searchClosedMessagesUseCase;
	private MessageContract.View view;
	/**
	 * Counts the answers of the paired message search: false until the first response of the
	 * current pair arrives, then true so that the second response shows the merged result.
	 */
	private boolean firstSearchRequestDone = false;
	/** The hits of the two paired search responses, gathered until the second one arrives. */
	private final List<MessageData> searchSuggestions = new ArrayList<>();
	/**
	 * Shared by searchQueryChanged and searchReceiverQueryChanged, so a keystroke in either search
	 * cancels a debounced search still pending in the other. It is replaced rather than reused
	 * because a cancelled java.util.Timer accepts no further tasks.
	 */
	private Timer searchOffsetTimer = new Timer();
	/**
	 * Last banner fetched by loadBanner. It is set to null once the banner is closed and is passed
	 * to the view with every loaded page of messages.
	 */
	private BannerData banner;

	/**
	 * Fetches the banner and caches it in the banner field. The reload flag picks the success
	 * callback: true (used after a banner was closed) calls bannerSendSuccess, false calls
	 * bannerLoadingFinished. An error always calls bannerLoadingFinished and leaves the cached
	 * banner as it was.
	 */
	@Override
	public void loadBanner(final boolean reload) {
		cancelUseCaseIfNecessary(loadBannerUseCase);

		try {
			this.loadBannerUseCase = UseCaseHandler.getInstance().execute(new GetBanner(), new GetBanner.RequestValues(),
					new UseCase.UseCaseCallback<GetBanner.ResponseValues>() {
						@Override
						public void onSuccess(GetBanner.ResponseValues response) {
							if (view == null) return;
							banner = response.banner;
							if (reload) {
								view.bannerSendSuccess();
							} else {
								view.bannerLoadingFinished();
							}
						}

						@Override
						public void onError(GetBanner.ResponseValues response) {
							if (view == null) return;
							view.bannerLoadingFinished();
						}
					});
		} catch (RejectedExecutionException e) {
			// If the handler's executor refuses the task, the rejection is logged to Crashlytics
			// with the user id. The view is then told that loading finished, so its loading state
			// ends even though no request ran.
			FirebaseCrashlytics.getInstance()
					.log("E: " + ParentHallo.get().getString(R.string.app_name) + "-MessagePresenter - [loadBanner] caught RejectedExecutionException");
			FirebaseCrashlytics.getInstance().setUserId(ParentHallo.get().userDataSource().getId());
			FirebaseCrashlytics.getInstance().recordException(e);
			view.bannerLoadingFinished();
		}
	}

	/**
	 * A null Future means no request of that kind was started yet, or dropUseCases has cleared it.
	 * cancel(true) may interrupt a running task; a request that has already completed is not
	 * affected.
	 */
	private void cancelUseCaseIfNecessary(Future currentUseCase) {
		if (currentUseCase != null) {
			currentUseCase.cancel(true);
		}
	}

	/**
	 * Marks a banner as read. On success it clears the cached banner and calls loadBanner(true),
	 * so the view receives bannerSendSuccess once the new banner state has loaded. Errors are
	 * ignored and the banner stays cached.
	 */
	@Override
	public void clickBannerClose(final String bannerId) {
		cancelUseCaseIfNecessary(closeBannerUseCase);
		this.closeBannerUseCase = UseCaseHandler.getInstance().execute(new ReadBanner(), new ReadBanner.RequestValues(bannerId),
				new UseCase.UseCaseCallback<ReadBanner.ResponseValues>() {
					@Override
					public void onSuccess(ReadBanner.ResponseValues response) {
						if (view == null) return;
						banner = null;
						loadBanner(true);
					}

					@Override
					public void onError(ReadBanner.ResponseValues response) {

					}
				});
	}

	/**
	 * Loads one page of the open or closed list without a search term. resetPaging only resets the
	 * view's pagination before the request. The two lists keep separate Futures, so loading the
	 * closed list never cancels a running open-list load, and the reverse.
	 */
	@Override
	public void loadMessagesList(final boolean resetPaging, final String pinboardId, final String code, final boolean isClosedList) {
		if (view == null) {
			return;
		}
		Log.i(TAG, "[loadMessagesList] resetPaging: " + resetPaging);
		if (resetPaging) {
			view.setupPagination();
		}
		view.showLoadingView(true);
		GetMessages.RequestValues mRequestValues = new GetMessages.RequestValues();
		mRequestValues.pinboardId = pinboardId;
		mRequestValues.code = code;
		mRequestValues.isClosedList = isClosedList;
		mRequestValues.searchTerm = null;

		// Both branches send the same request values and handle responses identically; they differ
		// only in which Future field tracks the request.
		if (isClosedList) {
			cancelUseCaseIfNecessary(loadClosedMessageListUseCase);
			try {
				loadClosedMessageListUseCase = UseCaseHandler.getInstance().execute(new GetMessages(ParentHallo.get().messageDataSource()),
						mRequestValues, new UseCase.UseCaseCallback<GetMessages.ResponseValues>() {
							@Override
							public void onSuccess(GetMessages.ResponseValues response) {
								if (view == null) return;
								Log.i(TAG, "[loadMessagesList - onSuccess] end of list: " + response.endOfListReached);
								view.hideMessageEmptyView();
								view.showLoadingView(false);
								// The cached banner goes with every page. It is null if loadBanner
								// has not succeeded yet or the banner was closed.
								view.onMessagesListLoaded(response.messages, banner);
								// Pagination is released only when the last page arrives; until
								// then the view keeps it active for the next page.
								if (response.endOfListReached) {
									view.releasePagination();
								}
							}

							@Override
							public void onError(GetMessages.ResponseValues response) {
								if (view == null) return;
								// Pagination is released on every error, just as at the end of the
								// list. The state then selects one message. LIST_LOADED_EMPTY is
								// shown as the empty view rather than as an error.
								view.releasePagination();
								view.showLoadingView(false);
								if (response.state == GetMessages.MessageState.NO_CONNECTION) {
									view.showConnectionError();
								} else if (response.state == GetMessages.MessageState.LIST_LOADED_EMPTY) {
									view.showMessageEmptyView();
								} else if (response.state == GetMessages.MessageState.INVALID_CREDENTIALS) {
									view.showCredentialsError();
								} else {
									view.showMessageLoadingError();
								}
							}
						});
			} catch (RejectedExecutionException e) {
				// The rejection is logged to Crashlytics with the user id and shown as a loading
				// error.
				FirebaseCrashlytics.getInstance()
						.log("E: " + ParentHallo.get().getString(R.string.app_name) + "-MessagePresenter - [loadBanner] caught RejectedExecutionException");
				FirebaseCrashlytics.getInstance().setUserId(ParentHallo.get().userDataSource().getId());
				FirebaseCrashlytics.getInstance().recordException(e);
				view.showMessageLoadingError();
			}
		} else {
			// Open-list branch, handled the same way as the closed list but tracked by
			// loadOpenMessageListUseCase.
			cancelUseCaseIfNecessary(loadOpenMessageListUseCase);
			try {
				this.loadOpenMessageListUseCase = UseCaseHandler.getInstance().execute(new GetMessages(ParentHallo.get().messageDataSource()),
						mRequestValues, new UseCase.UseCaseCallback<GetMessages.ResponseValues>() {
							@Override
							public void onSuccess(GetMessages.ResponseValues response) {
								if (view == null) return;
								Log.i(TAG, "[loadMessagesList - onSuccess] end of list: " + response.endOfListReached);
								view.hideMessageEmptyView();
								view.showLoadingView(false);
								view.onMessagesListLoaded(response.messages, banner);
								if (response.endOfListReached) {
									view.releasePagination();
								}
							}

							@Override
							public void onError(GetMessages.ResponseValues response) {
								if (view == null) return;
								view.releasePagination();
								view.showLoadingView(false);
								if (response.state == GetMessages.MessageState.NO_CONNECTION) {
									view.showConnectionError();
								} else if (response.state == GetMessages.MessageState.LIST_LOADED_EMPTY) {
									view.showMessageEmptyView();
								} else if (response.state == GetMessages.MessageState.INVALID_CREDENTIALS) {
									view.showCredentialsError();
								} else {
									view.showMessageLoadingError();
								}
							}
						});
			} catch (RejectedExecutionException e) {
				FirebaseCrashlytics.getInstance()
						.log("E: " + ParentHallo.get().getString(R.string.app_name) + "-MessagePresenter - [loadBanner] caught RejectedExecutionException");
				FirebaseCrashlytics.getInstance().setUserId(ParentHallo.get().userDataSource().getId());
				FirebaseCrashlytics.getInstance().recordException(e);
				view.showMessageLoadingError();
			}
		}
	}

	/**
	 * Searches both lists for one term. TextUtils.isEmpty treats null like an empty string, so a
	 * null or empty term clears the suggestions at once without any request. Otherwise the method
	 * shows progress, resets the merge state, and starts two GetMessages requests with resetPaging
	 * true. Both requests report to loadMessagesSuccess or loadMessagesError.
	 */
	@Override
	public void searchMessages(String pinboardId, String code, String searchTerm) {
		if (this.view == null) {
			return;
		}
		if (TextUtils.isEmpty(searchTerm)) {
			view.onSearchSuggestionsLoaded(new ArrayList<MessageData>());
		} else {
			view.showSearchProgress(true);
			// A pending pair of an earlier query is cancelled, so its answers neither flip the flag
			// nor add hits to this query's suggestions; this pair hides the progress again.
			cancelUseCaseIfNecessary(searchOpenMessagesUseCase);
			cancelUseCaseIfNecessary(searchClosedMessagesUseCase);
			// The flag and the hit list are reset before either request starts. A leftover true
			// flag would let the first response show only its own hits, and leftover hits would
			// mix into the new query's result.
			firstSearchRequestDone = false;
			searchSuggestions.clear();
			try {
				GetMessages.RequestValues mRequestValues = new GetMessages.RequestValues();
				mRequestValues.resetPaging = true;
				mRequestValues.pinboardId = pinboardId;
				mRequestValues.code = code;
				mRequestValues.searchTerm = searchTerm;
				mRequestValues.isClosedList = false;
				// Each search of the pair keeps its own Future, so the next search and
				// dropUseCases can cancel it.
				this.searchOpenMessagesUseCase = UseCaseHandler.getInstance().execute(new GetMessages(ParentHallo.get().messageDataSource()), mRequestValues,
						new UseCase.UseCaseCallback<GetMessages.ResponseValues>() {
							@Override
							public void onSuccess(GetMessages.ResponseValues response) {
								loadMessagesSuccess(response);
							}

							@Override
							public void onError(GetMessages.ResponseValues response) {
								loadMessagesError(response);
							}
						});
				// A new RequestValues object is built for the closed list instead of changing the
				// first one, which the running open-list request already holds.
				mRequestValues = new GetMessages.RequestValues();
				mRequestValues.resetPaging = true;
				mRequestValues.pinboardId = pinboardId;
				mRequestValues.code = code;
				mRequestValues.searchTerm = searchTerm;
				mRequestValues.isClosedList = true;
				this.searchClosedMessagesUseCase = UseCaseHandler.getInstance().execute(new GetMessages(ParentHallo.get().messageDataSource()), mRequestValues,
						new UseCase.UseCaseCallback<GetMessages.ResponseValues>() {
							@Override
							public void onSuccess(GetMessages.ResponseValues response) {
								loadMessagesSuccess(response);
							}

							@Override
							public void onError(GetMessages.ResponseValues response) {
								loadMessagesError(response);
							}
						});
			} catch (RejectedExecutionException e) {
				// The rejection is logged to Crashlytics with the user id and its stack trace is
				// printed.
				FirebaseCrashlytics.getInstance()
						.log("E: " + ParentHallo.get().getString(R.string.app_name) + "-MessagePresenter - [loadBanner] caught RejectedExecutionException");
				FirebaseCrashlytics.getInstance().setUserId(ParentHallo.get().userDataSource().getId());
				FirebaseCrashlytics.getInstance().recordException(e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles one successful answer of the paired search. For example, if the open list returns 2
	 * hits first, they are stored and the flag flips. If the closed list then returns 1 hit, the 3
	 * merged hits are shown and the progress is hidden.
	 */
	private void loadMessagesSuccess(final GetMessages.ResponseValues response) {
		if (view == null) return;
		// A null message list adds nothing but still counts as one of the two answers.
		if (response.messages != null) {
			searchSuggestions.addAll(response.messages);
		}
		// The hits of both search responses (open and closed list) are gathered. The first one to
		// arrive just sets this flag and returns; the second shows all hits.
		// searchMessages resets the flag to false before firing both requests.
		if (!firstSearchRequestDone) {
			firstSearchRequestDone = true;
			return;
		}
		view.showSearchProgress(false);
		if (searchSuggestions.isEmpty()) {
			view.showSearchEmptyList();
		} else {
			// A copy is handed over, so clearing searchSuggestions for the next query does not
			// empty the list the view is showing.
			view.onSearchSuggestionsLoaded(new ArrayList<>(searchSuggestions));
		}
	}

	/**
	 * Handles one failed answer of the paired search. If both requests fail, the second error's
	 * state chooses the message.
	 */
	private void loadMessagesError(final GetMessages.ResponseValues response) {
		if (this.view == null) return;
		// Same two-response rule as loadMessagesSuccess. An error that arrives first only flips
		// the flag. An error that arrives second shows the first response's hits, if it had any.
		if (!firstSearchRequestDone) {
			firstSearchRequestDone = true;
			return;
		}
		view.showSearchProgress(false);
		// Hits from the other response take priority over this error. For example, 2 open-list
		// hits followed by a closed-list NO_CONNECTION shows those 2 hits. Only when nothing was
		// found does the error state choose the message.
		if (!searchSuggestions.isEmpty()) {
			view.onSearchSuggestionsLoaded(new ArrayList<>(searchSuggestions));
		} else if (response.state == GetMessages.MessageState.NO_CONNECTION) {
			view.showSearchConnectionError();
		} else if (response.state == GetMessages.MessageState.LIST_LOADED_EMPTY) {
			view.showSearchEmptyList();
		} else if (response.state == GetMessages.MessageState.INVALID_CREDENTIALS) {
			view.showSearchCredentialsError();
		} else {
			Log.i(TAG, "[onError] :" + response.state);
			view.showSearchError();
		}
	}

	/**
	 * Debounces typed message searches. Each call cancels the pending search and schedules a new
	 * one SEARCH_OFFSET ms later, so only the last input of a quick burst is searched.
	 */
	@Override
	public void searchQueryChanged(final Activity activity, final String pinboardId, final String code, final String input) {
		if (this.view == null) {
			return;
		}
		searchOffsetTimer.cancel();

		searchOffsetTimer = new Timer();

		searchOffsetTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// TimerTask.run executes on the Timer's own thread. The search is moved to the UI
				// thread before it touches the view and the shared search state.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						searchMessages(pinboardId, code, input);
					}
				});
			}
		}, SEARCH_OFFSET);
	}

	/**
	 * Closes a message through CloseOpenMessage with setToOpen false; markMessageAsOpen sends the
	 * same use case with true. Each direction has its own Future, so a repeated close cancels the
	 * earlier one but leaves a pending open request running.
	 */
	@Override
	public void markMessageAsDone(final String messageId, final String code) {
		if (view == null) {
			return;
		}

		CloseOpenMessage.RequestValues mRequestValues = new CloseOpenMessage.RequestValues();
		mRequestValues.messageId = messageId;
		mRequestValues.code = code;
		mRequestValues.setToOpen = false;
		cancelUseCaseIfNecessary(markMessageAsDoneUseCase);
		this.markMessageAsDoneUseCase = UseCaseHandler.getInstance().execute(new CloseOpenMessage(), mRequestValues,
				new UseCase.UseCaseCallback<CloseOpenMessage.ResponseValues>() {
					@Override
					public void onSuccess(CloseOpenMessage.ResponseValues response) {
						if (view == null) return;
						view.onMessageMarkedAsDone();
					}

					@Override
					public void onError(CloseOpenMessage.ResponseValues response) {
						if (view == null) return;
						// Only NO_CONNECTION and INVALID_CREDENTIALS get their own messages; every
						// other state shows the generic marking error.
						if (response.state == CloseOpenMessage.CloseOpenMessageState.NO_CONNECTION) {
							view.showConnectionError();
						} else if (response.state == CloseOpenMessage.CloseOpenMessageState.INVALID_CREDENTIALS) {
							view.showCredentialsError();
						} else {
							view.showMarkMessageError();
						}
					}
				});
	}

	/**
	 * Reopens a message by sending CloseOpenMessage with setToOpen true; responses are handled the
	 * same way as in markMessageAsDone.
	 */
	@Override
	public void markMessageAsOpen(final String messageId, final String code) {
		if (view == null) {
			return;
		}

		CloseOpenMessage.RequestValues mRequestValues = new CloseOpenMessage.RequestValues();
		mRequestValues.messageId = messageId;
		mRequestValues.code = code;
		mRequestValues.setToOpen = true;
		cancelUseCaseIfNecessary(markMessageAsOpenUseCase);
		this.markMessageAsOpenUseCase = UseCaseHandler.getInstance().execute(new CloseOpenMessage(), mRequestValues,
				new UseCase.UseCaseCallback<CloseOpenMessage.ResponseValues>() {
					@Override
					public void onSuccess(CloseOpenMessage.ResponseValues response) {
						if (view == null) return;
						view.onMessageMarkedAsOpen();
					}

					@Override
					public void onError(CloseOpenMessage.ResponseValues response) {
						if (view == null) return;
						if (response.state == CloseOpenMessage.CloseOpenMessageState.NO_CONNECTION) {
							view.showConnectionError();
						} else if (response.state == CloseOpenMessage.CloseOpenMessageState.INVALID_CREDENTIALS) {
							view.showCredentialsError();
						} else {
							view.showMarkMessageError();
						}
					}
				});
	}

	/**
	 * Sends a new message together with an optional multipart file, such as the part built in
	 * setupFileMultipartBody. The progress opened here is closed on both success and error before
	 * the result or error is shown.
	 */
	@Override
	public void composeNewMessage(String pinboardId, String code, String originalMessageId, final MessageData newMessage, MultipartBody.Part file) {
		if (view == null) {
			return;
		}

		view.showProgress(true, R.string.progress_send_message);

		CreateMessage.RequestValues mRequestValues = new CreateMessage.RequestValues();
		mRequestValues.pinboardId = pinboardId;
		mRequestValues.code = code;
		mRequestValues.originalMessageId = originalMessageId;
		mRequestValues.messageData = newMessage;
		mRequestValues.file = file;
		cancelUseCaseIfNecessary(composeNewMessageUseCase);
		this.composeNewMessageUseCase = UseCaseHandler.getInstance().execute(new CreateMessage(), mRequestValues,
				new UseCase.UseCaseCallback<CreateMessage.ResponseValues>() {
					@Override
					public void onSuccess(CreateMessage.ResponseValues response) {
						if (view == null) return;
						view.showProgress(false, null);
						view.onMessageCreated(response.message);
					}

					@Override
					public void onError(CreateMessage.ResponseValues response) {
						if (view == null) return;
						view.showProgress(false, null);
						// Besides connection and credential errors, ALREADY_ANSWERED and
						// ANSWERING_CLOSED_MSG each get their own message; any other state shows
						// the generic creation error.
						if (response.state == CreateMessage.CreateMessageState.NO_CONNECTION) {
							view.showConnectionError();
						} else if (response.state == CreateMessage.CreateMessageState.INVALID_CREDENTIALS) {
							view.showCredentialsError();
						} else if (response.state == CreateMessage.CreateMessageState.ALREADY_ANSWERED) {
							view.showAlreadyAnsweredError();
						} else if (response.state == CreateMessage.CreateMessageState.ANSWERING_CLOSED_MSG) {
							view.showAnsweringClosedMessageError();
						} else {
							view.showCreateMessageError();
						}
					}
				});
	}

	/**
	 * The search is hidden before the request starts, so it closes even when the message fails to
	 * load. Only messageId and code go into the request.
	 */
	@Override
	public void openMessage(String messageId, Boolean isClosed, String code) {
		if (view == null) {
			return;
		}

		view.hideSearch();

		OpenMessage.RequestValues mRequestValues = new OpenMessage.RequestValues();
		mRequestValues.messageId = messageId;
		mRequestValues.code = code;
		cancelUseCaseIfNecessary(openMessageUseCase);
		this.openMessageUseCase = UseCaseHandler.getInstance().execute(new OpenMessage(), mRequestValues,
				new UseCase.UseCaseCallback<OpenMessage.ResponseValues>() {
					@Override
					public void onSuccess(OpenMessage.ResponseValues response) {
						if (view == null) return;

						view.onMessageOpened(response.message);
					}

					@Override
					public void onError(OpenMessage.ResponseValues response) {
						if (view == null) return;
						if (response.state == OpenMessage.OpenMessageState.NO_CONNECTION) {
							view.showConnectionError();
						} else if (response.state == OpenMessage.OpenMessageState.INVALID_CREDENTIALS) {
							view.showCredentialsError();
						} else {
							view.showMessageLoadingError();
						}
					}
				});
	}

	/**
	 * Only forwards to the view; no request is made.
	 */
	@Override
	public void showPutToXXDialog(String messageId) {
		if (view == null) {
			return;
		}
		view.onShowPutToXXDialog(messageId);
	}

	/**
	 * Loads receivers with a null search term, unlike searchContacts. On success the empty view
	 * and loading view are hidden before the contacts are passed on. On error LIST_LOADED_EMPTY
	 * shows the receiver empty view and unknown states show the receiver loading error.
	 */
	@Override
	public void getReceiverContacts(String pinboardId) {
		if (view == null) {
			return;
		}
		GetContacts.RequestValues requestValues = new GetContacts.RequestValues();
		requestValues.pinboardId = pinboardId;
		requestValues.searchTerm = null;
		cancelUseCaseIfNecessary(getReceiverContactsUseCase);
		this.getReceiverContactsUseCase = UseCaseHandler.getInstance().execute(new GetContacts(), requestValues,
				new UseCase.UseCaseCallback<GetContacts.ResponseValues>() {
					@Override
					public void onSuccess(GetContacts.ResponseValues response) {
						if (view == null) return;
						view.hideMessageEmptyView();
						view.showLoadingView(false);
						view.onReceiverContactsLoaded(response.contacts);
					}

					@Override
					public void onError(GetContacts.ResponseValues response) {
						if (view == null) return;
						if (response.state == GetContacts.ContactsState.NO_CONNECTION) {
							view.showConnectionError();
						} else if (response.state == GetContacts.ContactsState.LIST_LOADED_EMPTY) {
							view.showReceiverEmptyView();
						} else if (response.state == GetContacts.ContactsState.INVALID_CREDENTIALS) {
							view.showCredentialsError();
						} else {
							view.showReceiverLoadingError();
						}
					}
				});
	}

	/**
	 * Forwards the chosen option id to the view, which keeps the voted options until
	 * sendPollChoice is called with them.
	 */
	@Override
	public void updateVotedPolls(String optionId) {
		if (view == null) {
			return;
		}
		view.onVotedPollsUpdated(optionId);
	}

	/**
	 * Sends the voted option ids for one message. On success the view receives the message
	 * returned in the response. ALREADY_ANSWERED gets its own error, separate from the generic
	 * poll error.
	 */
	@Override
	public void sendPollChoice(String code, String messageId, List<String> votedPolls) {
		if (view == null) {
			return;
		}

		SendPollChoice.RequestValues mRequestValues = new SendPollChoice.RequestValues();
		mRequestValues.code = code;
		mRequestValues.messageId = messageId;
		mRequestValues.votedPolls = votedPolls;
		cancelUseCaseIfNecessary(sendPollChoiceUseCase);
		this.sendPollChoiceUseCase = UseCaseHandler.getInstance().execute(new SendPollChoice(), mRequestValues,
				new UseCase.UseCaseCallback<SendPollChoice.ResponseValues>() {
					@Override
					public void onSuccess(SendPollChoice.ResponseValues response) {
						if (view == null) return;
						view.onPollChoicesSent(response.message);
					}

					@Override
					public void onError(SendPollChoice.ResponseValues response) {
						if (view == null) return;
						if (response.state == SendPollChoice.SendPollState.NO_CONNECTION) {
							view.showConnectionError();
						} else if (response.state == SendPollChoice.SendPollState.INVALID_CREDENTIALS) {
							view.showCredentialsError();
						} else if (response.state == SendPollChoice.SendPollState.ALREADY_ANSWERED) {
							view.showAlreadyAnsweredError();
						} else {
							view.showSendPollChoiceError();
						}
					}
				});
	}

	@Override
	public void selectAllContacts(boolean selectAll) {
		if (view == null) {
			return;
		}
		// true selects all contacts and false deselects all. The false argument
		// is passed in both cases.
		if (selectAll) {
			view.selectAllContacts(false);
		} else {
			view.deselectAllContacts(false);
		}
	}

	/**
	 * Saves the changed contact's selection by its id, then calls deselectAllContacts with true,
	 * where selectAllContacts calls the same view method with false.
	 */
	@Override
	public void contactSelectionChanged(ContactData item) {
		if (view == null) {
			return;
		}
		view.saveContactSelection(item.id());
		view.deselectAllContacts(true);
	}

	@Override
	public void receiversSelected(List<ContactData> items) {
		if (view == null) {
			return;
		}
		view.onReceiversSelected(items);
	}

	/**
	 * First step of removing a receiver: the view is asked to confirm. The actual removal happens
	 * only when the view then calls removingConfirmed.
	 */
	@Override
	public void removeReceiver(ContactData contact) {
		if (view == null) {
			return;
		}
		view.onConfirmRemovingReceiver(contact);
	}

	/**
	 * Second step, reached after the confirmation from removeReceiver, which removes the contact
	 * from the view's receivers.
	 */
	@Override
	public void removingConfirmed(ContactData contact) {
		if (view == null) {
			return;
		}
		view.onRemoveReceiver(contact);
	}

	/**
	 * Searches contacts with a single request, unlike the paired message search. Each call builds
	 * its own hit list, captured by its callback, so hits from an earlier call never mix in. Empty
	 * or null terms clear the suggestions without a request.
	 */
	@Override
	public void searchContacts(String pinboardId, String searchTerm) {
		if (this.view == null) {
			return;
		}
		if (TextUtils.isEmpty(searchTerm)) {
			view.onReceiverSearchSuggestionsLoaded(new ArrayList<ContactData>());
		} else {
			view.showSearchProgress(true);
			final List<ContactData> searchSuggestions = new ArrayList<>();
			try {
				UseCase.UseCaseCallback<GetContacts.ResponseValues> mUseCaseCallback = new UseCase.UseCaseCallback<GetContacts.ResponseValues>() {
					@Override
					public void onSuccess(GetContacts.ResponseValues response) {
						if (view == null) return;
						if (response.contacts != null) {
							searchSuggestions.addAll(response.contacts);
						}
						view.showSearchProgress(false);
						if (searchSuggestions.isEmpty()) {
							view.showSearchEmptyList();
						} else {
							view.onReceiverSearchSuggestionsLoaded(searchSuggestions);
						}
					}

					@Override
					public void onError(GetContacts.ResponseValues response) {
						if (view == null) return;
						view.showSearchProgress(false);
						if (response.state == GetContacts.ContactsState.NO_CONNECTION) {
							view.showSearchConnectionError();
						} else if (response.state == GetContacts.ContactsState.LIST_LOADED_EMPTY) {
							view.showSearchEmptyList();
						} else if (response.state == GetContacts.ContactsState.INVALID_CREDENTIALS) {
							view.showSearchCredentialsError();
						} else {
							view.showSearchError();
						}
					}
				};
				GetContacts.RequestValues mRequestValues = new GetContacts.RequestValues();
				mRequestValues.pinboardId = pinboardId;
				mRequestValues.searchTerm = searchTerm;

				// The previous contact search is cancelled right before the new one starts, so at
				// most one is tracked.
				cancelUseCaseIfNecessary(searchContactsUseCase);
				this.searchContactsUseCase = UseCaseHandler.getInstance().execute(new GetContacts(), mRequestValues, mUseCaseCallback);
			} catch (RejectedExecutionException e) {
				// The rejection is logged to Crashlytics with the user id and shown as a search
				// error.
				FirebaseCrashlytics.getInstance()
						.log("E: " + ParentHallo.get().getString(R.string.app_name) + "-MessagePresenter - [loadBanner] caught RejectedExecutionException");
				FirebaseCrashlytics.getInstance().setUserId(ParentHallo.get().userDataSource().getId());
				FirebaseCrashlytics.getInstance().recordException(e);
				view.showSearchError();
			}
		}
	}

	/**
	 * Debounces typed receiver searches with the same timer and delay as searchQueryChanged, so a
	 * receiver keystroke also cancels a message search still waiting on the timer.
	 */
	@Override
	public void searchReceiverQueryChanged(final Activity activity, final String pinboardId, final String input) {
		if (this.view == null) {
			return;
		}
		searchOffsetTimer.cancel();

		searchOffsetTimer = new Timer();

		searchOffsetTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						searchContacts(pinboardId, input);
					}
				});
			}
		}, SEARCH_OFFSET);
	}

	/**
	 * Fetches an attachment's size. Success and error both pass response.fileSize to the view, so
	 * the view shows whatever the error response carries. A rejected task passes null instead.
	 */
	@Override
	public void getAttachmentSize(URL fileUrl) {
		if (view == null) {
			return;
		}
		try {
			GetAttachmentSize.RequestValues requestValues = new GetAttachmentSize.RequestValues();
			requestValues.url = fileUrl;
			cancelUseCaseIfNecessary(getAttachmentSizeUseCase);
			this.getAttachmentSizeUseCase = UseCaseHandler.getInstance().execute(new GetAttachmentSize(), requestValues,
					new UseCase.UseCaseCallback<GetAttachmentSize.ResponseValues>() {
						@Override
						public void onSuccess(GetAttachmentSize.ResponseValues response) {
							if (view == null) return;
							view.setAttachmentSize(response.fileSize);
						}

						@Override
						public void onError(GetAttachmentSize.ResponseValues response) {
							if (view == null) return;
							view.setAttachmentSize(response.fileSize);
						}
					});
		} catch (RejectedExecutionException e) {
			FirebaseCrashlytics.getInstance()
					.log("E: " + ParentHallo.get().getString(R.string.app_name) + "-MessagePresenter - [loadBanner] caught RejectedExecutionException");
			FirebaseCrashlytics.getInstance().setUserId(ParentHallo.get().userDataSource().getId());
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
			view.setAttachmentSize(null);
		}
	}

	/**
	 * Looks for a local copy named messageId + "_" + attachmentFileName in the download directory.
	 * For example, message 42 with report.pdf checks for 42_report.pdf. If that file exists it
	 * opens at once without a download; otherwise the use case downloads the file under the
	 * progress dialog.
	 */
	@Override
	public void downloadAttachment(String messageId, String url, String attachmentFileName) {
		if (view == null) {
			return;
		}
		String fileName = messageId + "_" + attachmentFileName;
		File outputDir = FileUtil.getAttachmentDownloadDirectory(ParentHallo.get());
		File existingFile = FileUtil.getAttachmentFile(outputDir, fileName);
		DownloadAttachment.RequestValues requestValues = new DownloadAttachment.RequestValues();
		requestValues.url = url;
		requestValues.fileName = attachmentFileName;
		requestValues.outputDir = outputDir;
		requestValues.messageId = messageId;
		if (existingFile.exists()) {
			// The extension is the text after the last dot, e.g. "pdf" from ".../42_report.pdf",
			// which MimeTypeMap maps to a type. With no dot, lastIndexOf gives -1, so substring(0)
			// uses the whole path as the extension.
			String extension = existingFile.getPath().substring(existingFile.getPath().lastIndexOf(".") + 1);
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			Log.v(TAG, "FILE ALREADY EXISTS IN DOWNLOADS DIRECTORY!!!!!!!!!!");
			view.openAttachment(existingFile, mimeType);
		} else {
			// Progress stays shown until the download callback hides it on success or error.
			view.showProgress(true, R.string.progress_attachment_open);
			cancelUseCaseIfNecessary(downloadAttachmentUseCase);
			this.downloadAttachmentUseCase = UseCaseHandler.getInstance().execute(new DownloadAttachment(), requestValues,
					new UseCase.UseCaseCallback<DownloadAttachment.ResponseValues>() {
						@Override
						public void onSuccess(DownloadAttachment.ResponseValues response) {
							if (view == null) return;
							view.showProgress(false, null);
							view.openAttachment(response.file, response.mimeType);
						}

						@Override
						public void onError(DownloadAttachment.ResponseValues response) {
							if (view == null) return;
							view.showProgress(false, null);
							view.downloadAttachmentError();
						}
					});
		}
	}

	/**
	 * Translates one message text under a progress dialog. Success and error both hand
	 * response.translatedMessage to the view, so the view receives whatever the error response
	 * holds.
	 */
	@Override
	public void translateMessage(String originalMessageText) {
		if (view == null) {
			return;
		}
		TranslateMessage.RequestValues requestValues = new TranslateMessage.RequestValues();
		requestValues.message = originalMessageText;
		view.showProgress(true, R.string.progress_translating_message);
		cancelUseCaseIfNecessary(translateMessageUseCase);
		this.translateMessageUseCase = UseCaseHandler.getInstance().execute(new TranslateMessage(), requestValues,
				new UseCase.UseCaseCallback<TranslateMessage.ResponseValues>() {
					@Override
					public void onSuccess(TranslateMessage.ResponseValues response) {
						if (view == null) return;
						view.showProgress(false, null);
						view.onMessageTranslated(response.translatedMessage);
					}

					@Override
					public void onError(TranslateMessage.ResponseValues response) {
						if (view == null) return;
						view.showProgress(false, null);
						view.onMessageTranslated(response.translatedMessage);
					}
				});
	}

	/**
	 * Forwards to the view; no file or request state is kept here.
	 */
	@Override
	public void removingAttachment() {
		if (view == null) {
			return;
		}
		view.onRemoveAttachment();
	}

	/**
	 * Turns a picked file into a multipart part for composeNewMessage. The MIME type must end in
	 * pdf, png, jpg, jpeg, bmp, tif or tiff: "image/png" passes, while "image/gif" shows a toast.
	 * The file is then resolved, its size checked, and a part built from its content type.
	 */
	@Override
	public void setupFileMultipartBody(Uri uri, Context context) {
		if (view == null) {
			return;
		}
		if (uri != null) {
			String mimeType = FileUtil.getMimeType(uri, context);
			if (!TextUtils.isEmpty(mimeType) && (mimeType.endsWith("pdf") || mimeType.endsWith("png") || mimeType.endsWith("jpg") || mimeType.endsWith("jpeg") || mimeType.endsWith("bmp") || mimeType.endsWith("tif") || mimeType.endsWith("tiff"))) {
				File file = FileUtil.getFile(context, uri);
				// An unresolvable uri ends the method with no view call.
				if (file == null) {
					return;
				}
				// When the resolved file is missing, the path from the content data column is
				// tried instead; if there is no such path, the attachment error is shown.
				if (!file.exists()) {
					String realPath = FileUtil.getDataColumn(context, uri, null, null);
					if (!TextUtils.isEmpty(realPath)) {
						file = new File(realPath);
					} else {
						view.addAttachmentError();
						return;
					}
				}
				if (file.exists()) {
					// If checkFileSize rejects the length, no view call is made here.
					if (FileUtil.checkFileSize(file.length(), context)) {
						view.setAttachmentFileAndMimeType(file, mimeType);
						// The request body uses the ContentResolver's type for the uri, not the
						// mimeType from FileUtil. If that type is empty the attachment error is
						// shown, even though the file and mimeType were already passed to the
						// view.
						String contentType = context.getContentResolver().getType(uri);
						if (!TextUtils.isEmpty(contentType)) {
							view.setupAttachmentView();
							RequestBody fileBody = RequestBody.create(MediaType.parse(contentType), file);
							// The part is sent under the form field name "file" with the file's
							// own name.
							MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
							view.setMultiPartBody(body);
						} else {
							view.addAttachmentError();
						}
					}
				} else {
					view.addAttachmentError();
				}

			} else {
				// Rejected MIME types, including an empty type, only show a short toast with a
				// fixed text.
				Toast.makeText(context, "Es können nur PDFs und Bilder als Anhang gewählt werden!", Toast.LENGTH_SHORT).show();
			}
		} else {
			// A null uri is reported as an attachment error.
			view.addAttachmentError();
		}
	}

	/**
	 * Must be called before the other public methods; each of them returns at once while no view
	 * is attached.
	 */
	@Override
	public void takeView(MessageContract.View view) {
		this.view = view;
	}

	@Override
	public void dropView() {
		// Pending work, and a search still waiting on its debounce timer, is cancelled before the
		// view is cleared. Every callback still checks view == null because a result may arrive
		// after this point.
		dropUseCases();
		searchOffsetTimer.cancel();
		this.view = null;
	}

	/**
	 * After cancelling, each field is set to null so later cancelUseCaseIfNecessary calls skip
	 * these finished Futures.
	 */
	private void dropUseCases() {
		cancelUseCaseIfNecessary(loadBannerUseCase);
		cancelUseCaseIfNecessary(closeBannerUseCase);
		cancelUseCaseIfNecessary(loadOpenMessageListUseCase);
		cancelUseCaseIfNecessary(loadClosedMessageListUseCase);
		cancelUseCaseIfNecessary(markMessageAsDoneUseCase);
		cancelUseCaseIfNecessary(markMessageAsOpenUseCase);
		cancelUseCaseIfNecessary(composeNewMessageUseCase);
		cancelUseCaseIfNecessary(openMessageUseCase);
		cancelUseCaseIfNecessary(getReceiverContactsUseCase);
		cancelUseCaseIfNecessary(sendPollChoiceUseCase);
		cancelUseCaseIfNecessary(searchContactsUseCase);
		cancelUseCaseIfNecessary(getAttachmentSizeUseCase);
		cancelUseCaseIfNecessary(downloadAttachmentUseCase);
		cancelUseCaseIfNecessary(translateMessageUseCase);
		cancelUseCaseIfNecessary(searchOpenMessagesUseCase);
		cancelUseCaseIfNecessary(searchClosedMessagesUseCase);
		this.loadBannerUseCase = null;
		this.closeBannerUseCase = null;
		this.loadOpenMessageListUseCase = null;
		this.loadClosedMessageListUseCase = null;
		this.markMessageAsDoneUseCase = null;
		this.markMessageAsOpenUseCase = null;
		this.composeNewMessageUseCase = null;
		this.openMessageUseCase = null;
		this.getReceiverContactsUseCase = null;
		this.sendPollChoiceUseCase = null;
		this.searchContactsUseCase = null;
		this.getAttachmentSizeUseCase = null;
		this.downloadAttachmentUseCase = null;
		this.translateMessageUseCase = null;
		this.searchOpenMessagesUseCase = null;
		this.searchClosedMessagesUseCase = null;
	}
}
