package com.rentebex.motorola.mail.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the auto-update service, which cannot be had here: GET
 * /service/autoupdate/latest/<app id> answers the JSON the app reads (res_code, version, image_url,
 * updated_at) for the package last published, and GET on its image_url sends that package's file.
 * The app asks port 80 of the host in its setting "update_host", so the stand-in listens on port 80
 * of the address in the system property "update.host", which a run sets to a loopback address the
 * ActiveSync front leaves free (binding port 80 needs root).
 */
public final class UpdateServer {
    public static final String HOST = System.getProperty("update.host");
    private final HttpServer server;
    private volatile String version;
    private volatile File apk;

    public UpdateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(HOST, 80), 0);
        server.createContext("/service/autoupdate/latest/", exchange -> send(exchange, ("{\"res_code\":\"OK\","
                + "\"version\":\"" + version + "\",\"image_url\":\"http://" + HOST + "/app-" + version
                + ".apk\",\"updated_at\":\"2026-12-01\"}").getBytes("UTF-8")));
        server.createContext("/app-", exchange -> send(exchange, Files.readAllBytes(apk.toPath())));
        server.start();
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The latest version the service announces, and the file of its package. */
    public void publish(String version, File apk) {
        this.version = version;
        this.apk = apk;
    }

    public void stop() {
        server.stop(0);
    }
}
