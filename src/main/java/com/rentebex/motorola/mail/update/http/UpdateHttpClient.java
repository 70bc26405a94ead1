/*
 * Holds one lazily built HttpClient for the update code, created on the first execute under the
 * class lock and reused for every request after that.
 */
package com.rentebex.motorola.mail.update.http;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The HTTP client of the update check: one shared plain-HTTP client with 30-second connect and
 * read timeouts.
 */
public final class UpdateHttpClient {
    private static final int TIMEOUT = 30000;

    private static HttpClient client;

    private UpdateHttpClient() {
    }

    /**
     * Synchronized so two first calls cannot build two clients. Only the http scheme is
     * registered, so an https host has no socket factory in this client.
     */
    private static synchronized HttpClient getClient() {
        if (client == null) {
            RequestConfig config = RequestConfig.custom()
                    .setConnectTimeout(TIMEOUT)
                    .setSocketTimeout(TIMEOUT)
                    .build();
            // plain HTTP only: httpclient's SSL socket factory clashes with the older classes of its
            // package that the Android runtime carries
            client = HttpClients.custom().setDefaultRequestConfig(config)
                    .setConnectionManager(new PoolingHttpClientConnectionManager(
                            RegistryBuilder.<ConnectionSocketFactory>create()
                                    .register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
                    .build();
        }
        return client;
    }

    /**
     * Sends the request to the host; the caller consumes the response entity.
     */
    public static HttpResponse execute(HttpHost host, HttpGet get) throws IOException {
        // Every call goes through the shared pooled client, so a connection returns to the pool
        // only once the response entity is consumed.
        return getClient().execute(host, get);
    }
}
