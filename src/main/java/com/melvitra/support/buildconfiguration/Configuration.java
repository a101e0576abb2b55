package com.melvitra.support.buildconfiguration;

/**
 * The build's target environment; a flavor's configuration maps it to endpoints and values.
 */
public enum Configuration {
    PRODUCTION, STAGING, TEST
}
