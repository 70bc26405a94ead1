/*
 * Turns messages posted to a Downloader's handler into calls on that Downloader, on the thread
 * whose Looper the handler is bound to.
 */
package com.rentebex.motorola.mail.update;

import android.os.Handler;
import android.os.Message;

class DownloadHandler extends Handler {
    final Downloader downloader;

    DownloadHandler(Downloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void handleMessage(Message msg) {
        // what 0 means complete, 2 means progress with the value in arg1, and 1 means failure with
        // a String in obj. Any other id throws.
        switch (msg.what) {
            case 0:
                downloader.onDownloadComplete();
                break;
            case 2:
                downloader.onProgress(msg.arg1);
                break;
            case 1:
                downloader.onDownloadFailed((String) msg.obj);
                break;
            default:
                throw new IllegalArgumentException("Unknown message id " + msg.what);
        }
    }
}
