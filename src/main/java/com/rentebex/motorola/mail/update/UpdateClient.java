/*
 * Fetches the latest-version record for an id from an HTTP update service and parses it into an
 * UpdateResult. requestUpdate builds the request path; execute sends the GET and passes the body
 * of a 200 or 403 response down a callback chain. In that chain, ResponseAdapter calls
 * deliverEntity, which reads the body into a string, and ResultAdapter calls parseResponse, which
 * fills the result. Failures during the request are caught in requestUpdate and recorded as an
 * error type on the same result object, which is then returned.
 */
package com.rentebex.motorola.mail.update;

import android.net.Uri;
import android.util.Log;

import com.rentebex.motorola.mail.update.http.UpdateHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Queries the auto-update service for the latest version.
 */
public class UpdateClient {
    private static final String TAG = UpdateClient.class.getSimpleName();

    private String namespace = "";
    private String category = "";
    private String host = "";

    public UpdateClient(String namespace, String category, String host) {
        this.namespace = namespace;
        this.category = category;
        this.host = host;
    }

    public UpdateResult requestUpdate(String deviceId) {
        Uri.Builder builder = buildRequestBuilder(deviceId);
        // Only a path is set on the builder, so the GET carries a relative URI such as
        // /service/autoupdate/latest/abc. The host is supplied separately through HttpHost in
        // execute.
        String versionInfo = builder.build().toString();

        HttpGet get = new HttpGet(versionInfo);
        UpdateResult result = new UpdateResult(UpdateClient.this);

        try {
            // Always plain HTTP on port 80, against the host given to the constructor.
            execute(new HttpHost(this.host, 80, "http"), get,
                    new ResponseAdapter(UpdateClient.this, result));
        } catch (SocketTimeoutException e) {
            // The catch clauses run from subclass to superclass: SocketTimeoutException before
            // InterruptedIOException, HttpResponseException before ClientProtocolException, and
            // all of them before IOException. Java rejects a catch for a subclass placed after its
            // superclass, and each exception lands on the first matching clause.
            result.errorType = UpdateResult.ERROR_SOCKET_TIMEOUT_EXCEPTION;
            Log.e(TAG, "SocketTimeoutException " + e.toString());
        } catch (InterruptedIOException e) {
            result.errorType = UpdateResult.ERROR_INTERRUPTED_IO_EXCEPTION;
            Log.e(TAG, "InterruptedIOException " + e.toString());
        } catch (UnknownHostException e) {
            result.errorType = UpdateResult.ERROR_UNKNOWN_HOST_EXCEPTION;
            Log.e(TAG, "UnknownHostException " + e.toString());
        } catch (SSLException e) {
            result.errorType = UpdateResult.ERROR_SSL_EXCEPTION;
            Log.e(TAG, "SSLException " + e.toString());
        } catch (HttpResponseException e) {
            result.errorType = UpdateResult.ERROR_HTTP_RESPONSE_EXCEPTION;
            Log.e(TAG, "HttpResponseException " + e.toString());
        } catch (ClientProtocolException e) {
            result.errorType = UpdateResult.ERROR_CLIENT_PROTOCOL_EXCEPTION;
            Log.e(TAG, "ClientProtocolException " + e.toString());
        } catch (IOException e) {
            result.errorType = UpdateResult.ERROR_IO_EXCEPTION;
            Log.e(TAG, "IOException " + e.toString());
        } catch (Exception e) {
            // Anything else, such as a runtime exception thrown in the callback chain, is also
            // recorded as an IO error.
            result.errorType = UpdateResult.ERROR_IO_EXCEPTION;
            Log.e(TAG, "Exception " + e.toString());
        }

        return result;
    }

    /**
     * statusCode is set before the branch, so it is kept even where reset clears the parsed
     * fields. getString throws JSONException on a missing key, which leaves the fields assigned
     * before it in place; execute catches and logs that exception.
     */
    void parseResponse(String json, int httpCode, UpdateResult result) throws JSONException {
        // Parse json
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jo = new JSONObject(jsonTokener);

        result.statusCode = httpCode;
        if (httpCode == 403) { // No invoke access
            // A 403 answer fills only code and message. version and imageUrl stay null, so
            // isSuccess and isVersionOlderThan both return false for it.
            result.code = jo.getString("res_code");
            result.message = jo.getString("res_mesg");
        } else if (httpCode == 200) { // access invoked
            result.code = jo.getString("res_code");
            result.version = jo.getString("version");
            result.imageUrl = jo.getString("image_url");
            result.updatedAt = jo.getString("updated_at");
        } else {
            result.reset();
        }
    }

    private Uri.Builder buildRequestBuilder(String deviceId) {
        Uri.Builder builder = buildPathBuilder(deviceId);
        return builder;
    }

    private static Uri.Builder buildPathBuilder(String deviceId) {
        Uri.Builder parts = new Uri.Builder();
        parts.path("/service/autoupdate/latest/" + deviceId);
        return parts;
    }

    /**
     * A content length of 0 skips the callback, while an unknown length of -1 is still read. The
     * bytes are decoded with the platform default charset.
     */
    void deliverEntity(HttpEntity entity, int httpCode, ResultCallback callback) throws IOException, JSONException {
        if (entity != null && entity.getContentLength() != 0) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            entity.writeTo(os);
            String json = new String(os.toByteArray());
            callback.onResult(json, httpCode);
        }
    }

    private void execute(HttpHost targetHost, HttpGet get, EntityCallback callback) throws IOException {
        HttpEntity entity = null;
        try {
            // Statuses other than 200 and 403 are dropped without an error. The result stays in
            // its reset state with statusCode 0, which handleResult reports as no update.
            HttpResponse response = UpdateHttpClient.execute(targetHost, get);
            int httpCode = response.getStatusLine().getStatusCode();
            if (httpCode == 200 || httpCode == 403) {
                entity = response.getEntity();
                if (entity != null) {
                    callback.onEntity(entity, httpCode);
                }
            }
        } catch (JSONException e) {
            // A malformed or incomplete body is only logged. requestUpdate then returns the result
            // as far as parsing got, with no error type.
            Log.e(TAG, "JSONException [" + e.getMessage() + "]");
        } finally {
            if (entity != null) {
                // Consuming the entity in the finally block releases the connection even when
                // parsing failed.
                entity.consumeContent();
            }
        }
    }
}
