/*
 * Holds the parsed answer of the update service, together with an error type for failed requests.
 * A result counts as successful only with code OK, status 200 and no error. isVersionOlderThan
 * compares the service's version with the installed version code.
 */
package com.rentebex.motorola.mail.update;

import java.math.BigDecimal;

public class UpdateResult {
    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_SOCKET_TIMEOUT_EXCEPTION = 1;
    public static final int ERROR_INTERRUPTED_IO_EXCEPTION = 2;
    public static final int ERROR_UNKNOWN_HOST_EXCEPTION = 3;
    public static final int ERROR_SSL_EXCEPTION = 4;
    public static final int ERROR_HTTP_RESPONSE_EXCEPTION = 5;
    public static final int ERROR_CLIENT_PROTOCOL_EXCEPTION = 6;
    public static final int ERROR_IO_EXCEPTION = 7;

    public int statusCode;
    public String version;
    public String imageUrl;
    public String updatedAt;
    public String message;
    public String code;
    public int errorType;
    final UpdateClient client;

    public UpdateResult(UpdateClient result) {
        client = result;
        // reset leaves statusCode untouched, so a new result starts at the field default of 0.
        reset();
    }

    public void reset() {
        version = null;
        imageUrl = null;
        updatedAt = null;
        code = null;
        message = null;
        errorType = ERROR_UNKNOWN;
    }

    public boolean hasError() {
        // ERROR_UNKNOWN (0) doubles as no error, so only the types set when an exception is caught
        // count as errors.
        return errorType != ERROR_UNKNOWN;
    }

    public boolean isSuccess() {
        return code != null && "OK".equals(code)
                && statusCode == 200 && errorType == ERROR_UNKNOWN;
    }

    @Override
    public String toString() {
        return String.format("version[%s], image_url[%s], code[%s]", version, imageUrl, code);
    }

    /**
     * True when versionCode is lower than the service version read as a number with its dots
     * removed. For example, 1.2.5 becomes 125, so 124 gives true and 125 gives false. A version
     * that is still not numeric after the dots are removed returns false.
     */
    public boolean isVersionOlderThan(long versionCode) {
        if (version == null) return false;
        try {
            BigDecimal versionCodeStr = new BigDecimal(versionCode);
            BigDecimal versionDecimal = new BigDecimal(normalizeVersion(version));
            return versionCodeStr.longValue() < versionDecimal.longValue() ? true : false;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public String normalizeVersion(String versionStr) {
        if (versionStr != null) {
            // Removes every dot, so 1.10 becomes 110 and 1.9.9 becomes 199.
            return versionStr.replace(".", "");
        } else {
            return versionStr;
        }
    }
}
