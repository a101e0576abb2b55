/*
 * Holds the relative endpoint paths and the header, query and path parameter names that the
 * Retrofit interface in this package uses inside its annotations. Method entries containing {id}
 * are templates whose placeholder Retrofit fills from a @Path value. That value's name comes from
 * a Param PATH_ constant, so each such constant must stay equal to the placeholder name "id".
 */
package com.melvitra.edugroup.hallo.webservices;

@SuppressWarnings("WeakerAccess")
final class ApiConstants {

    /**
     * The private constructor prevents instances, so the class only groups constants.
     */
    private ApiConstants() {}

    /**
     * Defines used Http request methods.
     */
    @SuppressWarnings("unused")
    public static abstract class Method {

        /**
         * Paths carry no leading slash, so Retrofit appends them to the base URL's path instead of
         * replacing that path.
         */
        static final String PWD_RESET             = "pwd/reset";

        static final String ACCOUNT_LOGIN         = "account/login";
        static final String ACCOUNT_CANCEL        = "account/cancel";
        static final String ACCOUNT_LOGOUT        = "account/logout";
        static final String ACCOUNT_RESEND_EMAIL  = "account/resend_email";
        static final String ACCOUNT_ENABLE        = "account/enable_email";
        static final String ACCOUNT_PROFILE       = "account/profile";
        static final String ACCOUNT               = "account";
        static final String PUSH_TOKEN            = "account/add_push_token";

        static final String CODE                  = "code";

        static final String PINBOARD              = "pinboard";
        static final String PINBOARD_DETAIL       = "pinboard/{id}";
        static final String BANNER                = "banner";
        static final String BANNER_READ           = "banner/read";
        static final String CONTACTS              = "contacts";

        /**
         * One path serves several verbs in the interface: GET lists messages, PUT reads them and a
         * multipart POST sends one.
         */
        static final String MESSAGES              = "messages";
        static final String MESSAGES_DETAIL       = "messages/{id}";
        static final String MESSAGE_POLL          = "messages/poll/{id}";
        static final String MESSAGE_OPEN_REPLY    = "messages/open_reply/{id}";
        static final String MESSAGE_REMINDER      = "messages/reminder/{id}";
        static final String SETTINGS              = "settings";
    }

    /**
     * Defines used Http request parameters.
     */
    static abstract class Param {

        /**
         * These two header names carry the user id and token sent with the calls that need a
         * logged-in user.
         */
        static final String MELVITRA_ACCESS_ID    = "melvitra-Access-Id";
        static final String MELVITRA_ACCESS_TOKEN = "melvitra-Access-Token";

        static final String ORIGINAL_MESSAGE_ID = "original_message";
        static final String PATH_MESSAGE_ID     = "id";
        static final String PATH_PINBOARD_ID    = "id";
        static final String PINBOARD_ID         = "pinboard";
        static final String PASSWORD            = "password";
        static final String TEACHER             = "teacher";
        static final String CODE                = "code";
        static final String MAIL                = "mail";
        static final String PAGE                = "pagingindex";
        static final String PAGE_RESULTS        = "pagingresults";
        static final String ENABLE              = "enabled";
        /**
         * This is the multipart part name holding the message text, not a query parameter.
         */
        static final String MESSAGE             = "content";
        static final String OPEN                = "open";
        static final String CLOSED              = "closed";
        /**
         * The choices query takes a list, and Retrofit repeats the name for each element, for
         * example choices=a&choices=b.
         */
        static final String CHOICES             = "choices";
        static final String CHILDCODE           = "childcode";
        static final String BANNER_ID           = "bannerid";
        static final String TOKEN               = "token";
        static final String USER_ID             = "userid";
        static final String SEARCH              = "search";

        public Param() {}
    }
}
