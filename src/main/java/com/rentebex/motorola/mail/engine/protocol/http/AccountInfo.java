/*
 * Turns an account's connection Properties into the values every request carries, and sends
 * ActiveSync and plain HTTP requests to the configured host. The constructor reads every property
 * once and opens the trusted-server certificate store. The HTTP client is built lazily on the
 * first send and reused after that, behind a synchronized getter. Each send resolves Host into an
 * HttpHost whose scheme follows UseSSL. HTTPS connections go through the nested TLS factory, which
 * handshakes and checks the host name before httpclient gets the socket, and Ping requests get a
 * config with no read timeout.
 */
package com.rentebex.motorola.mail.engine.protocol.http;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.command.SessionSetup;
import com.rentebex.motorola.mail.engine.protocol.transport.CertificateStore;
import com.rentebex.motorola.mail.engine.request.ActiveSyncRequest;
import com.rentebex.motorola.mail.engine.request2.CommandType;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Locale;
import java.util.Properties;

import javax.net.ssl.SSLException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;

/**
 * One account's connection to its ActiveSync server: the values every request carries (user,
 * device, protocol version, policy key, credentials), read from the connection Properties
 * (Host, User, Password, Domain, DeviceType, MS-ASProtocolVersion, X-MS-PolicyKey, UseSSL,
 * UseProxy), and the HTTP client that sends the requests to Host.
 */
public class AccountInfo {
    /** The versions this client speaks, most preferred first. */
    public static ProtocolVersion[] protocolVersions = {
        ProtocolVersion.V14_1, ProtocolVersion.V14_0, ProtocolVersion.V12_1, ProtocolVersion.V12_0,
        ProtocolVersion.V2_5
    };

    /**
     * Milliseconds: 30 seconds to open a connection, and, below, 5 minutes of read silence before
     * a request fails. Both go into the client's default request config.
     */
    private static final int CONNECT_TIMEOUT = 30000;
    private static final int SOCKET_TIMEOUT = 300000;

    /**
     * Parsed from MS-ASProtocolVersion, or ProtocolVersion.DEFAULT when the property is missing or
     * empty.
     */
    public ProtocolVersion protocolVersion;
    /** What request documents are written for; the protocol version. */
    public ProtocolVersion settings;
    public String user;
    public String username;
    public String password;
    public String deviceId;
    public String deviceType;
    public String userAgent;
    public String acceptMultiPart;
    /**
     * Null when the Properties carry no X-MS-PolicyKey.
     */
    public String policyKey;
    /**
     * Either a bare host name or name:port; getTarget splits it on every send.
     */
    public String host;
    /** The Basic authorization token, base64 of [domain\]user:password. */
    public String credentials;
    /**
     * Taken once from the default locale at construction, so a later locale change is not seen
     * here.
     */
    public Locale locale;

    private final boolean useSsl;
    private final boolean useProxy;
    /** The installed client key file when the account uses a client certificate, else null. */
    private final File clientKey;
    /**
     * Built on first use by getClient and kept for the object's life.
     */
    private CloseableHttpClient client;

