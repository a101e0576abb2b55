package com.melvitra.support.buildconfiguration;

/**
 * Settings of the running build.
 */
public interface ConfigurationProvider {

    /** Base URL of the API server, without a trailing slash. */
    String serverUrl();

    /** The value configured for key, or null when there is none. */
    String value(String key);
}
