/*
 * Builds and runs the device activation request. The constructor gathers the device id, country
 * code, model and a GMT timestamp, plus a checksum over them, into form parameters and hands these
 * to the lower-level request. execute then sends that request and parses the reply. Both steps use
 * the settings and pendingRequest fields inherited from Request, so the constructor must finish
 * before execute runs. Listener hooks fire in a fixed order: onRequest, then onHttpResponse, then
 * onParsed only after parsing succeeds.
 */
package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.rentebex.motorola.mail.StorageInfo;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.response.ActivateResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

import lombok.SneakyThrows;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.message.BasicNameValuePair;

/**
 * Activate request.
 * 
 */
public final class ActivateRequest extends Request {

    private static final Log log17 = LogFactory.getLog(ActivateRequest.class);

    /**
     * Shared formatter producing a 14-digit timestamp from year down to second. The static block
     * sets it to GMT once, so the value sent does not depend on the device's own time zone.
     */
    private final static SimpleDateFormat dateFormat;

    static {
        dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    @SneakyThrows
    public ActivateRequest(Context context, Properties htmlCache) {
        super(context, htmlCache);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        String mccmnc = "";
        // The network operator string is the MCC followed by the MNC, so its first three
        // characters are the MCC; for example "310260" gives "310". When the string is empty, the
        // mcc parameter is sent as an empty string.
        if (!TextUtils.isEmpty(telephonyManager.getNetworkOperator())) {
            mccmnc = telephonyManager.getNetworkOperator().substring(0, 3);
        }
        String modelName = Build.MODEL;
        String timeStamp = dateFormat.format(new Date(System.currentTimeMillis()));

        params.add(new BasicNameValuePair("imei", URLEncoder.encode(imei)));
        params.add(new BasicNameValuePair("mcc", URLEncoder.encode(mccmnc)));
        params.add(new BasicNameValuePair("model_name", URLEncoder.encode(modelName)));
        params.add(new BasicNameValuePair("timestamp", URLEncoder.encode(timeStamp)));
        // The checksum is computed over the raw values, not over the URL-encoded copies placed in
        // params.
        String checkSum = StorageInfo.calculateChecksum(imei, mccmnc, modelName, timeStamp);
        params.add(new BasicNameValuePair("checksum", URLEncoder.encode(checkSum)));
        // Fixed flag, added without URL encoding.
        params.add(new BasicNameValuePair("live", "N"));

        try {
            this.pendingRequest = new com.rentebex.motorola.mail.engine.request.ActivateRequest(settings, params);
            log17.debug(this.pendingRequest);
        } catch (UnsupportedEncodingException e) {
            log17.info(params);
            throw new RequestException(e);
        }
    }

    @Override
    @SneakyThrows
    protected void execute(RequestListener callback) {
        callback.onRequest(pendingRequest);

        HttpResponse httpResponse = settings.send(pendingRequest);

        callback.onHttpResponse(pendingRequest, httpResponse);

        try {
            response = new ActivateResponse(httpResponse);
            log17.debug(response);

            callback.onParsed(pendingRequest, response);

        } catch (HttpResponseException e) {

            // Parsing rejected the HTTP status. The status line is logged, and every status code
            // rethrows the original exception.
            StatusLine statusLine = httpResponse.getStatusLine();
            log17.info(" === Activate response === \n" + statusLine);
            switch(statusLine.getStatusCode()) {
                default:
                    throw e;
            }
        }
    }
}
