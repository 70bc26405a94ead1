/*
 * Loads an .eml stream on a background thread and hands the result back on the UI thread.
 * doInBackground parses with a non-strict MessageLoader and turns every failure into null.
 * onPostExecute then either shows the message or shows a short notice and closes the activity. The
 * progress indicator is dismissed on both paths.
 */
package com.rentebex.motorola.mail.viewer;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.viewer.model.MessageLoader;
import com.rentebex.motorola.mail.viewer.model.ParsedBody;
import com.rentebex.motorola.mail.viewer.util.StorageUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the .eml stream off the UI thread, saving its attachments in the cache's "eml" folder,
 * and shows the result.
 */
class EmlLoadTask extends AsyncTask<InputStream, Void, ParsedBody> {
    private static final String TAG = EmlLoadTask.class.getSimpleName();
    final EmlViewActivity activity;

    EmlLoadTask(EmlViewActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ParsedBody doInBackground(InputStream... params) {
        InputStream in = params[0];
        // A null stream goes straight to the failure branch of onPostExecute.
        if (in == null) {
            return null;
        }
        try {
            // With strict off, a load is complete once at least one header field was read and the
            // parser reached the message end.
            MessageLoader loader = MessageLoader.create(
                    StorageUtils.getFile(activity.context, "eml").getAbsolutePath(), false);
            loader.setSaveAttachments(true);
            loader.load(in);
            // a file that is no whole message (a binary one named .eml) is refused
            return loader.isComplete() ? loader.parse() : null;
        } catch (Exception e) {
            // Any parse or I/O error becomes a null result, so the task ends in the failure branch
            // rather than throwing.
            Log.e(TAG, "eml load failed: " + e);
            return null;
        } finally {
            try {
                // The task closes the stream it was given on every path, after success or failure.
                in.close();
            } catch (IOException e) {
                // already read
            }
        }
    }

    @Override
    protected void onPostExecute(ParsedBody body) {
        if (body != null) {
            activity.dismissProgress();
            activity.showMessage(body);
        } else {
            activity.dismissProgress();
            Toast.makeText(activity, R.string.could_not_open_file, Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }
}
