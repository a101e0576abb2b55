/*
 * Connects the parent app to its server API through one Retrofit proxy. The proxy is built over a
 * shared OkHttp client and a customised Gson instance. The constructor fills those two inherited
 * fields first and only then binds the proxy to the server URL from the app configuration, because
 * building the proxy reads both. Apart from loginParent, registerParent and resetPasswordParent,
 * every public method reads the uaid and its token from the app's user data source when it is
 * called and sends them with the request. Each method enqueues one asynchronous call and turns its
 * outcome into a call on the caller's own callback type, so no result is returned directly.
 */
package com.melvitra.edugroup.hallo.webservices;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.webservices.model.BannerData;
import com.melvitra.edugroup.hallo.webservices.model.BaseUserData;
import com.melvitra.edugroup.hallo.webservices.model.ContactData;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;
import com.melvitra.edugroup.hallo.webservices.model.PinboardData;
import com.melvitra.edugroup.hallo.webservices.model.UserAuthData;
import com.melvitra.support.webservices.ApiDetailResponse;
import com.melvitra.support.webservices.ApiListResponse;
import com.melvitra.support.webservices.ApiModel;
import com.melvitra.support.webservices.ApiResponse;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * This is the parent-side implementation of WebServices over Retrofit. Each public method enqueues
 * one call and maps every outcome to a numeric code. A non-2xx reply passes on the HTTP status and
 * reason phrase. A 2xx body with success false passes on the server's own code and message. A
 * missing detail, or a 2xx reply without a body where no detail is expected, is reported as -400,
 * a transport failure as -1, and an empty list as -200.
 * Retrofit on Android delivers these callbacks on the main thread.
 */
final class ParentWebServiceImpl extends EdugroupWebServices implements WebServices {

    private static final String TAG = "ParentWebServiceImpl";

    /**
     * Retrofit-generated implementation of the parent endpoint interface, through which every
     * public method sends its request. It is assigned by updateEndpoint, which in this class runs
     * only from the constructor, so it keeps the URL that was configured at construction.
     */
    private ParentApiWebservices parentApiWebservices;

    /**
     * The two configure steps must run before updateEndpoint, which passes okHttpClient and gson
     * to the Retrofit builder; swapping the order would hand Retrofit the fields before they are
     * assigned here. Nothing in the constructor contacts the server; the first request goes out
     * when a public method is called.
     */
    ParentWebServiceImpl(final Context context) {
        super();
        okHttpClient = configureOkHttpClient(context);
        gson = configureGson();
        // The server URL is read once, here, so the proxy keeps the value the configuration held
        // at construction time.
        updateEndpoint(ParentHallo.get().appConfiguration().serverUrl());
    }

