/*
 * Builds a TLS SSLContext from an optional server certificate bundle and an optional client key
 * store, and installs its socket factory on an OkHttp client builder. sslSocketFactory drives the
 * steps: trustManager makes the X509 trust manager, keyManagers makes the client key managers, and
 * both go into SSLContext.init. Both streams are closed whatever happens, so callers must not read
 * them afterwards.
 */
package com.xz.android.net.internal;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * https证书配置
 * serverCer (X.509, may hold several certificates) replaces the system trust store; without it the
 * system store is used. clientCer is a PKCS#12 key store for client authentication and may be
 * null. On any certificate error the builder is left unchanged.
 */
public class SSLManagerUtils {

    public static void sslSocketFactory(OkHttpClient.Builder builder, InputStream serverCer, InputStream clientCer, String clientCerPassword) {
        try {
            X509TrustManager trustManager = trustManager(serverCer);
            KeyManager[] keyManagers = keyManagers(clientCer, clientCerPassword);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null key manager array offers no client certificate, and a null SecureRandom makes
            // the context use its default source.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            // OkHttp takes the trust manager next to the factory to clean certificate chains, so
            // it is the same one passed to init.
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        } finally {
            // Closing here also covers the error path; the helpers close on success too, and
            // closing an already closed stream has no effect under the Closeable contract.
            close(serverCer);
            close(clientCer);
        }
    }

    private static void close(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static X509TrustManager trustManager(InputStream serverCer) throws GeneralSecurityException, IOException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        if (serverCer == null) {
            // A null KeyStore makes the factory fall back to the platform's default trusted CAs.
            factory.init((KeyStore) null);
        } else {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null input creates an empty store, so only the given certificates end
            // up trusted.
            keyStore.load(null, null);
            int index = 0;
            for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(serverCer)) {
                // Aliases only have to be unique, so they are numbered server_0, server_1 and on,
                // in the order the bundle lists the certificates.
                keyStore.setCertificateEntry("server_" + index++, certificate);
            }
            serverCer.close();
            factory.init(keyStore);
        }
        // The first X509 manager is taken, since SSLContext and OkHttp both need that kind.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new GeneralSecurityException("no X509TrustManager");
    }

    private static KeyManager[] keyManagers(InputStream clientCer, String clientCerPassword) throws GeneralSecurityException, IOException {
        if (clientCer == null) {
            return null;
        }
        // A null password becomes an empty char array so load and init get the same value.
        char[] password = clientCerPassword == null ? new char[0] : clientCerPassword.toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(clientCer, password);
        clientCer.close();
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The same password opens both the store and its keys, so the private key entries must be
        // protected with the store password.
        factory.init(keyStore, password);
        return factory.getKeyManagers();
    }
}
