package com.melvitra.edugroup.hallo.utils;

/**
 * Interface to offer an easy way to check connectivity.
 */
public interface Connectivity {

    /**
     * Is the application offline.
     *
     * @return true if application is offline
     */
    boolean isOffline();
}
