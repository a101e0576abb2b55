/*
 * Checks the trust manager of SslFactoryHelper.Builder: it accepts each of its two bundled CA
 * certificates and rejects a certificate loaded from a PKCS12 store on disk.
 */
package com.melvitra.android.library.sslsocketfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.melvitra.edugroup.hallo.AppRun;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

@RunWith(AppRun.Host.class)
public class SslFactoryHelperTest {

    @Test
    public void trustsItsBundledCasAndRefusesOthers() throws Exception {
        SslFactoryHelper.Builder builder = new SslFactoryHelper.Builder();
        assertNotNull(builder.build());
        X509TrustManager trustManager = builder.trustManager();
        X509Certificate[] bundled = trustManager.getAcceptedIssuers();
        assertEquals(2, bundled.length);
        for (X509Certificate ca : bundled) {
            // checkServerTrusted throws when it refuses a chain, so returning normally is the pass
            // condition; each CA is offered alone as a one-element chain.
            trustManager.checkServerTrusted(new X509Certificate[]{ca}, "RSA");
        }

        KeyStore other = KeyStore.getInstance("PKCS12");
        // The path is relative to the test's working directory.
        try (FileInputStream in = new FileInputStream("stubs/server/data/truststore.p12")) {
            other.load(in, "changeit".toCharArray());
        }
        // Only the first alias in the store is checked as the foreign certificate.
        X509Certificate foreign = (X509Certificate) other.getCertificate(other.aliases().nextElement());
        assertThrows(CertificateException.class, () -> trustManager.checkServerTrusted(new X509Certificate[]{foreign}, "RSA"));
    }
}
