package com.rentebex.motorola.mail.engine.protocol.command;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.transport.CertificateStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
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

    /**
     * An SSL context whose trust manager also accepts the certificates the user trusted; with a
     * client key file it presents that key and its certificates to a server that asks for them.
     */
    public static SSLContext createSslContext(File clientKey) throws GeneralSecurityException, IOException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509TrustManager platform = null;
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                platform = (X509TrustManager) manager;
            }
        }
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(clientKey == null ? null : keyManagers(clientKey),
                new TrustManager[] { new StoreTrustManager(platform) }, null);
        return context;
    }

    /** The key managers of a PEM key file as the certificate install writes it: the key, then its certificates. */
    private static KeyManager[] keyManagers(File pem) throws GeneralSecurityException, IOException {
        String text = new String(Files.readAllBytes(pem.toPath()), StandardCharsets.US_ASCII);
        Matcher key = Pattern.compile("-----BEGIN PRIVATE KEY-----([^-]*)-----END PRIVATE KEY-----").matcher(text);
        if (!key.find()) {
            throw new KeyStoreException("no private key in " + pem);
        }
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(key.group(1)));
        PrivateKey privateKey;
        try {
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(spec);
        } catch (InvalidKeySpecException e) {
            privateKey = KeyFactory.getInstance("EC").generatePrivate(spec);
        }
        Collection<? extends Certificate> chain = CertificateFactory.getInstance("X.509").generateCertificates(
                new ByteArrayInputStream(text.substring(key.end()).getBytes(StandardCharsets.US_ASCII)));
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        store.setKeyEntry("client", privateKey, new char[0], chain.toArray(new Certificate[0]));
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(store, new char[0]);
        return factory.getKeyManagers();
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
