package com.melvitra.edugroup.hallo.webservices;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvitra.edugroup.hallo.webservices.model.BannerData;
import com.melvitra.edugroup.hallo.webservices.model.BaseUserData;
import com.melvitra.edugroup.hallo.webservices.model.ContactData;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;
import com.melvitra.edugroup.hallo.webservices.model.PinboardData;
import com.melvitra.edugroup.hallo.webservices.model.UserAuthData;

import java.util.List;

import okhttp3.MultipartBody;

/**
 * This interface is used by the communication layer of this app. Each call delivers its result
 * asynchronously to the given callback.
 */
@SuppressWarnings("unused")
public interface WebServices {

    /**
     * Callback will receive the API results for method
     * {@link WebServices#loginParent(String, String, LoginParentCallback)}.
     */
    interface LoginParentCallback {
        /**
         * The returned user id and token feed the access id and access token headers of later
         * calls.
         */
        void onSuccess(@NonNull UserAuthData userAuthData);
        void onError(int responseCode, @NonNull String message);
    }

    /**
     * Login parent to ParentApp.
     *
     * @param mail     Mail address used during registration.
     * @param password Password of the login.
     * @param callback See {@link LoginParentCallback} doc. This interface is used to asynchronously
     *                 handle the resulting Json object.
     */
    void loginParent(@NonNull String mail,
                     @NonNull String password,
                     @NonNull LoginParentCallback callback);



    /**
     * Callback will receive the API results for method
     * {@link WebServices#logoutParent(LogoutParentCallback)}.
     */
    interface LogoutParentCallback {
        /**
         * Reports no data, although the underlying logout call returns auth data. The same
         * onSuccess() signature exists in EnableEmailCallback and
         * UpdatePushNotificationTokenCallback, so one class implementing several of them gets one
         * shared method.
         */
        void onSuccess();
        /**
         * Same onError(int, String) signature as LoginParentCallback, EnableEmailCallback and
         * ReadMessageDetailCallback. One implementing class receives errors from all of them in
         * one method.
         */
        void onError(int responseCode, @NonNull String message);
    }

    /**
     * Logout parent user.
     *
     * @param callback See {@link LogoutParentCallback}.
     */
    void logoutParent(@NonNull LogoutParentCallback callback);

    /**
     * Callback will receive the API results for method
     * {@link WebServices#registerParent(String, BaseUserData, RegisterParentCallback)}.
     */
    interface RegisterParentCallback {
        /**
         * Callback-specific method names, unlike onSuccess/onError, let one class implement this
         * alongside other callbacks without the methods merging.
         */
        void onParentRegisterSuccess(@NonNull UserAuthData userAuthData);
        void onParentRegisterError(int responseCode, @NonNull String message);
    }

    /**
     * Register a new Parent App user.
     *
     * @param pinboardId    The pinboard id which have been entered in the "create profile" form.
     * @param baseUserData  Data about the new user.
     * @param callback      See {@link RegisterParentCallback} doc. This interface is used to asynchronously
     *                      handle the resulting UserData object.
     */
    void registerParent(@NonNull String pinboardId, @NonNull BaseUserData baseUserData,
                        @NonNull RegisterParentCallback callback);

    /**
     * Callback will receive the API results for method
     * {@link WebServices#resetPasswordParent(String, ResetPasswordCallback)}.
     */
    interface ResetPasswordCallback {
        /**
         * Reports no data; the reset call returns a plain ApiResponse.
         */
        void onResetPasswordSuccess();
        void onResetPasswordError(int responseCode, @NonNull String message);
    }

    /**
     * Resets the password of the user.
     *
     * @param mail     user 's mail address
     * @param callback See {@link ResetPasswordCallback} doc. This interface is used to asynchronously
     *                 handle the result.
     */
    void resetPasswordParent(@NonNull String mail, @NonNull ResetPasswordCallback callback);

    /**
     * Callback will receive the API results for method
     * {@link WebServices#resendRegistrationEmail(ResendRegistrationEmailCallback)}.
     */
    interface ResendRegistrationEmailCallback {
        /**
         * Reports no data; the resend call returns a plain ApiResponse.
         */
        void onResendEmailSuccess();
        void onResendEmailError(int responseCode, @NonNull String message);
    }

    /**
     * Resends the registration email
     *
     * @param callback See {@link ResendRegistrationEmailCallback} This interface is used to asynchronously
     *                 handle the result.
     */
    void resendRegistrationEmail(@NonNull  ResendRegistrationEmailCallback callback);

    /**
     * Callback will receive the API results for method
     * {@link WebServices#checkRegistrationStatus(CheckRegistrationStatusCallback)}.
     */
    interface CheckRegistrationStatusCallback {
        /**
         * An unconfirmed registration is a successful check with confirmed false, not an error.
         */
        void onCheckSuccess(boolean confirmed);
        /**
         * ResponseCodes defines UNCONFIRMED_EMAIL, so callers must distinguish that code here from
         * a false confirmed value.
         */
        void onCheckError(int responseCode, @NonNull String message);
    }

