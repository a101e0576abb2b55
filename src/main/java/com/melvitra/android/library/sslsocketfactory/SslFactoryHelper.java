/*
 * Builds a TLS socket factory that trusts only the certificates embedded here as PEM text. The
 * Builder constructor concatenates the PEM blocks into one stream, parses them into X.509
 * certificates, puts them in an in-memory key store and wraps them in a trust manager. It then
 * initialises an SSLContext from these and keeps it. The trust manager is kept in a field so
 * callers can fetch the same one with trustManager(). A static debug flag switches verbose logging
 * for every instance.
 */
package com.melvitra.android.library.sslsocketfactory;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;
import java.util.Iterator;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * A helper to make creating an SSLSocketFactory easier. Use the Builder to create a new instance.
 */
@SuppressWarnings({"HardCodedStringLiteral", "HardcodedFileSeparator", "JavaDoc"})
public final class SslFactoryHelper {

    private static final String    TAG   = SslFactoryHelper.class.getSimpleName();
    // Static, so enabling it through either debug() method turns on logging for all helpers and
    // builders; nothing sets it back to false.
    private static       boolean   debug = false;
    // Set only by the Builder constructor; build() reads it from there.
    private              SSLContext sslContext;
    // Replaced each time sslContextForTrustedCertificates runs, so it always belongs to the most
    // recently built context.
    private X509TrustManager myTrust;


    /**
     * PEM-encoded certificate of the own certificate authority. Expiration : 2044-08-16
     * SerialNumber : 00:8f:9a:df:8b:d2:e1:3e:74
     */
    final static String melvitraCA = """
                                           -----BEGIN CERTIFICATE-----
                                           MIID4DCCAsgCCQCPmt+L0uE+dDANBgkqhkiG9w0BAQsFADCBsTELMAkGA1UEBhMC
                                           QVQxFjAUBgNVBAgMDVVwcGVyIEF1c3RyaWExDTALBgNVBAcMBExpbnoxHzAdBgNV
                                           BAoMFm1vYmlsZSBhZ3JlZW1lbnRzIEdtYkgxFDASBgNVBAsMC2RldmVsb3BtZW50
                                           MSEwHwYDVQQDDBh3d3cubW9iaWxlYWdyZWVtZW50cy5jb20xITAfBgkqhkiG9w0B
                                           CQEWEnN1cHBvcnRAbW9ncmVlLmNvbTAeFw0xNTA1MjEwODMzNDlaFw00NDA4MTYw
                                           ODMzNDlaMIGxMQswCQYDVQQGEwJBVDEWMBQGA1UECAwNVXBwZXIgQXVzdHJpYTEN
                                           MAsGA1UEBwwETGluejEfMB0GA1UECgwWbW9iaWxlIGFncmVlbWVudHMgR21iSDEU
                                           MBIGA1UECwwLZGV2ZWxvcG1lbnQxITAfBgNVBAMMGHd3dy5tb2JpbGVhZ3JlZW1l
                                           bnRzLmNvbTEhMB8GCSqGSIb3DQEJARYSc3VwcG9ydEBtb2dyZWUuY29tMIIBIjAN
                                           BgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzf7CO04Sar6UYWlpws2Pcnf1aLyL
                                           VDQYRVOCJwYJiP8bB7LppdSFSUbPE+PXEpn742eUofkQHc+A6kj47vveqdIDvAzW
                                           Rw1w8P4+KaU6GRpqoznv7l6LpAiB5aZ4LQr95XQvfQKFAPu52ox2YXaMxTmAte/g
                                           SMLRapqbin7n9IiRVCL6ZRiTsreJG/KAcIgRp8GQAl98FlgqCW/MVeSlS7PDFzK6
                                           09wDTBdF+MeT6+S2WwYBmQt/CR9mQRTiOs8qjVo8KL3lZNrFYsUqRdd/q7kFnXuR
                                           7FctBNwFc4To2sq8HqvDbbnE7AXFjUbbonQeJJfvKp2w/ne9CBbvjxGYIwIDAQAB
                                           MA0GCSqGSIb3DQEBCwUAA4IBAQAZidVz36m637naOaQ1XH5LYzg9K8ARiI9BXbZv
                                           S78D0hMTFiKF7MeQAUio+1nG6ioi9l9KDomORjsj4Vc03hFNRCC5iZnoXTNYko4q
                                           OBSTCHktQLjzyH4scaaZfaxGNqfUJ52LT/MsXLh4cL3Y7L0tHIXWEelWW0t8sO6a
                                           x+t0X/9RtK5XACeyZwLGFsn2DlSGlZXVfniA6B+ifRL03ESpyfkkPytkSKWEMEtM
                                           RqOA2gYGAiicO3B2C15mrXMKXrdc3wKoanq79U4PGRfZK+Nb4TDgPYCjyJ9lIUax
                                           9L6CcLrOyOb6DMTOgZy20jI+6Y72eK60aOYJbl7J5WeP9c2f
                                           -----END CERTIFICATE-----""";

