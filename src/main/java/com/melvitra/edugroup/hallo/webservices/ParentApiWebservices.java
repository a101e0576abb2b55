package com.melvitra.edugroup.hallo.webservices;

import com.melvitra.edugroup.hallo.webservices.model.BannerData;
import com.melvitra.edugroup.hallo.webservices.model.BaseUserData;
import com.melvitra.edugroup.hallo.webservices.model.ContactData;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;
import com.melvitra.edugroup.hallo.webservices.model.PinboardData;
import com.melvitra.edugroup.hallo.webservices.model.UserAuthData;
import com.melvitra.support.webservices.ApiDetailResponse;
import com.melvitra.support.webservices.ApiListResponse;
import com.melvitra.support.webservices.ApiResponse;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Defines the parent app specific methods used by Retrofit to obtain the specific API calls.
 */
interface ParentApiWebservices {

    /**
     * Calls the service method `/account/login`.
     * <p>
     *     A successful login will return a user {@code auth data} object whose token and user id
     *     are used for further API calls.
     * </p>
     *
     * @param mail     User's login mail
     * @param password User's login password
     * @param teacher  User is a parent (false) or a teacher (true)
     */
    @POST(ApiConstants.Method.ACCOUNT_LOGIN)
    Call<ApiDetailResponse<UserAuthData>> login(
                    @Header("melvitra-Mail") String mail,
                    @Header("melvitra-Password") String password,
                    @Query(ApiConstants.Param.TEACHER) Boolean teacher
    );

    /**
     * Calls the service method `/account/logout`.
     * <p>
     *     Logs out the user.
     * </p>
     *
     * @param MELVITRA_ACCESS_ID    user's access id
     * @param MELVITRA_ACCESS_TOKEN user's token
     */
    @PUT(ApiConstants.Method.ACCOUNT_LOGOUT)
    Call<ApiDetailResponse<UserAuthData>> logout(
            @Header(ApiConstants.Param.MELVITRA_ACCESS_ID) Long MELVITRA_ACCESS_ID,
            @Header(ApiConstants.Param.MELVITRA_ACCESS_TOKEN) String MELVITRA_ACCESS_TOKEN
    );

    /**
     * Calls the service method `/account/cancel`.
     * <p>
     *     Cancels the registration of the user.
     * </p>
     *
     * @param MELVITRA_ACCESS_ID    user's access id
     * @param MELVITRA_ACCESS_TOKEN user's token
     */
    @DELETE(ApiConstants.Method.ACCOUNT_CANCEL)
    Call<ApiDetailResponse<UserAuthData>> cancelRegistration(
            @Header(ApiConstants.Param.MELVITRA_ACCESS_ID) Long MELVITRA_ACCESS_ID,
            @Header(ApiConstants.Param.MELVITRA_ACCESS_TOKEN) String MELVITRA_ACCESS_TOKEN
    );

    /**
     * Calls the service method `/account/resend_email`.
     * <p>
     *     Resends the registration email.
     * </p>
     *
     * @param MELVITRA_ACCESS_ID    user's access id
     * @param MELVITRA_ACCESS_TOKEN user's token
     */
    @GET(ApiConstants.Method.ACCOUNT_RESEND_EMAIL)
    Call<ApiResponse> resendAuthenticationEmail(
            @Header(ApiConstants.Param.MELVITRA_ACCESS_ID) Long MELVITRA_ACCESS_ID,
            @Header(ApiConstants.Param.MELVITRA_ACCESS_TOKEN) String MELVITRA_ACCESS_TOKEN
    );

    /**
     * Calls the service method `/account`.
     * <p>
     *     Registers a new parent user.
     * </p>
     *
     * @param code            Parent Registration Code
     * @param requestJsonBody {@link BaseUserData} sent as JSON body.
     */
    @POST(ApiConstants.Method.ACCOUNT)
    Call<ApiDetailResponse<UserAuthData>> register(
            @Query(ApiConstants.Param.CODE) String code,
            @Body BaseUserData requestJsonBody
    );