    /**
     * Checks whether the registration of the user is confirmed.
     *
     * @param callback See {@link CheckRegistrationStatusCallback}. This interface is used to asynchronously
     *                 handle the result.
     */
    void checkRegistrationStatus(@NonNull  CheckRegistrationStatusCallback callback);

    /**
     * Callback will receive the API results for method
     * {@link WebServices#cancelRegistration(CancelRegistrationCallback)}.
     */
    interface CancelRegistrationCallback {
        /**
         * Receives the auth data returned by the cancel call.
         */
        void onCancelSuccess(@NonNull  UserAuthData parent);
        void onCancelFailed(int responseCode, @NonNull String message);
    }

    /**
     * Cancels the registration of a parent
     *
     * @param callback See {@link CancelRegistrationCallback}
     */
    void cancelRegistration(@NonNull CancelRegistrationCallback callback);

    /**
     * Callback will receive the API results for method
     * {@link WebServices#enableEmailNotification(boolean, EnableEmailCallback)}.
     */
    interface EnableEmailCallback {
        /**
         * Reports no data; the enable call returns a plain ApiResponse.
         */
        void onSuccess();
        void onError(int responseCode, @NonNull String message);
    }

    /**
     * Defines if the user wants receive emails of new messages.
     *
     * @param mailEnabled true to receive emails of new messages
     * @param callback    See {@link EnableEmailCallback} This interface is used to asynchronously
     *                    handle the result.
     */
    void enableEmailNotification(boolean mailEnabled,  @NonNull EnableEmailCallback callback);

    /**
     * Callback will receive the API results for method
     * {@link WebServices#addChildToPinboardList(String, AddPinboardCallback)}.
     */
    interface AddPinboardCallback {
        /**
         * Reports no data. ResponseCodes defines INVALID_CODE, CODE_OVERUSED and CODE_ALREADY_USED
         * for code failures.
         */
        void onChildAddSuccess();
        void onChildAddError(int responseCode, @NonNull String message);
    }

    /**
     * Adds a new child to the list of children.
     *
     * @param code     Code of the child's pinboard.
     * @param callback See {@link AddPinboardCallback}. This interface is used to asynchronously
     *                 handle the result.
     */
    void addChildToPinboardList(@NonNull String code, @NonNull AddPinboardCallback callback);

    /**
     * Callback will receive the API results for method
     * {@link WebServices#getPinboardList(int, int, PinboardListCallback)}.
     */
    interface PinboardListCallback {
        void onListLoaded(@NonNull List<PinboardData> list);
        void onListLoadingError(int responseCode, @NonNull String message);
    }

    /**
     * Loads a list of all pinboards which relate to the parent.
     *
     * @param page           Returned pinboard will start with the pointer of this page
     * @param pageResults    Number of pinboard in the resulting list
     * @param callback       See {@link PinboardListCallback}. This interface is used to asynchronously
     *                       handle the resulting List of PinboardData objects.
     */
    void getPinboardList(int page, int pageResults, @NonNull PinboardListCallback callback);

    /**
     * Callback will receive the API results for method
     * {@link WebServices#getMessageList(int, int, String, String, boolean, String, MessageListCallback)}.
     */
    interface MessageListCallback {
        void onListLoaded(@NonNull List<MessageData> result);
        void onListLoadingError(int responseCode, @NonNull String message);
    }

    /**
     * Loads a list of all messages to one pinboard of the parent.
     *
     * @param page           Returned messages will start with the pointer of this page
     * @param pageResults    Number of messages in the resulting list
     * @param pinboardId     Id of the pinboard.
     * @param childCode      Unique id of the child the messages are related to.
     * @param closed         false means still open messages, true is for already closed messages.
     * @param search         Search parameter. Optional.
     * @param callback       See {@link MessageListCallback}. This interface is used to asynchronously
     *                       handle the resulting List of MessageData objects.
     */
    void getMessageList(int page, int pageResults, @Nullable String pinboardId, String childCode, boolean closed,
                        @Nullable String search, @NonNull MessageListCallback callback);

    /**
     * Callback will receive the API results of a single message.
     */
    interface MessageDetailCallback {
        /**
         * Shared by getMessageDetail and readMessage, which call different endpoints, so a shared
         * implementation cannot tell which request produced the result.
         */
        void onDetailLoaded(@NonNull MessageData message);
        /**
         * Here message is the error text, not a MessageData.
         */
        void onDetailLoadingError(int responseCode, @NonNull String message);
    }

    /**
     * Returns messages specified by the request
     *
     * @param messageId      id of requested message
     * @param childCode      unique child id
     * @param callback       See {@link MessageDetailCallback}.
     */
    void getMessageDetail(@NonNull String messageId, @NonNull String childCode, @NonNull MessageDetailCallback callback);

    /**
     * Reads messages specified by the request
     *
     * @param pinboardId     id of requested pinboard
     * @param childCode      unique child id
     * @param open           messages is closed or open
     * @param callback       See {@link MessageDetailCallback}.
     */
    void readMessage(@NonNull String pinboardId, @NonNull String childCode, boolean open, @NonNull MessageDetailCallback callback);


