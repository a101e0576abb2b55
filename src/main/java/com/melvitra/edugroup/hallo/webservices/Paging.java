package com.melvitra.edugroup.hallo.webservices;

/**
 * Defines values used for paged API results.
 */
@SuppressWarnings("WeakerAccess")
public class Paging {

    /**
     * This integer defines the standard size of API results.
     */
    public static final int SIZE = 50;
}
