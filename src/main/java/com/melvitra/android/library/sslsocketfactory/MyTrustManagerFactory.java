/*
 * Builds a trust manager backed by an in-memory key store that holds only the passed certificates.
 * get creates an empty key store of the platform's default type and adds each certificate under
 * its own alias. It then initializes a TrustManagerFactory of the default algorithm with that
 * store and returns the first X509TrustManager the factory yields.
 */
package com.melvitra.android.library.sslsocketfactory;

import android.util.Log;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Collection;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds an X509TrustManager that trusts exactly the given certificates (and chains they issued)
 * and refuses every other server.
 */
final class MyTrustManagerFactory {

    private static final String TAG = MyTrustManagerFactory.class.getSimpleName();

    private MyTrustManagerFactory() {
    }

    static X509TrustManager get(final boolean debug, final Collection<? extends Certificate> certificates)
            throws GeneralSecurityException {
        final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        try {
            // A null stream creates an empty store, and setCertificateEntry fails on a store that
            // was never loaded, so this call must come first.
            keyStore.load(null, null);
        } catch (IOException e) {
            // Loading from no stream reads nothing.
            throw new AssertionError(e);
        }
        int index = 0;
        for (Certificate certificate : certificates) {
            // Aliases run ca0, ca1, ca2 in iteration order; a fresh alias per certificate keeps a
            // later entry from replacing an earlier one under the same name.
            keyStore.setCertificateEntry("ca" + index++, certificate);
        }
        final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                if (debug) Log.v(TAG, "[get] trusting " + certificates.size() + " certificates");
                return (X509TrustManager) trustManager;
            }
        }
        // Reached only when no manager the factory returns is an X509TrustManager.
        throw new GeneralSecurityException("no X509TrustManager for " + factory.getAlgorithm());
    }
}