    interface ReadMessageDetailCallback {
        void onSuccess(MessageData message);
        void onError(int responseCode, @NonNull String message);
    }

    /**
     * Callback will receive the API results.
     */
    interface CloseOpenMessageCallback {
        /**
         * Opening and closing report through the same method with no data; the caller knows the
         * outcome only from the close flag it passed.
         */
        void onMessageClosedOpened();
        /**
         * ResponseCodes defines ANSWERING_CLOSED_MSG for actions on an already closed message.
         */
        void onMessageOpenCloseError(int responseCode, @NonNull String message);
    }

    /**
     * Closes/Opens messages specified by the request
     *
     * @param messageId      id of requested message
     * @param childCode      unique child id
     * @param open           true opens the message, false closes it
     * @param callback       See {@link CloseOpenMessageCallback}. This interface is used to asynchronously
     *                       handle the result.
     */
    void closeOpenMessage(@NonNull String messageId, @NonNull String childCode, boolean open, @NonNull CloseOpenMessageCallback callback);

    /**
     * Callback will receive the API results.
     */
    interface CreateMessageCallback {
        /**
         * Receives the message the server created.
         */
        void onMessageCreated(@NonNull MessageData messageData);
        void onMessageCreateError(int responseCode, @NonNull String message);
    }

    /**
     * Create a new message.
     *
     * @param pinboardId      Id of the pinboard the messages belongs to.
     * @param parentCode      Code of the parent
     * @param messageData     The message to send.
     * @param attachment      Optional attachment of the message.
     * @param callback        See {@link CreateMessageCallback}. This interface is used to asynchronously
     *                        handle the created messages.
     */
    void createMessage(@NonNull String pinboardId, @NonNull String parentCode, @Nullable String originalMessageId,
                       @Nullable MessageData messageData, @Nullable MultipartBody.Part attachment,
                       @NonNull CreateMessageCallback callback);

    /**
     * Callback will receive the API results.
     */
    interface GetContactsCallback {
        void onContactsLoaded(@NonNull List<ContactData> list);
        void onContactsLoadError(int responseCode, @NonNull String message);
    }

    /**
     * Returns a team contact list.
     *
     * @param pinboardId Id of the pinboard
     * @param search Search in group and name
     * @param callback   See {@link GetContactsCallback}
     */
    void getContacts(
            @NonNull String pinboardId,
            @Nullable String search,
            @NonNull GetContactsCallback callback);

    /**
     * Callback will receive the API results.
     */
    interface SavePollChoicesCallback {
        /**
         * Receives the updated message the poll call returns.
         */
        void savePollChoicesSuccess(@NonNull MessageData messageData);
        /**
         * ResponseCodes defines ALREADY_ANSWERED and ANSWERING_CLOSED_MSG for the poll cases.
         */
        void savePollChoicesError(int responseCode, @NonNull String message);
    }

    /**
     * Saves the chosen options of a poll message.
     *
     * @param childCode         Unique ID of the pupil the parent belongs to.
     * @param choices           Array of Chosen choices ids.
     * @param messageId         Id of the messages the answers belong to.
     * @param callback          See {@link SavePollChoicesCallback}. This interface is used to asynchronously
     *                          handle the resulting messages.
     */
    void savePollChoices(@NonNull String childCode, @NonNull List<String> choices,
                         @NonNull String messageId, @NonNull SavePollChoicesCallback callback);

    /**
     * Callback will receive the API results.
     */
    interface UpdatePushNotificationTokenCallback {
        void onSuccess();
        /**
         * Only a code is passed, unlike most callbacks here. It shares the onError(int) signature
         * with GetBannerCallback.
         */
        void onError(int responseCode);
    }

    /**
     * Updates the push notification token of the current user.
     *
     * @param token    Device push token.
     * @param callback See {@link UpdatePushNotificationTokenCallback}.
     */
    void sendPushNotificationsToken(@NonNull String token, @NonNull  UpdatePushNotificationTokenCallback callback);


    /**
     * Callback will receive the API results.
     */
    interface GetBannerCallback {
        void onSuccess(@NonNull BannerData bannerData);
        /**
         * Only a code is passed, unlike most callbacks here.
         */
        void onError(int responseCode);
    }

    /**
     * Loads banner data.
     *
     * @param callback See {@link GetBannerCallback}.
     */
    void getBanner(@NonNull GetBannerCallback callback);

    /**
     * Callback will receive the API results.
     */
    interface GetBannerReadCallback {
        /**
         * One boolean covers both outcomes; no response code reaches the caller, so failures
         * cannot be told apart.
         */
        void onLoaded(boolean loaded);
    }

    /**
     * Send banner read data.
     *
     * @param bannerId Id of the read banner.
     * @param callback See {@link GetBannerReadCallback}.
     */
    void sendBannerRead(String bannerId, @NonNull GetBannerReadCallback callback);
}
