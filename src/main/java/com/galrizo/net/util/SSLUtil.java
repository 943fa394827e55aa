/*
 * Builds an X509 trust manager from the platform's default trust store, and a TLS socket factory
 * that checks servers with such a manager.
 */
package com.galrizo.net.util;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS socket factory and trust manager for the OkHttp clients, over the platform's trusted
 * certificates.
 */
public final class SSLUtil {
    private SSLUtil() {
    }

    public static X509TrustManager createX509TrustManager() throws NoSuchAlgorithmException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            factory.init((KeyStore) null);
        } catch (KeyStoreException e) {
            // Rethrown as NoSuchAlgorithmException so callers handle one exception type.
            throw new NoSuchAlgorithmException(e);
        }
        for (TrustManager manager : factory.getTrustManagers()) {
            // The first X509 manager found is returned; finding none is an error.
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new NoSuchAlgorithmException("no X509TrustManager");
    }

    public static SSLSocketFactory createSSLSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers send no client certificate, and a null random source picks the default
        // one. Each call builds a new trust manager.
        context.init(null, new TrustManager[]{createX509TrustManager()}, null);
        return context.getSocketFactory();
    }
}
