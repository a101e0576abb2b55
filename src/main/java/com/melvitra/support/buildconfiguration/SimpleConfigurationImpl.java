package com.melvitra.support.buildconfiguration;

/**
 * A ConfigurationProvider for one fixed Configuration; subclasses map it to URLs and values.
 * The system property hallo.server.url, when set, replaces the configured server URL.
 */
public abstract class SimpleConfigurationImpl implements ConfigurationProvider {

    private static final String PROPERTY_SERVER_URL = "hallo.server.url";

    private final Configuration conf;

    protected SimpleConfigurationImpl(Configuration conf) {
        this.conf = conf;
    }

    @Override
    public final String serverUrl() {
        final String override = System.getProperty(PROPERTY_SERVER_URL);
        return override != null && !override.isEmpty() ? override : getServerUrl(conf);
    }

    @Override
    public final String value(String key) {
        return getValueFrom(conf, key);
    }

    protected abstract String getServerUrl(Configuration conf);

    protected abstract String getValueFrom(Configuration conf, String key);
}
