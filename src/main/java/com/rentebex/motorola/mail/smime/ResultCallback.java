/*
 * Reports an outcome: a result file name, or an error message.
 */
package com.rentebex.motorola.mail.smime;

public interface ResultCallback {
    public void onSuccess(String resultFileName);

    public void onFailure(String errorMessage);
}
