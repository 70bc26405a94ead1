/*
 * Fetches a license key from an activation server and keeps it for getLicenseKey. createClient
 * builds the connection properties and an ActivateRequest from them. doExecute scans the response
 * body line by line for a license-key entry.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;

import com.rentebex.motorola.mail.engine.request.ActivateRequest;
import com.rentebex.motorola.mail.engine.request.ActiveSyncRequest;
import com.rentebex.motorola.mail.engine.response.ActivateResponse;
import com.rentebex.motorola.mail.engine.response.BaseResponse;
import com.rentebex.motorola.mail.engine.request2.Request;

import java.util.Properties;

import junit.framework.Assert;

/**
 * The sync engine job that fetches a license key from the activation server.
 */
public final class LicenseTask extends SyncOperation {
    private static final String TAG = LicenseTask.class.getSimpleName();

    /**
     * Stays null until doExecute finds a license-key line, so read it only after the job has run.
     */
    String licenseKey = null;

    /**
     * Creates a new license job.
     */
    LicenseTask(Context context) {
        super(context);
    }

    public String getLicenseKey() {
        return this.licenseKey;
    }

    @Override
    protected Request createClient(boolean allowReproxy) {
        Properties props = new Properties();

        //Setup Activate server properties
        props.setProperty("Host", "activation.example");
        props.setProperty("UseSSL", "T");
        props.setProperty("MS-ASProtocolVersion", "12.1");
        // UseProxy is added only when allowReproxy is true; otherwise it is left unset rather than
        // set to a false value.
        if (allowReproxy)
            props.setProperty("UseProxy", "T");

        return new com.rentebex.motorola.mail.engine.request2.ActivateRequest(context, props);
    }

    @Override
    protected int doExecute(ActiveSyncRequest request, BaseResponse response) {
        ActivateRequest licenseRequest = (ActivateRequest)request;
        ActivateResponse licenseResponse = (ActivateResponse)response;

        Assert.assertNotNull(licenseRequest);
        Assert.assertNotNull(licenseResponse);

        String[] lines = licenseResponse.getContent().split("\n");
        if (lines != null && lines.length > 0) {
            for (String line: lines) {
                // The line is split on the first '=' only, so a value that contains '=' stays
                // whole: "license-key=ab=c" gives "ab=c". The first license-key line returns 1; if
                // no line matches, the method returns 2.
                String[] tokens = line.split("=", 2);

                if (tokens != null && tokens.length > 1) {

                    if (tokens[0].equals("license-key")) {
                        licenseKey = tokens[1];
                        return 1;
                    }
                }
            }
        }
        return 2;
    }
    
}
