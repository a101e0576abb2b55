/*
 * Holds fixed web addresses and one mail address as public constants for links used elsewhere in
 * the app. The private constructor blocks outside instantiation, so the values are reached only
 * through static access.
 */
package com.melvitra.edugroup.hallo.config;

final public class EduGroupUrl {
    public static final String REGISTER = "https://registration.learnhub.example/";
    public static final String FORGOT_PASSWORD = "https://www.learnhub.example/forgot_password";
    public static final String AGB = "https://www.school-board.example/support/agb";
    public static final String DATENSCHUTZ = "https://www.school-board.example/support/datenschutz";
    public static final String ABOUT_US = "https://www.school-board.example/support/learnhub";
    public static final String KLASSENPINNWAND = "https://www.school-board.example/";
    /**
     * A bare mail address rather than a web link, so callers must build a mail target from it.
     */
    public static final String FEEDBACK_MAIL = "info@school-board.example";
    public static final String IMPRESSUM = "https://www.school-board.example/support/impressum";

    /**
     * Private Constructor
     */
    private EduGroupUrl() {}
}
