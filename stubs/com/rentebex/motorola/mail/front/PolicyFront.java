package com.rentebex.motorola.mail.front;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for a server feature SOGo lacks: an ActiveSync front on this machine that offers and
 * answers Provision with a security policy (the EASProvisionDoc elements it is given) and passes
 * every other request on to SOGo. A Provision without a key it issued gets the policy and a new
 * temporary key; the acknowledgement of that key gets the final key. Besides plain HTTP it can
 * listen for HTTPS, where it verifies a client certificate against a given certificate when one is
 * named.
 */
public final class PolicyFront {
    /** Code page 14 (Provision) of MS-ASWBXML from token 5 on, as far as a policy here uses it. */
    private static final List<String> TAGS = Arrays.asList("Provision", "Policies", "Policy", "PolicyType",
            "PolicyKey", "Data", "Status", "RemoteWipe", "EASProvisionDoc", "DevicePasswordEnabled",
            "AlphanumericDevicePasswordRequired", "RequireStorageCardEncryption", "PasswordRecoveryEnabled",
            null, "AttachmentsEnabled", "MinDevicePasswordLength", "MaxInactivityTimeDeviceLock",
            "MaxDevicePasswordFailedAttempts", "MaxAttachmentSize", "AllowSimpleDevicePassword",
            "DevicePasswordExpiration", "DevicePasswordHistory", "AllowStorageCard", "AllowCamera",
            "RequireDeviceEncryption", "AllowUnsignedApplications", "AllowUnsignedInstallationPackages",
            "MinDevicePasswordComplexCharacters");
    /** Headers the HTTP client sets itself. */
    private static final List<String> OWN_HEADERS = Arrays.asList("connection", "content-length", "expect",
            "host", "upgrade", "transfer-encoding");

    private final Map<String, String> policy;
    private final String sogo;
    private final Set<String> issuedKeys = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    private final HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

    /** policy: EASProvisionDoc element names and values, in order; sogo: SOGo's base URL (http://host). */
    public PolicyFront(Map<String, String> policy, String sogo) {
        this.policy = policy;
        this.sogo = sogo;
    }

    /** Listens for plain HTTP on the port of this machine's loopback address (0: a free one); returns the port. */
    public int listen(int port) throws IOException {
        return start(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
    }

    /**
     * Listens for HTTPS with the key and certificate of the PKCS#12 file; with clientCert (a PEM
     * certificate) a client must present a certificate that it verifies. Returns the port.
     */
    public int listenTls(int port, String keyStore, String password, String clientCert) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        TrustManagerFactory trust = null;
        if (clientCert != null) {
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            try (InputStream in = new FileInputStream(clientCert)) {
                trusted.setCertificateEntry("client", CertificateFactory.getInstance("X.509").generateCertificate(in));
            }
            trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);
        }
        final SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trust == null ? null : trust.getTrustManagers(), null);
        final boolean verify = clientCert != null;
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters parameters = tls.getDefaultSSLParameters();
                parameters.setNeedClientAuth(verify);
                params.setSSLParameters(parameters);
            }
        });
        return start(server);
    }

    private int start(HttpServer server) {
        server.createContext("/", this::handle);
        // a Ping is held open for its heartbeat, so each request gets its own thread
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String query = exchange.getRequestURI().getRawQuery();
            // Only a query with the plain Cmd=Provision parameter is answered here; every other
            // request goes on to SOGo whatever X-MS-PolicyKey it carries or lacks, whereas an
            // ActiveSync server that enforces a policy refuses commands from an unprovisioned
            // device (HTTP 449, or status 142 from protocol 14.0 on), so a client is never forced
            // through Provision by this front.
            if (query != null && query.contains("Cmd=Provision")) {
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.ms-sync.wbxml");
                reply(exchange, 200, provision(new String(body, StandardCharsets.ISO_8859_1)));
            } else {
                pass(exchange, body);
            }
        } catch (InterruptedException e) {
            reply(exchange, 502, new byte[0]);
        } finally {
            exchange.close();
        }
    }

    /** The policy with a new temporary key or, when the request acknowledges an issued key, the final key. */
    private byte[] provision(String request) {
        // A request counts as an acknowledgement when any key issued earlier appears anywhere in
        // its body read as ISO-8859-1; the PolicyKey element and the client's Status are never
        // parsed, unlike a real ActiveSync server.
        boolean acknowledged = issuedKeys.stream().anyMatch(request::contains);
        String key = Long.toString(1000000000L + random.nextInt(1000000000));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // WBXML 1.3, unknown public id, UTF-8, no string table, then code page 14
        out.writeBytes(new byte[] {3, 1, 0x6A, 0, 0, 14});
        open(out, "Provision");
        leaf(out, "Status", "1");
        open(out, "Policies");
        open(out, "Policy");
        leaf(out, "PolicyType", "MS-EAS-Provisioning-WBXML");
        leaf(out, "Status", "1");
        leaf(out, "PolicyKey", key);
        if (!acknowledged) {
            issuedKeys.add(key);
            open(out, "Data");
            open(out, "EASProvisionDoc");
            policy.forEach((name, value) -> leaf(out, name, value));
            out.writeBytes(new byte[] {1, 1});
        }
        out.writeBytes(new byte[] {1, 1, 1});
        return out.toByteArray();
    }

    private static void open(ByteArrayOutputStream out, String tag) {
        out.write(0x40 | (TAGS.indexOf(tag) + 5));
    }

    private static void leaf(ByteArrayOutputStream out, String tag, String value) {
        open(out, tag);
        out.write(3);
        out.writeBytes(value.getBytes(StandardCharsets.UTF_8));
        out.writeBytes(new byte[] {0, 1});
    }

    /** Sends the request on to SOGo as it came and returns SOGo's answer as it is. */
    private void pass(HttpExchange exchange, byte[] body) throws IOException, InterruptedException {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(sogo + exchange.getRequestURI()))
                .method(exchange.getRequestMethod(), HttpRequest.BodyPublishers.ofByteArray(body));
        exchange.getRequestHeaders().forEach((name, values) -> {
            if (!OWN_HEADERS.contains(name.toLowerCase())) {
                values.forEach(value -> request.header(name, value));
            }
        });
        HttpResponse<byte[]> response = client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
        response.headers().map().forEach((name, values) -> {
            if (!OWN_HEADERS.contains(name.toLowerCase()) && !name.startsWith(":")) {
                exchange.getResponseHeaders().put(name, values);
            }
        });
        // the commands SOGo offers, and Provision, which the front answers
        response.headers().firstValue("MS-ASProtocolCommands").ifPresent(commands ->
                exchange.getResponseHeaders().set("MS-ASProtocolCommands", commands + ",Provision"));
        reply(exchange, response.statusCode(), response.body());
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    /**
     * A run: PolicyFront Name=value ... (the policy). HTTP on front.port (default 8080); HTTPS on
     * front.https.port with front.keystore (PKCS#12) and front.keystore.password, verifying clients
     * against front.client.cert when set; SOGo at eas.host (default localhost).
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> policy = new LinkedHashMap<String, String>();
        for (String arg : args) {
            policy.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        }
        PolicyFront front = new PolicyFront(policy, "http://" + System.getProperty("eas.host", "localhost"));
        System.out.println("http on " + front.listen(Integer.getInteger("front.port", 8080)));
        if (System.getProperty("front.https.port") != null) {
            System.out.println("https on " + front.listenTls(Integer.getInteger("front.https.port"),
                    System.getProperty("front.keystore"), System.getProperty("front.keystore.password", ""),
                    System.getProperty("front.client.cert")));
        }
    }
}
