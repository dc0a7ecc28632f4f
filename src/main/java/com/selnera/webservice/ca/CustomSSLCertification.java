/*
 * Builds a trust manager that accepts a server chain when either the system authorities or the
 * configured PEM certificates accept it, and makes it the default socket factory of
 * HttpsURLConnection. The constructor reads the text from local storage and calls install. Any
 * exception is logged, and because the default is set only as the last step, the earlier default
 * then stays in place.
 */
package com.selnera.webservice.ca;

import android.content.Context;

import com.selnera.core.ServiceProvider;
import com.selnera.localstorage.LocalStorageService;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Lets HTTPS connections also trust the certificates that the server configured for the app
 * (PEM text kept in local storage as the enc/dec certificate configuration), besides the system's
 * certificate authorities. With no such certificates nothing is changed.
 */
public class CustomSSLCertification {

    public CustomSSLCertification(Context context) {
        String certificates = LocalStorageService.getInstance(context).getEncDecCertConfig();
        // Text that is only whitespace counts as no certificates.
        if (certificates != null && !certificates.trim().isEmpty()) {
            try {
                install(certificates);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Error installing custom certificates", e.toString());
            }
        }
    }

    private static void install(String pemCertificates) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream creates an empty store, which must be done before entries can
        // be set.
        keyStore.load(null, null);
        int index = 0;
        // generateCertificates reads every certificate in the concatenated PEM text. Each one gets
        // its own alias, custom0, custom1 and so on, because a repeated alias would replace the
        // earlier entry.
        for (Certificate certificate : CertificateFactory.getInstance("X.509")
                .generateCertificates(new ByteArrayInputStream(pemCertificates.getBytes(StandardCharsets.US_ASCII)))) {
            keyStore.setCertificateEntry("custom" + index++, certificate);
        }

        // Passing null makes the factory use the platform's default trust store.
        X509TrustManager system = trustManager(null);
        X509TrustManager custom = trustManager(keyStore);
        X509TrustManager combined = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // Client chains are checked only against the system authorities.
                system.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // The system check runs first, and the custom store is tried only when it rejects
                // the chain. If both reject it, the custom store's exception is the one thrown.
                try {
                    system.checkServerTrusted(chain, authType);
                } catch (CertificateException e) {
                    custom.checkServerTrusted(chain, authType);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // Only system issuers are listed, so the custom certificates do not appear among
                // the accepted issuers.
                return system.getAcceptedIssuers();
            }
        };

        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{combined}, null);
        // This replaces the default for every HttpsURLConnection created later in the process.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    /**
     * The X509 trust manager for the key store; null means the system's certificate authorities.
     */
    private static X509TrustManager trustManager(KeyStore keyStore) throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        // The first X509 manager the factory returns is used.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("No X509TrustManager");
    }
}