    /**
     * Calls the service method `/account/profile`.
     * <p>
     *     Gets the profile data of the registered user.
     * </p>
     *
     * @param MELVITRA_ACCESS_ID    user's access id
     * @param MELVITRA_ACCESS_TOKEN user's token
     */
    @GET(ApiConstants.Method.ACCOUNT_PROFILE)
    Call<ApiDetailResponse<BaseUserData>> getBaseUserData(
            @Header(ApiConstants.Param.MELVITRA_ACCESS_ID) Long MELVITRA_ACCESS_ID,
            @Header(ApiConstants.Param.MELVITRA_ACCESS_TOKEN) String MELVITRA_ACCESS_TOKEN
    );

    /**
     * Calls the service method `/pwd/reset`.
     * <p>
     *     Resets the password of the user.
     * </p>
     *
     * @param MELVITRA_MAIL user's mail address
     */
    @POST(ApiConstants.Method.PWD_RESET)
    Call<ApiResponse> resetPassword(@Query(ApiConstants.Param.MAIL)  String MELVITRA_MAIL);

    /**
     * Calls the service method `/account/enable_email`.
     * <p>
     *     Enables the email function of the user's account.
     * </p>
     *
     * @param MELVITRA_ACCESS_ID    user's access id
     * @param MELVITRA_ACCESS_TOKEN user's token
     * @param enabled             boolean
     */

    @PUT(ApiConstants.Method.ACCOUNT_ENABLE)
    Call<ApiResponse> enableEmailNotification(
            @Header(ApiConstants.Param.MELVITRA_ACCESS_ID) Long MELVITRA_ACCESS_ID,
            @Header(ApiConstants.Param.MELVITRA_ACCESS_TOKEN) String MELVITRA_ACCESS_TOKEN,
            @Query(ApiConstants.Param.ENABLE) Boolean enabled
    );

    /**
     * Calls the service method `/code`.
     * <p>
     *     Adds a child to the parent by its pinboard code.
     * </p>
     *
     * @param MELVITRA_ACCESS_ID    user's access id
     * @param MELVITRA_ACCESS_TOKEN user's token
     * @param code                pinboard code
     */
    @POST(ApiConstants.Method.CODE)
    Call<ApiResponse> addChild(
            @Header(ApiConstants.Param.MELVITRA_ACCESS_ID) Long MELVITRA_ACCESS_ID,
            @Header(ApiConstants.Param.MELVITRA_ACCESS_TOKEN) String MELVITRA_ACCESS_TOKEN,
            @Query(ApiConstants.Param.CODE) String code
    );

    /**
     * Calls the service method `/messages`.
     * <p>
     *     Gets all messages of a pinboard for a specific child.
     * </p>
     *
     * @param MELVITRA_ACCESS_ID    user's access id
     * @param MELVITRA_ACCESS_TOKEN user's token
     * @param page                number of the page
     * @param pageResults         max number of result p page
     * @param pinboardId          id of requested pinboard
     * @param childCode           invitation code of the child
     * @param closed              message is closed (true) or open (false)
     * @param search              search parameter
     */
    @GET(ApiConstants.Method.MESSAGES)
    Call<ApiListResponse<MessageData>> getMessages(
            @Header(ApiConstants.Param.MELVITRA_ACCESS_ID) Long MELVITRA_ACCESS_ID,
            @Header(ApiConstants.Param.MELVITRA_ACCESS_TOKEN) String MELVITRA_ACCESS_TOKEN,
            @Query(ApiConstants.Param.PAGE) Integer page,
            @Query(ApiConstants.Param.PAGE_RESULTS) Integer pageResults,
            @Query(ApiConstants.Param.PINBOARD_ID) String pinboardId,
            @Query(ApiConstants.Param.CHILDCODE) String childCode,
            @Query(ApiConstants.Param.CLOSED) Boolean closed,
            @Query(ApiConstants.Param.SEARCH) String search

    );

    /**
     * Calls the service method `/pinboard`.
     * <p>
     *     Returns a PinboardList containing PinboardData objects.
     * </p>
     *
     * @param MELVITRA_ACCESS_ID    user's access id
     * @param MELVITRA_ACCESS_TOKEN user's token
     * @param page                number of the page
     * @param pageResults         max number of result p page
     */
    @GET(ApiConstants.Method.PINBOARD)
    Call<ApiListResponse<PinboardData>> getPinboardList(
            @Header(ApiConstants.Param.MELVITRA_ACCESS_ID) Long MELVITRA_ACCESS_ID,
            @Header(ApiConstants.Param.MELVITRA_ACCESS_TOKEN) String MELVITRA_ACCESS_TOKEN,
            @Query(ApiConstants.Param.PAGE) Integer page,
            @Query(ApiConstants.Param.PAGE_RESULTS) Integer pageResults
    );

