/*
 * Callbacks through which UpdateCheckTask reports its progress, outcome and cancellation state to
 * its caller.
 */
package com.rentebex.motorola.mail.update;

public interface UpdateListener {
    void onPrepare();

    void onProgressStart();

    void onError(String message);

    void onFinish();

    void onDownloaded(String imageUrl, String fileName);

    void onAbort();

    boolean isCancelled();
}