    /**
     * Builds the proxy from the shared okHttpClient and gson, so both must already be assigned.
     * Retrofit's builder throws IllegalArgumentException for a base URL whose path does not end in
     * a slash, so one is appended. With the slash in place, relative endpoint paths resolve below
     * the configured path instead of replacing its last segment.
     */
    private void updateEndpoint(final String serverUrl) {
        parentApiWebservices = new Retrofit.Builder()
                .baseUrl(serverUrl + "/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(ParentApiWebservices.class);
    }

    /**
     * Builds the single Gson used both by the Retrofit converter and by createMessage's manual
     * serialization, so a change here alters parsed replies, request bodies and the JSON message
     * string together. registerTypeAdapter matches the declared type ApiModel exactly, so only
     * fields and values declared as ApiModel go through ParentApiModelDeserializer. The modifier
     * exclusion replaces Gson's default set, so model fields declared final are skipped in both
     * directions: they are never written to requests and never filled from replies.
     */
    private Gson configureGson() {
        final GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(ApiModel.class, new ParentApiModelDeserializer<>());
        // Outgoing Date values are written to seconds precision with a numeric zone offset such as
        // +0100, taken from the device's default time zone; milliseconds are dropped.
        builder.registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
            // One formatter is created with this Gson instance and reused for every Date it
            // writes.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());

            @Override
            public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                // Any exception raised while formatting is caught, and the serializer returns null
                // instead of letting it escape the Gson call.
                try {
                    return new JsonPrimitive(df.format(src));
                } catch (Exception e) {
                    return null;
                }
            }
        });
        // excludes all final, transient, and static fields.
        builder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
        // Gives Gson's built-in Date handling the same pattern as the serializer above. The
        // registered adapter only serializes, so Dates read from replies fall through to this
        // setting, which keeps reading and writing on one format.
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        return builder.create();
    }

    /**
     * Builds the shared HTTP client and changes only two timeouts: connecting and reading may each
     * take up to 100 seconds, well above OkHttp's 10-second default. A call that exceeds either
     * limit ends in the Retrofit onFailure branch, which reports the request-fail code with the
     * exception's message.
     */
    private OkHttpClient configureOkHttpClient(final Context context) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(100, TimeUnit.SECONDS);
        builder.connectTimeout(100, TimeUnit.SECONDS);
        return builder.build();
    }

    /**
     * Logs in without a session. The only inputs are the encoded mail and password plus a false
     * flag that is passed through unchanged. On a 2xx reply whose body reports success, the detail
     * object goes to onSuccess. A success without detail gets the type-cast code, and a body with
     * success false gets the server's own code and message.
     */
    @Override
    public void loginParent(final String eMail, final String password, final LoginParentCallback loginParentCallback) {
        // The working copies start as the raw arguments, so if encoding throws they are sent
        // unencoded.
        String email = eMail;
        String pw = password;
        try {
            // URLEncoder applies form encoding: a space becomes + and a literal + becomes %2B, so
            // for example a b+c is sent as a+b%2Bc. The password goes through the same step.
            email = URLEncoder.encode(email, "utf-8");
            pw = URLEncoder.encode(pw, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached in practice.
            // If it were, the stack trace is printed and the request still goes out.
            e.printStackTrace();
        }

        // The third argument is fixed at false for every login made through this class.
        parentApiWebservices.login(email, pw, false)
                .enqueue(new Callback<ApiDetailResponse<UserAuthData>>() {
                    @Override
                    public void onResponse(final Call<ApiDetailResponse<UserAuthData>> call,
                                           final Response<ApiDetailResponse<UserAuthData>> response) {
                        // isSuccessful is true only for HTTP 2xx. Any other status reports the
                        // status code and reason phrase and returns before the body is read, since
                        // Retrofit leaves body() null for such replies. For example, a 401 reaches
                        // onError as 401 with its reason phrase.
                        if (!response.isSuccessful()) {
                            loginParentCallback.onError(response.code(), response.message());
                            return;
                        }
                        // When a 2xx reply has no body, none of the branches below runs and the
                        // callback is not called.
                        if (response.body() != null) {
                            final ApiDetailResponse<UserAuthData> apiDetailResponse = response.body();
                            if (apiDetailResponse.success()) {
                                final UserAuthData userAuthData = apiDetailResponse.detail();
                                // A success flag without a detail object still counts as failure
                                // and is reported with the type-cast code, so onSuccess is never
                                // given null.
                                if (userAuthData != null) {
                                    loginParentCallback.onSuccess(userAuthData);
                                } else {
                                    loginParentCallback.onError(ResponseCodes.TYPE_CAST_ERROR, "error getting auth data from response, user auth data is null.");
                                }
                            } else {
                                // The code and message here come from the body, not from HTTP, so
                                // they follow the server's own numbering rather than status codes.
                                loginParentCallback.onError(response.body().code(), response.body().message());
                            }
                        }
                    }

                    @Override
                    public void onFailure(final Call<ApiDetailResponse<UserAuthData>> call,
                                          final Throwable e) {
                        // Timeouts, refused connections and replies Gson cannot convert arrive
                        // here rather than in onResponse. The message is the exception's own and
                        // may be null.
                        loginParentCallback.onError(ResponseCodes.REQUEST_FAIL_ERROR, e.getMessage());
                    }
                });
    }

    /**
     * Ends the session identified by the stored uaid and token. The reply's UserAuthData must be
     * present for success to be reported, but it is only checked and not passed on, since
     * onSuccess takes no arguments.
     */
    @Override
    public void logoutParent(final LogoutParentCallback callback) {
        // Both values are read from the user data source at the moment logout is called, not
        // cached in this class.
        parentApiWebservices.logout(ParentHallo.get().userDataSource().getUaid(), ParentHallo.get().userDataSource().getUaidToken())
                .enqueue(new Callback<ApiDetailResponse<UserAuthData>>() {
                    @Override
                    public void onResponse(final Call<ApiDetailResponse<UserAuthData>> call,
                                           final Response<ApiDetailResponse<UserAuthData>> response) {
                        if (!response.isSuccessful()) {
                            callback.onError(response.code(), response.message());
                            return;
                        }
                        if (response.body() != null) {
                            final ApiDetailResponse<UserAuthData> apiDetailResponse = response.body();
                            if (apiDetailResponse.success()) {
                                final UserAuthData userAuthData = apiDetailResponse.detail();
                                if (userAuthData != null) {
                                    callback.onSuccess();
                                } else {
                                    callback.onError(ResponseCodes.TYPE_CAST_ERROR, "error getting auth data from response, user auth data is null.");
                                }
                            } else {
                                callback.onError(response.body().code(), response.body().message());
                            }
                        }
                    }

                    @Override
                    public void onFailure(final Call<ApiDetailResponse<UserAuthData>> call,
                                          final Throwable e) {
                        callback.onError(ResponseCodes.REQUEST_FAIL_ERROR, e.getMessage());
                    }
                });
    }

    /**
     * Creates a parent account tied to the given pinboard. On success the new account's
     * UserAuthData goes to onParentRegisterSuccess. Errors follow the same mapping as loginParent,
     * delivered through onParentRegisterError.
     */
    @Override
    public void registerParent(final String pinboardId, final BaseUserData baseUserData, final RegisterParentCallback registerParentCallback) {
        // Unlike the session calls below, registration sends no uaid or token. The pinboardId and the
        // user data alone identify the request.
        parentApiWebservices.register(pinboardId, baseUserData)
                .enqueue(new Callback<ApiDetailResponse<UserAuthData>>() {
                    @Override
                    public void onResponse(final Call<ApiDetailResponse<UserAuthData>> call,
                                           final Response<ApiDetailResponse<UserAuthData>> response) {
                        if (!response.isSuccessful()) {
                            registerParentCallback.onParentRegisterError(response.code(), response.message());
                            return;
                        }
                        if (response.body() != null) {
                            final ApiDetailResponse<UserAuthData> apiDetailResponse = response.body();
                            if (apiDetailResponse.success()) {
                                final UserAuthData userAuthData = apiDetailResponse.detail();
                                if (userAuthData != null) {
                                    registerParentCallback.onParentRegisterSuccess(userAuthData);
                                } else {
                                    registerParentCallback.onParentRegisterError(ResponseCodes.TYPE_CAST_ERROR, "error getting auth data from response, user auth data is null.");
                                }
                            } else {
                                registerParentCallback.onParentRegisterError(response.body().code(), response.body().message());
                            }
                        }
                    }

                    @Override
                    public void onFailure(final Call<ApiDetailResponse<UserAuthData>> call,
                                          final Throwable e) {
                        registerParentCallback.onParentRegisterError(ResponseCodes.REQUEST_FAIL_ERROR, e.getMessage());
                    }
                });
    }

    @Override
    public void resetPasswordParent(final String mail, final ResetPasswordCallback resetPasswordCallback) {
        // Password reset is keyed by mail alone and needs no session.
        parentApiWebservices.resetPassword(mail).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(final Call<ApiResponse> call,
                                   final Response<ApiResponse> response) {
                if (!response.isSuccessful()) {
                    resetPasswordCallback.onResetPasswordError(response.code(), response.message());
                    return;
                }
                // The branches are ordered so that the last one only sees a non-null body whose
                // success flag is false. Unlike the calls that expect a detail object, a 2xx reply
                // without a body is reported here, with the type-cast code and a body-is-null
                // message.
                if (response.body() != null && response.body().success()) {
                    resetPasswordCallback.onResetPasswordSuccess();
                } else if (response.body() == null) {
                    resetPasswordCallback.onResetPasswordError(ResponseCodes.TYPE_CAST_ERROR, "error getting response body, body is null.");
                } else {
                    resetPasswordCallback.onResetPasswordError(response.body().code(), response.body().message());
                }
            }

            @Override
            public void onFailure(final Call<ApiResponse> call,
                                  final Throwable e) {
                resetPasswordCallback.onResetPasswordError(ResponseCodes.REQUEST_FAIL_ERROR, e.getMessage());
            }
        });
    }

    /**
     * Fetches the stored user's base data only to read one flag. onCheckSuccess receives
     * isValidated, and the rest of BaseUserData is dropped.
     */
    @Override
    public void checkRegistrationStatus(final CheckRegistrationStatusCallback checkRegistrationStatusCallback) {
        parentApiWebservices.getBaseUserData(ParentHallo.get().userDataSource().getUaid(), ParentHallo.get().userDataSource().getUaidToken())
                .enqueue(new Callback<ApiDetailResponse<BaseUserData>>() {
                    @Override
                    public void onResponse(final Call<ApiDetailResponse<BaseUserData>> call,
                                           final Response<ApiDetailResponse<BaseUserData>> response) {
                        if (!response.isSuccessful()) {
                            checkRegistrationStatusCallback.onCheckError(response.code(), response.message());
                            return;
                        }
                        if (response.body() != null) {
                            if (response.body().success()) {
                                final BaseUserData baseUserData = response.body().detail();
                                if (baseUserData != null) {
                                    // A false validation flag is still a success; onCheckError is
                                    // reserved for HTTP, server and transport failures and a
                                    // missing detail.
                                    checkRegistrationStatusCallback.onCheckSuccess(baseUserData.isValidated());
                                } else {
                                    checkRegistrationStatusCallback.onCheckError(ResponseCodes.TYPE_CAST_ERROR, "error getting base user data from response, base user data null.");
                                }
                            } else {
                                checkRegistrationStatusCallback.onCheckError(response.body().code(), response.body().message());
                            }
                        }
                    }

                    @Override
                    public void onFailure(final Call<ApiDetailResponse<BaseUserData>> call,
                                          final Throwable e) {
                        checkRegistrationStatusCallback.onCheckError(ResponseCodes.REQUEST_FAIL_ERROR, e.getMessage());
                    }
                });
    }

    /**
     * Unlike the other calls that expect a detail object, the reply's UserAuthData is never read
     * here. Any 2xx body with success true counts, even one without a detail.
     */
    @Override
    public void cancelRegistration(final CancelRegistrationCallback cancelRegistrationCallback) {
        parentApiWebservices.cancelRegistration(ParentHallo.get().userDataSource().getUaid(), ParentHallo.get().userDataSource().getUaidToken())
                .enqueue(new Callback<ApiDetailResponse<UserAuthData>>() {
                    @Override
                    public void onResponse(final Call<ApiDetailResponse<UserAuthData>> call,
                                           final Response<ApiDetailResponse<UserAuthData>> response) {
                        if (!response.isSuccessful()) {
                            cancelRegistrationCallback.onCancelFailed(response.code(), response.message());
                            return;
                        }
                        if (response.body() != null) {
                            if (response.body().success()) {
                                // Null is the only value this method passes to onCancelSuccess, so
                                // its receiver has to accept it.
                                cancelRegistrationCallback.onCancelSuccess(null);
                            } else {
                                cancelRegistrationCallback.onCancelFailed(response.body().code(), response.body().message());
                            }
                        }
                    }

                    @Override
                    public void onFailure(final Call<ApiDetailResponse<UserAuthData>> call,
                                          final Throwable e) {
                        cancelRegistrationCallback.onCancelFailed(ResponseCodes.REQUEST_FAIL_ERROR, e.getMessage());
                    }
                });
    }

    /**
     * Asks the server to resend the registration mail for the stored session. The reply type
     * carries no detail, so success rests on the body flag alone.
     */
    @Override
    public void resendRegistrationEmail(final ResendRegistrationEmailCallback resendRegistrationEmailCallback) {
        parentApiWebservices.resendAuthenticationEmail(ParentHallo.get().userDataSource().getUaid(), ParentHallo.get().userDataSource().getUaidToken())
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(final Call<ApiResponse> call,
                                           final Response<ApiResponse> response) {
                        if (!response.isSuccessful()) {
                            resendRegistrationEmailCallback.onResendEmailError(response.code(), response.message());
                            return;
                        }
                        // A null body is checked after the success case and reported with the
                        // type-cast code, so every 2xx reply ends in exactly one callback.
                        if (response.body() != null && response.body().success()) {
                            resendRegistrationEmailCallback.onResendEmailSuccess();
                        } else if (response.body() == null) {
                            resendRegistrationEmailCallback.onResendEmailError(ResponseCodes.TYPE_CAST_ERROR, "error getting response body, body is null.");
                        } else {
                            resendRegistrationEmailCallback.onResendEmailError(response.body().code(), response.body().message());
                        }
                    }

                    @Override
                    public void onFailure(final Call<ApiResponse> call,
                                          final Throwable e) {
                        resendRegistrationEmailCallback.onResendEmailError(ResponseCodes.REQUEST_FAIL_ERROR, e.getMessage());
                    }
                });
    }

    /**
     * isEnabledEmail is forwarded unchanged, so the same method turns mail notifications on or
     * off. The reply carries no settings, so the caller only learns whether the server accepted
     * the change.
     */
    @Override
    public void enableEmailNotification(final boolean isEnabledEmail, final EnableEmailCallback enableEmailCallback) {
        parentApiWebservices.enableEmailNotification(ParentHallo.get().userDataSource().getUaid(), ParentHallo.get().userDataSource().getUaidToken(), isEnabledEmail)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(final Call<ApiResponse> call,
                                           final Response<ApiResponse> response) {
                        if (!response.isSuccessful()) {
                            enableEmailCallback.onError(response.code(), response.message());
                            return;
                        }
                        // Success needs both a body and its success flag. A missing body gets the
                        // type-cast code and a refused body gets the server's code and message.
                        if (response.body() != null && response.body().success()) {
                            enableEmailCallback.onSuccess();
                        } else if (response.body() == null) {
                            enableEmailCallback.onError(ResponseCodes.TYPE_CAST_ERROR, "error getting response body, body is null.");
                        } else {
                            enableEmailCallback.onError(response.body().code(), response.body().message());
                        }
                    }

                    @Override
                    public void onFailure(final Call<ApiResponse> call,
                                          final Throwable e) {
                        enableEmailCallback.onError(ResponseCodes.REQUEST_FAIL_ERROR, e.getMessage());
                    }
                });
    }

    /**
     * start and count are forwarded unchanged as the paging window; no bounds are checked in this
     * class.
     */
    @Override
    public void getPinboardList(final int start, final int count, final PinboardListCallback pinboardListCallback) {
        parentApiWebservices.getPinboardList(ParentHallo.get().userDataSource().getUaid(), ParentHallo.get().userDataSource().getUaidToken(), start, count)
                .enqueue(new Callback<ApiListResponse<PinboardData>>() {
                    @Override
                    public void onResponse(final Call<ApiListResponse<PinboardData>> call, final Response<ApiListResponse<PinboardData>> response) {
                        if (!response.isSuccessful()) {
                            pinboardListCallback.onListLoadingError(response.code(), response.message());
                        }
                        if (response.body() != null) {
                            if (response.body().success()) {
                                // A successful reply with an empty list goes to onListLoadingError
                                // with the list-size-zero code rather than to onListLoaded, so
                                // onListLoaded only receives lists with at least one pinboard.
                                // Callers paging through pinboards see this code when a page holds
                                // nothing.
                                if (response.body().list().size() > 0) {
                                    pinboardListCallback.onListLoaded(response.body().list());
                                } else {
                                    pinboardListCallback.onListLoadingError(ResponseCodes.LIST_SIZE_ZERO_ERROR, "loading successfull, but no pinboards available.");
                                }
                            } else {
                                pinboardListCallback.onListLoadingError(response.body().code(), response.body().message());
                            }
                        }
                    }

                    @Override
                    public void onFailure(final Call<ApiListResponse<PinboardData>> call, final Throwable e) {
                        // A transport failure uses the same error callback as an empty list, and
                        // the two are told apart only by the code.
                        pinboardListCallback.onListLoadingError(ResponseCodes.REQUEST_FAIL_ERROR, e.getMessage());
                    }
                });
    }

    @Override
    public void addChildToPinboardList(final String code, final AddPinboardCallback addPinboardCallback) {
        // The child is identified only by code; a success reply carries no data, so callers have
        // to reload the pinboard list to see the addition.
        parentApiWebservices.addChild(ParentHallo.get().userDataSource().getUaid(), ParentHallo.get().userDataSource().getUaidToken(), code)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(final Call<ApiResponse> call, final Response<ApiResponse> response) {
                        if (!response.isSuccessful()) {
                            addPinboardCallback.onChildAddError(response.code(), response.message());
                            return;
                        }
                        // A success reply carries no child data, so onChildAddSuccess takes no
                        // arguments.
                        if (response.body() != null && response.body().success()) {
                            addPinboardCallback.onChildAddSuccess();
                        } else if (response.body() == null) {
                            addPinboardCallback.onChildAddError(ResponseCodes.TYPE_CAST_ERROR, "error getting response body, body is null.");
                        } else {
                            addPinboardCallback.onChildAddError(response.body().code(), response.body().message());
                        }
                    }

                    @Override
                    public void onFailure(final Call<ApiResponse> call, final Throwable e) {
                        addPinboardCallback.onChildAddError(ResponseCodes.REQUEST_FAIL_ERROR, e.getMessage());
                    }
                });
    }

    @Override
    public void getMessageList(final int start, final int count, final String pinboardId, final String childCode, final boolean closed, final String search, final MessageListCallback messageListCallback) {
        // The pinboard, child code, closed flag and search term are forwarded as given; their
        // accepted values are decided by the server.
        parentApiWebservices.getMessages(ParentHallo.get().userDataSource().getUaid(), ParentHallo.get().userDataSource().getUaidToken(), start, count, pinboardId, childCode, closed, search)
                .enqueue(new Callback<ApiListResponse<MessageData>>() {
                    @Override
                    public void onResponse(final Call<ApiListResponse<MessageData>> call, final Response<ApiListResponse<MessageData>> response) {
                        if (!response.isSuccessful()) {
                            messageListCallback.onListLoadingError(response.code(), response.message());
                        }
                        if (response.body() != null) {
                            if (response.body().success()) {
                                // The empty-list rule from getPinboardList applies here too. A
                                // filter that matches nothing, such as a search term with no hits,
                                // also ends in onListLoadingError with the list-size-zero code.
                                if (response.body().list().size() > 0) {
                                    messageListCallback.onListLoaded(response.body().list());
                                } else {
                                    messageListCallback.onListLoadingError(ResponseCodes.LIST_SIZE_ZERO_ERROR, "loading successfull, but no messages available.");
                                }
                            } else {
                                messageListCallback.onListLoadingError(response.body().code(), response.body().message());
                            }
                        }
                    }

                    @Override
                    public void onFailure(final Call<ApiListResponse<MessageData>> call, final Throwable e) {
                        messageListCallback.onListLoadingError(ResponseCodes.REQUEST_FAIL_ERROR, e.getMessage());
                    }
                });
    }

    /**
     * Loads one message, identified by messageId and the childCode. The detail goes to
     * onDetailLoaded, and a success reply without detail becomes the type-cast error.
     */
    @Override
    public void getMessageDetail(final String messageId, final String childCode, final MessageDetailCallback messageDetailCallback) {
        parentApiWebservices.openMessage(ParentHallo.get().userDataSource().getUaid(), ParentHallo.get().userDataSource().getUaidToken(), messageId, childCode)
                .enqueue(new Callback<ApiDetailResponse<MessageData>>() {
                    @Override
                    public void onResponse(final Call<ApiDetailResponse<MessageData>> call,
                                           final Response<ApiDetailResponse<MessageData>> response) {
                        if (!response.isSuccessful()) {
                            messageDetailCallback.onDetailLoadingError(response.code(), response.message());
                            return;
                        }
                        if (response.body() != null) {
                            final ApiDetailResponse<MessageData> apiDetailResponse = response.body();
                            if (apiDetailResponse.success()) {
                                final MessageData messageData = apiDetailResponse.detail();
                                if (messageData != null) {
                                    messageDetailCallback.onDetailLoaded(messageData);
                                } else {
                                    messageDetailCallback.onDetailLoadingError(ResponseCodes.TYPE_CAST_ERROR, "error getting message data from response, message data is null.");
                                }
                            } else {
                                messageDetailCallback.onDetailLoadingError(response.body().code(), response.body().message());
                            }
                        }
                    }

                    @Override
                    public void onFailure(final Call<ApiDetailResponse<MessageData>> call,
                                          final Throwable e) {
                        messageDetailCallback.onDetailLoadingError(ResponseCodes.REQUEST_FAIL_ERROR, e.getMessage());
                    }
                });
    }

    /**
     * Shares MessageDetailCallback with getMessageDetail, so a receiver of onDetailLoaded cannot
     * tell from the callback which request produced the message. This request is keyed by
     * pinboardId rather than a message id, together with childCode and the open flag.
     */
    @Override
    public void readMessage(final String pinboardId, final String childCode, boolean open, final MessageDetailCallback messageDetailCallback) {
        parentApiWebservices.readMessage(ParentHallo.get().userDataSource().getUaid(), ParentHallo.get().userDataSource().getUaidToken(), pinboardId, childCode, open)
                .enqueue(new Callback<ApiDetailResponse<MessageData>>() {
                    @Override
                    public void onResponse(final Call<ApiDetailResponse<MessageData>> call,
                                           final Response<ApiDetailResponse<MessageData>> response) {
                        if (!response.isSuccessful()) {
                            messageDetailCallback.onDetailLoadingError(response.code(), response.message());
                            return;
                        }
                        if (response.body() != null) {
                            final ApiDetailResponse<MessageData> apiDetailResponse = response.body();
                            if (apiDetailResponse.success()) {
                                final MessageData messageData = apiDetailResponse.detail();
                                if (messageData != null) {
                                    messageDetailCallback.onDetailLoaded(messageData);
                                } else {
                                    messageDetailCallback.onDetailLoadingError(ResponseCodes.TYPE_CAST_ERROR, "error getting message data from response, message data is null.");
                                }
                            } else {
                                messageDetailCallback.onDetailLoadingError(response.body().code(), response.body().message());
                            }
                        }
                    }

                    @Override
                    public void onFailure(final Call<ApiDetailResponse<MessageData>> call,
                                          final Throwable e) {
                        messageDetailCallback.onDetailLoadingError(ResponseCodes.REQUEST_FAIL_ERROR, e.getMessage());
                    }
                });
    }

    /**
     * Sends a new message, optionally with one attachment part and a reference to another message
     * through originalMessageId. Both are forwarded as given. On success, onMessageCreated
     * receives the MessageData from the reply, not the object passed in.
     */
    @Override
    public void createMessage(final String pinboardId, final String parentCode, final String originalMessageId, final MessageData messageData, final MultipartBody.Part attachment,
                              final CreateMessageCallback createMessageCallback) {
        // The message travels as a JSON string produced by the shared gson, so the Date pattern
        // and the final-field exclusion set in configureGson decide what the server receives. If
        // messageData is null, Gson writes the string null.
        parentApiWebservices.sendMessage(ParentHallo.get().userDataSource().getUaid(), ParentHallo.get().userDataSource().getUaidToken(), pinboardId, parentCode, originalMessageId, gson.toJson(messageData), attachment).enqueue(new Callback<ApiDetailResponse<MessageData>>() {
            @Override
            public void onResponse(final Call<ApiDetailResponse<MessageData>> call,
                                   final Response<ApiDetailResponse<MessageData>> response) {
                if (!response.isSuccessful()) {
                    createMessageCallback.onMessageCreateError(response.code(), response.message());
                    return;
                }
                if (response.body() != null) {
                    final ApiDetailResponse<MessageData> apiDetailResponse = response.body();
                    if (apiDetailResponse.success()) {
                        final MessageData createdMessage = apiDetailResponse.detail();
                        if (createdMessage != null) {
                            createMessageCallback.onMessageCreated(createdMessage);
                        } else {
                            createMessageCallback.onMessageCreateError(ResponseCodes.TYPE_CAST_ERROR, "error getting message data from response, message data is null.");
                        }
                    } else {
                        createMessageCallback.onMessageCreateError(response.body().code(), response.body().message());
                    }
                }
            }

            @Override
            public void onFailure(final Call<ApiDetailResponse<MessageData>> call,
                                  final Throwable e) {
                createMessageCallback.onMessageCreateError(ResponseCodes.REQUEST_FAIL_ERROR, e.getMessage());
            }
        });
    }

    @Override
    public void closeOpenMessage(final String messageId, final String childCode, final boolean open,
                                 final CloseOpenMessageCallback closeOpenMessageCallback) {
        // The open flag picks the direction. The same endpoint and callback serve both
        // closing and reopening a message.
        parentApiWebservices.closeOrOpenMessage(ParentHallo.get().userDataSource().getUaid(), ParentHallo.get().userDataSource().getUaidToken(), messageId, childCode, open)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(final Call<ApiResponse> call, final Response<ApiResponse> response) {
                        if (!response.isSuccessful()) {
                            closeOpenMessageCallback.onMessageOpenCloseError(response.code(), response.message());
                            return;
                        }
                        // The open flag does not change the result handling; both directions
                        // report through onMessageClosedOpened or onMessageOpenCloseError.
                        if (response.body() != null && response.body().success()) {
                            closeOpenMessageCallback.onMessageClosedOpened();
                        } else if (response.body() == null) {
                            closeOpenMessageCallback.onMessageOpenCloseError(ResponseCodes.TYPE_CAST_ERROR, "error getting response body, body is null.");
                        } else {
                            closeOpenMessageCallback.onMessageOpenCloseError(response.body().code(), response.body().message());
                        }
                    }

                    @Override
                    public void onFailure(final Call<ApiResponse> call,
                                          final Throwable e) {
                        closeOpenMessageCallback.onMessageOpenCloseError(ResponseCodes.REQUEST_FAIL_ERROR, e.getMessage());
                    }
                });
    }

    @Override
    public void getContacts(final String pinboardId, final String search, final GetContactsCallback getContactsCallback) {
        // search is forwarded as given, and the result is scoped to the pinboard identified by
        // pinboardId.
        parentApiWebservices.getContacts(ParentHallo.get().userDataSource().getUaid(), ParentHallo.get().userDataSource().getUaidToken(), pinboardId, search)
                .enqueue(new Callback<ApiListResponse<ContactData>>() {
                    @Override
                    public void onResponse(final Call<ApiListResponse<ContactData>> call, final Response<ApiListResponse<ContactData>> response) {
                        if (!response.isSuccessful()) {
                            getContactsCallback.onContactsLoadError(response.code(), response.message());
                        }
                        if (response.body() != null) {
                            if (response.body().success()) {
                                // An empty contact list, whether the pinboard has no contacts or
                                // the search matches none, is reported as the list-size-zero error
                                // rather than passed on.
                                if (response.body().list().size() > 0) {
                                    getContactsCallback.onContactsLoaded(response.body().list());
                                } else {
                                    getContactsCallback.onContactsLoadError(ResponseCodes.LIST_SIZE_ZERO_ERROR, "loading successfull, but no contacts available.");
                                }
                            } else {
                                getContactsCallback.onContactsLoadError(response.body().code(), response.body().message());
                            }
                        }
                    }

                    @Override
                    public void onFailure(final Call<ApiListResponse<ContactData>> call, final Throwable e) {
                        getContactsCallback.onContactsLoadError(ResponseCodes.REQUEST_FAIL_ERROR, e.getMessage());
                    }
                });
    }

    @Override
    public void savePollChoices(final String childCode, final List<String> choices, final String messageId,
                                final SavePollChoicesCallback savePollChoicesCallback) {
        // The interface takes messageId before childCode, the reverse of this method's parameter order.
        // Keep the order when editing, since both are Strings and a swap would still compile.
        parentApiWebservices.savePollChoices(ParentHallo.get().userDataSource().getUaid(), ParentHallo.get().userDataSource().getUaidToken(), messageId, childCode, choices).enqueue(new Callback<ApiDetailResponse<MessageData>>() {
            @Override
            public void onResponse(final Call<ApiDetailResponse<MessageData>> call,
                                   final Response<ApiDetailResponse<MessageData>> response) {
                if (!response.isSuccessful()) {
                    savePollChoicesCallback.savePollChoicesError(response.code(), response.message());
                    return;
                }
                if (response.body() != null) {
                    final ApiDetailResponse<MessageData> apiDetailResponse = response.body();
                    // On success the caller receives the MessageData from the reply, not the
                    // submitted choices, so it can replace its copy of the message with the
                    // server's version.
                    if (apiDetailResponse.success()) {
                        final MessageData messageData = apiDetailResponse.detail();
                        if (messageData != null) {
                            savePollChoicesCallback.savePollChoicesSuccess(messageData);
                        } else {
                            savePollChoicesCallback.savePollChoicesError(ResponseCodes.TYPE_CAST_ERROR, "error getting message data from response, message data is null.");
                        }
                    } else {
                        savePollChoicesCallback.savePollChoicesError(response.body().code(), response.body().message());
                    }
                }
            }

            @Override
            public void onFailure(final Call<ApiDetailResponse<MessageData>> call,
                                  final Throwable e) {
                savePollChoicesCallback.savePollChoicesError(ResponseCodes.REQUEST_FAIL_ERROR, e.getMessage());
            }
        });
    }

    /**
     * Errors here carry only a code, because GetBannerCallback.onError takes no message: HTTP
     * reason phrases, server messages and exception text are all dropped. A non-2xx reply passes
     * the HTTP status, for example 404. A success without banner data passes the type-cast code.
     */
    @Override
    public void getBanner(final GetBannerCallback bannerCallback) {
        parentApiWebservices.getBannerData(ParentHallo.get().userDataSource().getUaid(), ParentHallo.get().userDataSource().getUaidToken())
                .enqueue(new Callback<ApiDetailResponse<BannerData>>() {
                    @Override
                    public void onResponse(final Call<ApiDetailResponse<BannerData>> call,
                                           final Response<ApiDetailResponse<BannerData>> response) {
                        if (!response.isSuccessful()) {
                            bannerCallback.onError(response.code());
                            return;
                        }
                        if (response.body() != null) {
                            if (response.body().success()) {
                                final BannerData bannerData = response.body().detail();
                                if (bannerData != null) {
                                    bannerCallback.onSuccess(bannerData);
                                } else {
                                    bannerCallback.onError(ResponseCodes.TYPE_CAST_ERROR);
                                }
                            } else {
                                bannerCallback.onError(response.body().code());
                            }
                        }
                    }

                    @Override
                    public void onFailure(final Call<ApiDetailResponse<BannerData>> call,
                                          final Throwable e) {
                        bannerCallback.onError(ResponseCodes.REQUEST_FAIL_ERROR);
                    }
                });
    }

    /**
     * Reports a single boolean. The result is true only for a 2xx reply whose body has its success
     * flag set. An HTTP error, a null body, success false and a transport failure all give false,
     * with no code to tell them apart.
     */
    @Override
    public void sendBannerRead(final String bannerId, final GetBannerReadCallback bannerReadCallback) {
        parentApiWebservices.sendBannerRead(ParentHallo.get().userDataSource().getUaid(), ParentHallo.get().userDataSource().getUaidToken(), bannerId)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(final Call<ApiResponse> call,
                                           final Response<ApiResponse> response) {
                        if (!response.isSuccessful()) {
                            bannerReadCallback.onLoaded(false);
                            return;
                        }
                        if (response.body() != null && response.body().success()) {
                            bannerReadCallback.onLoaded(true);
                        } else {
                            bannerReadCallback.onLoaded(false);
                        }
                    }

                    @Override
                    public void onFailure(final Call<ApiResponse> call,
                                          final Throwable e) {
                        bannerReadCallback.onLoaded(false);
                    }
                });
    }

    /**
     * Stores the push token for the current session. Success is judged by the HTTP status alone:
     * the ApiResponse body is not read, so any 2xx reply reaches onSuccess whatever its body
     * holds.
     */
    @Override
    public void sendPushNotificationsToken(final String token, final UpdatePushNotificationTokenCallback callback) {
        parentApiWebservices.updatePushToken(ParentHallo.get().userDataSource().getUaid(), ParentHallo.get().userDataSource().getUaidToken(), token)
                .enqueue(new Callback<ApiResponse>() {

                    @Override
                    public void onResponse(final Call<ApiResponse> call, final Response<ApiResponse> response) {
                        if (!response.isSuccessful()) {
                            // Errors pass a bare code, either the HTTP status here or the
                            // request-fail code on transport failure, with no message.
                            callback.onError(response.code());
                        } else {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(final Call<ApiResponse> call, final Throwable t) {
                        callback.onError(ResponseCodes.REQUEST_FAIL_ERROR);
                    }
                });

    }
}