    /**
     * Calls the service method `/messages` with HTTP PUT.
     * <p>
     *     Returns a MessageData object.
     * </p>
     *
     * @param MELVITRA_ACCESS_ID    user's access id
     * @param MELVITRA_ACCESS_TOKEN user's token
     * @param pinboardId          id of requested pinboard
     * @param code                invitation code of requested child
     * @param open                true if message need to be opened
     */
    @PUT(ApiConstants.Method.MESSAGES)
    Call<ApiDetailResponse<MessageData>> readMessage(
            @Header(ApiConstants.Param.MELVITRA_ACCESS_ID) Long MELVITRA_ACCESS_ID,
            @Header(ApiConstants.Param.MELVITRA_ACCESS_TOKEN) String MELVITRA_ACCESS_TOKEN,
            @Query(ApiConstants.Param.PINBOARD_ID) String pinboardId,
            @Query(ApiConstants.Param.CODE) String code,
            @Query(ApiConstants.Param.OPEN) Boolean open
    );

    /**
     * Calls the service method `/messages/{MESSAGE_ID}`.
     * <p>
     *     Gets a {@code message object} specified by the request.
     * </p>
     *
     * @param MELVITRA_ACCESS_ID    user's access id
     * @param MELVITRA_ACCESS_TOKEN user's token
     * @param messageId           id of requested message
     * @param code                invitation code of requested child
     */
    @GET(ApiConstants.Method.MESSAGES_DETAIL)
    Call<ApiDetailResponse<MessageData>> openMessage(
            @Header(ApiConstants.Param.MELVITRA_ACCESS_ID) Long MELVITRA_ACCESS_ID,
            @Header(ApiConstants.Param.MELVITRA_ACCESS_TOKEN) String MELVITRA_ACCESS_TOKEN,
            @Path(ApiConstants.Param.PATH_MESSAGE_ID) String messageId,
            @Query(ApiConstants.Param.CODE) String code
    );

    /**
     * Calls the service method `/messages/{MESSAGE_ID}` with HTTP PUT.
     * <p>
     *     Closes/Opens a {@code message object} specified by the request.
     * </p>
     *
     * @param MELVITRA_ACCESS_ID    user's access id
     * @param MELVITRA_ACCESS_TOKEN user token
     * @param messageId           id of requested message
     * @param code                unique child id
     * @param open                value sent as the {@code open} parameter
     */
    @PUT(ApiConstants.Method.MESSAGES_DETAIL)
    Call<ApiResponse> closeOrOpenMessage(
            @Header(ApiConstants.Param.MELVITRA_ACCESS_ID) Long MELVITRA_ACCESS_ID,
            @Header(ApiConstants.Param.MELVITRA_ACCESS_TOKEN) String MELVITRA_ACCESS_TOKEN,
            @Path(ApiConstants.Param.PATH_MESSAGE_ID) String messageId,
            @Query(ApiConstants.Param.CODE) String code,
            @Query(ApiConstants.Param.OPEN) Boolean open
    );


    /**
     * Calls the service method `/banner`.
     *
     * @param MELVITRA_ACCESS_ID    user's access id
     * @param MELVITRA_ACCESS_TOKEN user's token
     */
    @GET(ApiConstants.Method.BANNER)
    Call<ApiDetailResponse<BannerData>> getBannerData(
            @Header(ApiConstants.Param.MELVITRA_ACCESS_ID) Long MELVITRA_ACCESS_ID,
            @Header(ApiConstants.Param.MELVITRA_ACCESS_TOKEN) String MELVITRA_ACCESS_TOKEN
    );

