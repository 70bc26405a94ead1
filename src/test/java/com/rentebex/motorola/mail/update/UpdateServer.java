package com.rentebex.motorola.mail.update;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Stand-in for the auto-update service: answers GET /service/autoupdate/latest/<app id> with the
 * JSON the app reads (res_code, version, image_url, updated_at) for the version it is given. The
 * app asks port 80 of the host it is handed, so the stand-in listens on port 80 of the address in
 * the setting "update.host" (default 127.0.0.2, a loopback address the ActiveSync front on
 * 127.0.0.1:80 leaves free; binding port 80 needs root).
 */
public final class UpdateServer {
    public static final String HOST = System.getProperty("update.host", "127.0.0.2");
    private final HttpServer server;
    private volatile String version = "1.0.0";

    public UpdateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(HOST, 80), 0);
        server.createContext("/service/autoupdate/latest/", exchange -> {
            byte[] body = ("{\"res_code\":\"OK\",\"version\":\"" + version + "\",\"image_url\":\"http://" + HOST
                    + "/app-" + version + ".apk\",\"updated_at\":\"2026-12-01\"}").getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The latest version the service announces. */
    public void setVersion(String version) {
        this.version = version;
    }

    public void stop() {
        server.stop(0);
    }
}
