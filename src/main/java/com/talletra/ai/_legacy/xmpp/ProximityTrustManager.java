/*
 * Delegates every certificate check to the platform's default X509 trust manager, which is built
 * once per instance as the field initializes. If the platform offers none, construction fails with
 * IllegalStateException before any handshake.
 */
package com.talletra.ai._legacy.xmpp;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of the XMPP TLS socket: the platform's default checks (system CAs), whatever the
 * key type of the server's certificate.
 */
public class ProximityTrustManager implements X509TrustManager {

    private final X509TrustManager platform = platformTrustManager();

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store.
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                // The first X509TrustManager in the factory's array is used, and any others are
                // ignored.
                if (tm instanceof X509TrustManager) return (X509TrustManager) tm;
            }
        } catch (GeneralSecurityException e) {
            // Wrapped as unchecked so it can leave the field initializer.
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no platform X509TrustManager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A CertificateException from the platform passes straight up and rejects the server.
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