    /**
     * Calls the service method `/banner/read`.
     *
     * @param MELVITRA_ACCESS_ID    user's access id
     * @param MELVITRA_ACCESS_TOKEN user's token
     * @param bannerid            id of the read banner
     */
    @POST(ApiConstants.Method.BANNER_READ)
    Call<ApiResponse> sendBannerRead(
            @Header(ApiConstants.Param.MELVITRA_ACCESS_ID) Long MELVITRA_ACCESS_ID,
            @Header(ApiConstants.Param.MELVITRA_ACCESS_TOKEN) String MELVITRA_ACCESS_TOKEN,
            @Query(ApiConstants.Param.BANNER_ID) String bannerid
    );

    /**
     * Calls the service method `/contacts`.
     * <p>
     *     GET a team contact list
     * </p>
     *
     * @param MELVITRA_ACCESS_ID    user's access id
     * @param MELVITRA_ACCESS_TOKEN user token
     * @param pinboard            pinboard ID
     * @param search              search parameter
     */
    @GET(ApiConstants.Method.CONTACTS)
    Call<ApiListResponse<ContactData>> getContacts(
            @Header(ApiConstants.Param.MELVITRA_ACCESS_ID) Long MELVITRA_ACCESS_ID,
            @Header(ApiConstants.Param.MELVITRA_ACCESS_TOKEN) String MELVITRA_ACCESS_TOKEN,
            @Query(ApiConstants.Param.PINBOARD_ID) String pinboard,
            @Query(ApiConstants.Param.SEARCH) String search
    );

    /**
     * Calls the service method `messages` with HTTP POST.
     * <p>
     *     Creates a new inquiry
     * </p>
     * @param MELVITRA_ACCESS_ID    user's access id
     * @param MELVITRA_ACCESS_TOKEN user token
     * @param pinboard            pinboard ID
     * @param code                invitation code of the child
     * @param originalMessage     message ID
     * @param message             message
     * @param attachment          attached file part
     */

    @POST(ApiConstants.Method.MESSAGES)
    @Multipart
    Call<ApiDetailResponse<MessageData>> sendMessage(
            @Header(ApiConstants.Param.MELVITRA_ACCESS_ID) Long MELVITRA_ACCESS_ID,
            @Header(ApiConstants.Param.MELVITRA_ACCESS_TOKEN) String MELVITRA_ACCESS_TOKEN,
            @Query(ApiConstants.Param.PINBOARD_ID) String pinboard,
            @Query(ApiConstants.Param.CODE) String code,
            @Query(ApiConstants.Param.ORIGINAL_MESSAGE_ID) String originalMessage,
            @Part(ApiConstants.Param.MESSAGE) String message,
            @Part MultipartBody.Part attachment
    );

    /**
     * Calls the service method `messages/poll/{MESSAGE_ID}`.
     * <p>
     *     Saves a list of choice IDs
     * </p>
     *
     * @param MELVITRA_ACCESS_ID    user's access id
     * @param MELVITRA_ACCESS_TOKEN user token
     * @param messageId           message ID
     * @param code                invitation code of the child
     * @param choices             selected choice
     */
    @POST(ApiConstants.Method.MESSAGE_POLL)
    Call<ApiDetailResponse<MessageData>> savePollChoices(
            @Header(ApiConstants.Param.MELVITRA_ACCESS_ID) Long MELVITRA_ACCESS_ID,
            @Header(ApiConstants.Param.MELVITRA_ACCESS_TOKEN) String MELVITRA_ACCESS_TOKEN,
            @Path(ApiConstants.Param.PATH_MESSAGE_ID) String messageId,
            @Query(ApiConstants.Param.CODE) String code,
            @Query(ApiConstants.Param.CHOICES) List<String> choices
    );

    /**
     * Calls the service method `account/add_push_token`.
     * <p>
     *  Sends a new push token to the backend
     * </p>
     *
     * @param MELVITRA_ACCESS_ID    user's access id
     * @param MELVITRA_ACCESS_TOKEN user token
     * @param token               device token
     */
    @PUT(ApiConstants.Method.PUSH_TOKEN)
    Call<ApiResponse> updatePushToken(
            @Header(ApiConstants.Param.MELVITRA_ACCESS_ID) Long MELVITRA_ACCESS_ID,
            @Header(ApiConstants.Param.MELVITRA_ACCESS_TOKEN) String MELVITRA_ACCESS_TOKEN,
            @Query(ApiConstants.Param.TOKEN) String token
    );

}
