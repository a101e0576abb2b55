package com.melvitra.edugroup.hallo.webservices;

/**
 * <p>
 *     A set of integer constants is used to represent the output of Http requests.
 * </p>
 *
 * <p>
 *      Edugroup json errors 0 - 90
 *      HTTP codes
 *      Custom negative constants
 * </p>
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class ResponseCodes {

    // HTTP statuses and the JSON error codes (0 to 90) share one int space, so new values must not
    // collide across the two.
    public static final int SUCCESS                 = 200;

    public static final int INTERNAL_SERVER_ERROR   = 500;

    public static final int VALIDATE_EMAIL          = 405;
    /**
     * Unknown Request
     */
    public static final int REQUEST_FAIL_ERROR = -1;

    /**
     * No user entered as an input
     */
    public static final int INPUT_MISSING       = 70;
    /**
     * Invalid email (mailadress exists already)
     */
    public static final int INVALID_EMAIL       = 11;
    /**
     * Invalid login credentials
     */
    public static final int INVALID_CREDENTIALS = 20;

    /**
     * Code (parent code or pinboard code) is invalid
     * Unknown pinboard id
     */
    public static final int INVALID_CODE        = 80;
    /**
     * Code is overused
     */
    public static final int CODE_OVERUSED       = 81;
    /**
     * Email is not confirmed
     */
    public static final int UNCONFIRMED_EMAIL   = 82;
    /**
     * Code has already been used / user exists already
     */
    public static final int CODE_ALREADY_USED   = 84;
    /**
     * The poll has already been answered
     */
    public static final int ALREADY_ANSWERED = 85;
    /**
     * The action is not allowed as the message is already closed
     */
    public static final int ANSWERING_CLOSED_MSG = 86;

    // Negative values sit outside both HTTP statuses and the 0 to 90 range, so they cannot clash
    // with either.
    public static final int LIST_SIZE_ZERO_ERROR = -200;
    public static final int TYPE_CAST_ERROR = -400;

    private ResponseCodes() {}
}
