package com.rentebex.motorola.mail.engine.protocol.command;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.transport.CertificateStore;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.DefaultHostnameVerifier;

/**
 * TLS set-up for server connections. A server certificate the platform does not trust, or one
 * that does not match the host, fails the handshake and is kept as the last error (an
 * X509Certificate[] chain) for the user to look at; once accepted it is trusted from then on.
 */
public final class SessionSetup {
    private static X509Certificate[] lastError;

    private SessionSetup() {
    }

    /**
     * Opens the trusted-certificate store. With accept, the chain of the last failed handshake is
     * trusted from now on. The last error is cleared.
     */
    public static synchronized void setup(Context context, boolean accept) {
        CertificateStore store = CertificateStore.getInstance();
        store.open(context);
        if (accept && lastError != null && lastError.length > 0) {
            store.add(lastError[0]);
        }
        lastError = null;
    }

    /**
     * Clears the last error and, unless keepTrusted, every certificate the user accepted.
     */
    public static synchronized void reset(Context context, boolean keepTrusted) {
        CertificateStore store = CertificateStore.getInstance();
        store.open(context);
        if (!keepTrusted) {
            store.clear();
        }
        lastError = null;
    }

    /** The server chain of the last failed handshake, or null. */
    public static synchronized Object getLastError() {
        return lastError;
    }

    public static Object getSecurityInfo() {
        return getLastError();
    }

    static synchronized void setLastError(X509Certificate[] chain) {
        lastError = chain;
    }

    /** An SSL context whose trust manager also accepts the certificates the user trusted. */
    public static SSLContext createSslContext() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509TrustManager platform = null;
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                platform = (X509TrustManager) manager;
            }
        }
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] { new StoreTrustManager(platform) }, null);
        return context;
    }

    /** Checks the host name unless the server certificate was accepted by the user. */
    public static HostnameVerifier createHostnameVerifier() {
        final HostnameVerifier standard = new DefaultHostnameVerifier();
        return new HostnameVerifier() {
            @Override
            public boolean verify(String host, SSLSession session) {
                X509Certificate[] chain;
                try {
                    chain = (X509Certificate[]) session.getPeerCertificates();
                } catch (SSLPeerUnverifiedException e) {
                    return false;
                } catch (ClassCastException e) {
                    return false;
                }
                if (chain.length > 0 && CertificateStore.getInstance().isTrusted(chain[0])) {
                    return true;
                }
                if (standard.verify(host, session)) {
                    return true;
                }
                setLastError(chain);
                return false;
            }
        };
    }

    private static final class StoreTrustManager implements X509TrustManager {
        private final X509TrustManager platform;

        StoreTrustManager(X509TrustManager platform) {
            this.platform = platform;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platform.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (chain != null && chain.length > 0 && CertificateStore.getInstance().isTrusted(chain[0])) {
                return;
            }
            try {
                platform.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                setLastError(chain);
                throw e;
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platform.getAcceptedIssuers();
        }
    }
}
