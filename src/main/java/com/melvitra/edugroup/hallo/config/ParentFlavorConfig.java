/*
 * Supplies the school API base address and extra key-based values to SimpleConfigurationImpl,
 * choosing each one from the Configuration value passed into the overridden hooks. Server and push
 * addresses switch on STAGING and PRODUCTION explicitly, and every other Configuration constant
 * falls back to the test endpoints.
 */
package com.melvitra.edugroup.hallo.config;

import com.melvitra.support.buildconfiguration.Configuration;
import com.melvitra.support.buildconfiguration.SimpleConfigurationImpl;

/**
 * This configuration sets the parents server url based on build configuration.
 */
public final class ParentFlavorConfig extends SimpleConfigurationImpl {

    /**
     * Set server URL depending on build type.
     */
    private static final String ENDPOINT_STAGING = "https://api-stage.school-board.example/school/api/v1";
    private static final String ENDPOINT_PRODUCTION = "https://api.school-board.example/school/api/v1";
    private static final String ENDPOINT_TEST = "https://t1.devstudio.example/school/api/v1";

    /**
     * Staging and test builds share the same push endpoint string; only production differs.
     */
    private static final String PUSH_ENDPOINT_STAGING = "https://t1.devstudio.example/push/api/v1/";
    private static final String PUSH_ENDPOINT_PRODUCTION = "https://cloud.devstudio.example/push/api/v1/";
    private static final String PUSH_ENDPOINT_TEST = "https://t1.devstudio.example/push/api/v1/";

    public static final String KEY_DEMO_MOCK_MODE = "demo_mock_mode";
    public static final String KEY_PUSH = "Push";

    public ParentFlavorConfig(Configuration conf) {
        super(conf);
    }

    @Override
    protected String getServerUrl(Configuration conf) {
        // Any constant other than STAGING or PRODUCTION reaches the default branch and gets the
        // test endpoint.
        switch ( conf ) {
            case STAGING:
                return ENDPOINT_STAGING;
            case PRODUCTION:
                return ENDPOINT_PRODUCTION;
            default:
                return ENDPOINT_TEST;
        }
    }

    @Override
    protected String getValueFrom(Configuration conf, String key) {
        // Mock mode is the string "true" whatever the configuration; both repositories compare it
        // case-insensitively to set their DEBUG flag.
        switch( key ) {
            case KEY_DEMO_MOCK_MODE:
                return "true";
            case KEY_PUSH:
                return getPushUrl(conf);
            default:
                break;
        }

        // Keys other than the two handled above yield null, so readers of any other key must cope
        // with a missing value.
        return null;
    }

    private String getPushUrl(Configuration conf) {
        switch ( conf ) {
            case STAGING:
                return PUSH_ENDPOINT_STAGING;
            case PRODUCTION:
                return PUSH_ENDPOINT_PRODUCTION;
            default:
                return PUSH_ENDPOINT_TEST;
        }
    }
}