    private SslFactoryHelper() {
    }

    public static void debug() {
        debug = true;
    }

    // Builds a new context on every call rather than reusing the stored one, and in doing so
    // replaces myTrust.
    public SSLSocketFactory getSocketFactory() {

        if (debug) Log.v(TAG, "[getSocketFactory] version 1.7");
        return getSocketFactory(getSslContext());
    }

    private SSLContext getSslContext() {
        if (debug) Log.v(TAG, "[getSslContext]");
        return sslContextForTrustedCertificates(trustedCertificatesInputStream());
    }

    private SSLSocketFactory getSocketFactory(final SSLContext appSslContext) {

        if (debug) Log.v(TAG, "[getSocketFactory] sslContext " + appSslContext);
        return appSslContext.getSocketFactory();
    }

    // The input must hold at least one certificate; parsing or security-provider failures come
    // back as an unchecked RuntimeException wrapping the GeneralSecurityException.
    private SSLContext sslContextForTrustedCertificates(final InputStream input) {

        if (debug) Log.v(TAG, "[sslContextForTrustedCertificates] debug " + debug);
        try {
            final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // generateCertificates reads every PEM block in the stream, so the two concatenated
            // certificates yield a collection of two.
            final Collection<? extends Certificate> certificates = certificateFactory.generateCertificates(input);
            if (certificates.isEmpty()) {

                // Refuses to build a context that would trust nothing.
                throw new IllegalArgumentException("expected non-empty set of trusted certificates");
            }
            final char[] password = "password".toCharArray();
            final KeyStore keyStore = newEmptyKeyStore(password);

            // Each certificate gets its position as its alias, so the two embedded certificates
            // are stored as "0" and "1" and none overwrites another.
            int index = 0;
            for (Certificate certificate : certificates) {
                keyStore.setCertificateEntry(Integer.toString(index++), certificate);
            }
            // The key store holds only certificate entries and no private keys; the same password
            // is passed here that loaded the store.
            final KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, password);
            // The trust manager comes from the same certificate collection as the key store, and
            // it is also the one trustManager() later returns.
            myTrust = MyTrustManagerFactory.get(debug, certificates);
            final TrustManager[] trustManagers = {myTrust};
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // The context gets exactly one trust manager, so server certificates are checked
            // against it and not against the platform's default trust store.
            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagers, new SecureRandom());
            return sslContext;
        } catch (GeneralSecurityException e) {

            throw new RuntimeException(e);
        }
    }

    /**
     * Returns an empty key store.
     */
    private KeyStore newEmptyKeyStore(final char[] password) throws GeneralSecurityException {

        // Logs only the password length, never its characters.
        if (debug) Log.v(TAG, "[newEmptyKeyStore] password length " + password.length);
        try {
            final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            InputStream in = null; // By convention, 'null' creates an empty key store.
            // Loading with no stream initialises the store empty but usable, as
            // setCertificateEntry needs.
            keyStore.load(in, password);

            return keyStore;
        } catch (IOException e) {

            // An IOException here would mean reading a stream that is not there, so it is treated
            // as impossible rather than rethrown as a checked error.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns an input stream containing one or more certificate PEM files.
     */
    private static InputStream trustedCertificatesInputStream() {

        // These log calls ignore the debug flag and run on every call.
        Log.v(TAG, "[trustedCertificatesInputStream] reading custom certificates.");

        Log.v(TAG, "[trustedCertificatesInputStream] adding Exampleco certificate authority certificate.");
        Log.v(TAG, "[trustedCertificatesInputStream] adding godaddy root certificate authority G2 certificate.");
        // The newline between blocks keeps the end marker of the first certificate and the begin
        // marker of the second on separate lines, so the parser sees two PEM blocks.
        final String pemFiles = ("" +
                                   melvitraCA + "\n" +// trust own CA
                                   """
                                           -----BEGIN CERTIFICATE-----
                                           MIIDxTCCAq2gAwIBAgIBADANBgkqhkiG9w0BAQsFADCBgzELMAkGA1UEBhMCVVMx
                                           EDAOBgNVBAgTB0FyaXpvbmExEzARBgNVBAcTClNjb3R0c2RhbGUxGjAYBgNVBAoT
                                           EUdvRGFkZHkuY29tLCBJbmMuMTEwLwYDVQQDEyhHbyBEYWRkeSBSb290IENlcnRp
                                           ZmljYXRlIEF1dGhvcml0eSAtIEcyMB4XDTA5MDkwMTAwMDAwMFoXDTM3MTIzMTIz
                                           NTk1OVowgYMxCzAJBgNVBAYTAlVTMRAwDgYDVQQIEwdBcml6b25hMRMwEQYDVQQH
                                           EwpTY290dHNkYWxlMRowGAYDVQQKExFHb0RhZGR5LmNvbSwgSW5jLjExMC8GA1UE
                                           AxMoR28gRGFkZHkgUm9vdCBDZXJ0aWZpY2F0ZSBBdXRob3JpdHkgLSBHMjCCASIw
                                           DQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAL9xYgjx+lk09xvJGKP3gElY6SKD
                                           E6bFIEMBO4Tx5oVJnyfq9oQbTqC023CYxzIBsQU+B07u9PpPL1kwIuerGVZr4oAH
                                           /PMWdYA5UXvl+TW2dE6pjYIT5LY/qQOD+qK+ihVqf94Lw7YZFAXK6sOoBJQ7Rnwy
                                           DfMAZiLIjWltNowRGLfTshxgtDj6AozO091GB94KPutdfMh8+7ArU6SSYmlRJQVh
                                           GkSBjCypQ5Yj36w6gZoOKcUcqeldHraenjAKOc7xiID7S13MMuyFYkMlNAJWJwGR
                                           tDtwKj9useiciAF9n9T521NtYJ2/LOdYq7hfRvzOxBsDPAnrSTFcaUaz4EcCAwEA
                                           AaNCMEAwDwYDVR0TAQH/BAUwAwEB/zAOBgNVHQ8BAf8EBAMCAQYwHQYDVR0OBBYE
                                           FDqahQcQZyi27/a9BUFuIMGU2g/eMA0GCSqGSIb3DQEBCwUAA4IBAQCZ21151fmX
                                           WWcDYfF+OwYxdS2hII5PZYe096acvNjpL9DbWu7PdIxztDhC2gV7+AJ1uP2lsdeu
                                           9tfeE8tTEH6KRtGX+rcuKxGrkLAngPnon1rpN5+r5N9ss4UXnT3ZJE95kTXWXwTr
                                           gIOrmgIttRD02JDHBHNA7XIloKmf7J6raBKZV8aPEjoJpL1E/QYVN8Gb5DKj7Tjo
                                           2GTzLH4U/ALqn83/B2gX2yKQOC16jdFU8WnjXzPKej17CuPKf1855eJ1usV2GDPO
                                           LPAvTK33sefOT6jEm0pUBsV/fdUID+Ic/n4XuKxe9tQWskMJDE32p2u0mYRlynqI
                                           4uJEvlz36hz1
                                           -----END CERTIFICATE-----
                                           """
                );
        // Converts with the platform default charset; PEM text is ASCII, so every charset Android
        // uses gives the same bytes.
        return new ByteArrayInputStream(pemFiles.getBytes());
    }

    /**
     * Returns the trust manager created for the trusted certificates.
     *
     * @return X509TrustManager
     */
    public X509TrustManager trustManager() {

        // Returns null until a context has been built; after the Builder constructor it holds the
        // manager used by the stored context.
        return myTrust;
    }

    /**
     * Builder for SslFactoryHelper.
     */
    public static class Builder {

        /**
         * Created eagerly with the private constructor, which the nested class can reach, so a
         * builder always owns exactly one helper.
         */
        private SslFactoryHelper sslFactoryHelper = new SslFactoryHelper();

        /**
         * Creates a new Builder.
         */
        public Builder() {
            // Set custom trusted CA certificates
            final InputStream inputStream = trustedCertificatesInputStream();
            // All the work happens here, so a failure to parse or initialise surfaces when the
            // Builder is constructed, not in build().
            sslFactoryHelper.sslContext = sslFactoryHelper.sslContextForTrustedCertificates(inputStream);
        }

        /**
         * Because the constructor has already built the context, setting the flag here cannot add
         * logging to that build; it affects only later calls and other instances.
         */
        public Builder debug() {
            debug = true;
            return this;
        }

        public SSLSocketFactory build() {

            // Returns a factory from the stored context, so repeated calls share one context and
            // its trust manager.
            return sslFactoryHelper.sslContext.getSocketFactory();
        }

        public X509TrustManager trustManager() {

            // Gives the same trust manager the built factory uses, which is useful for clients
            // that need both objects, such as an OkHttp-style setup.
            return sslFactoryHelper.trustManager();
        }
    }
}