    public AccountInfo(Context context, Properties props) {
        String version = props.getProperty("MS-ASProtocolVersion");
        protocolVersion = TextUtils.isEmpty(version) ? ProtocolVersion.DEFAULT : ProtocolVersion.parse(version);
        settings = protocolVersion;
        host = props.getProperty("Host");
        username = props.getProperty("User");
        password = props.getProperty("Password");
        user = username;
        String domain = props.getProperty("Domain");
        if (username != null) {
            String login = (TextUtils.isEmpty(domain) ? "" : domain + "\\") + username + ":"
                    + (password == null ? "" : password);
            try {
                // NO_WRAP leaves out the line breaks Base64.DEFAULT would insert, so the token is
                // one unbroken line.
                credentials = Base64.encodeToString(login.getBytes("UTF-8"), Base64.NO_WRAP);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        deviceType = props.getProperty("DeviceType", "Android");
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // When ANDROID_ID is missing or empty, the device type (by default "Android") serves as
        // the device id.
        deviceId = TextUtils.isEmpty(androidId) ? deviceType : androidId;
        // DeviceType, a slash, then the OS release string.
        userAgent = deviceType + "/" + Build.VERSION.RELEASE;
        policyKey = props.getProperty("X-MS-PolicyKey");
        locale = Locale.getDefault();
        // Only the exact string "T" turns SSL or proxy use on; any other value, or none, leaves it
        // off.
        useSsl = "T".equals(props.getProperty("UseSSL"));
        useProxy = "T".equals(props.getProperty("UseProxy"));
        com.rentebex.motorola.mail.smime.CertificateStore certificates = com.rentebex.motorola.mail.smime.CertificateStore.getInstance();
        // The key file is chosen only when the account asks for it and some certificate is
        // installed. Otherwise clientKey is null, and that null is what createSslContext receives.
        clientKey = "T".equals(props.getProperty("UseClientCertificate")) && certificates.hasInstalledCertificates(context)
                ? new File(certificates.getTempFilePath(context)) : null;
        // Loads the stored trusted-server fingerprints; later constructions find the store already
        // open and skip the reload.
        CertificateStore.getInstance().open(context);
    }

    /** Sends the request to Host and returns the server's response. */
    public HttpResponse execute(ActiveSyncRequest request) throws IOException {
        // A Ping is held by the server for its whole heartbeat, so it gets no read timeout.
        if (request.getCommand() == CommandType.PING) {
            // A per-request config replaces the client default for this request, so the connect
            // limit is repeated here. A socket timeout of 0 means waiting without limit.
            request.setConfig(RequestConfig.custom()
                    .setConnectTimeout(CONNECT_TIMEOUT)
                    .setSocketTimeout(0)
                    .build());
        }
        return getClient().execute(getTarget(), request);
    }

    /**
     * Same as execute(ActiveSyncRequest).
     */
    public HttpResponse send(ActiveSyncRequest request) throws IOException {
        return execute(request);
    }

    /** Sends a plain HTTP request, such as OPTIONS, to Host. */
    public HttpResponse execute(HttpRequest request) throws IOException {
        return getClient().execute(getTarget(), request);
    }

    /** Cancels the request if it is being sent; a null request is ignored. */
    public void abort(ActiveSyncRequest request) {
        if (request != null) {
            request.abort();
        }
    }

    private HttpHost getTarget() {
        String name = host;
        int port = -1;
        int colon = name.lastIndexOf(':');
        // Only a lone colon counts as a port separator, so "host:8443" splits into name and 8443,
        // while an IPv6 literal with several colons stays whole. A non-numeric port throws
        // NumberFormatException.
        if (colon > 0 && name.indexOf(':') == colon) {
            port = Integer.parseInt(name.substring(colon + 1));
            name = name.substring(0, colon);
        }
        // Port -1 lets httpclient use the scheme's default port.
        return new HttpHost(name, port, useSsl ? "https" : "http");
    }

    /**
     * Synchronized so concurrent first sends build only one client. A failed build leaves client
     * null, so the next call tries again.
     */
    private synchronized CloseableHttpClient getClient() throws IOException {
        if (client == null) {
            HttpClientBuilder builder = HttpClients.custom();
            try {
                // Plain http uses the stock socket factory. https uses the TLS factory below, with
                // the session's SSL context (holding clientKey when set) and its hostname
                // verifier.
                builder.setConnectionManager(new PoolingHttpClientConnectionManager(
                        RegistryBuilder.<ConnectionSocketFactory>create()
                                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                                .register("https", new TlsSocketFactory(SessionSetup.createSslContext(clientKey).getSocketFactory(),
                                        SessionSetup.createHostnameVerifier()))
                                .build()));
            } catch (GeneralSecurityException e) {
                // SSLException is an IOException, so callers handle a setup failure like any send
                // failure.
                throw new SSLException(e);
            }
            builder.setDefaultRequestConfig(RequestConfig.custom()
                    .setConnectTimeout(CONNECT_TIMEOUT)
                    .setSocketTimeout(SOCKET_TIMEOUT)
                    .build());
            // The proxy comes from the JVM properties http.proxyHost and http.proxyPort. With no
            // host set no proxy is used, and an empty port means 8080.
            if (useProxy) {
                String proxyHost = System.getProperty("http.proxyHost");
                if (!TextUtils.isEmpty(proxyHost)) {
                    String proxyPort = System.getProperty("http.proxyPort");
                    builder.setProxy(new HttpHost(proxyHost,
                            TextUtils.isEmpty(proxyPort) ? 8080 : Integer.parseInt(proxyPort)));
                }
            }
            client = builder.build();
        }
        return client;
    }

    /**
     * TLS over a plain socket, checked with the session's hostname verifier. httpclient's own SSL
     * socket factory is not used: the Android runtime carries older classes of its package.
     */
    private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {
        private final javax.net.ssl.SSLSocketFactory factory;
        private final javax.net.ssl.HostnameVerifier verifier;

        TlsSocketFactory(javax.net.ssl.SSLSocketFactory factory, javax.net.ssl.HostnameVerifier verifier) {
            this.factory = factory;
            this.verifier = verifier;
        }

        @Override
        public java.net.Socket createSocket(HttpContext context) {
            // Returns an unconnected socket; connectSocket connects it.
            return new java.net.Socket();
        }

        @Override
        public java.net.Socket connectSocket(int connectTimeout, java.net.Socket socket, HttpHost host,
                java.net.InetSocketAddress remoteAddress, java.net.InetSocketAddress localAddress,
                HttpContext context) throws IOException {
            java.net.Socket plain = socket != null ? socket : createSocket(context);
            if (localAddress != null) {
                plain.bind(localAddress);
            }
            // Connects in the clear first, within connectTimeout, then layers TLS. The host name
            // is used rather than the address, so the handshake and the name check see the
            // server's name.
            plain.connect(remoteAddress, connectTimeout);
            return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public java.net.Socket createLayeredSocket(java.net.Socket socket, String target, int port,
                HttpContext context) throws IOException {
            // autoClose true: closing the TLS socket also closes the plain one beneath it.
            javax.net.ssl.SSLSocket tls = (javax.net.ssl.SSLSocket) factory.createSocket(socket, target, port, true);
            // The handshake runs before the name check because the peer certificates only exist in
            // the finished session.
            tls.startHandshake();
            if (!verifier.verify(target, tls.getSession())) {
                // Closing on a failed check keeps the connected socket from lingering, since
                // httpclient never receives it.
                tls.close();
                throw new javax.net.ssl.SSLPeerUnverifiedException("Host name " + target + " not verified");
            }
            return tls;
        }
    }
}
