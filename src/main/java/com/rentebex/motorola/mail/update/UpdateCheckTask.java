/*
 * Checks in the background whether the update service offers a newer build, and reports the
 * outcome to an UpdateListener. Call hasValidVersion first: it checks free storage and loads the
 * installed versionName and versionCode that later steps use. execute then takes the host as its
 * first parameter. doInBackground queries the service through UpdateClient, and onPostExecute
 * passes the UpdateResult to handleResult, which picks one listener outcome: a download request, a
 * mapped error message or a no-update message.
 */
package com.rentebex.motorola.mail.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.StorageInfo;

public class UpdateCheckTask extends AsyncTask
{
    @Override
    protected Object doInBackground(Object[] params)
    {
        // params[0] must be the host name string; it is passed on to fetchUpdateInfo as the
        // client's host.
        return fetchUpdateInfo((String) params[0]);
    }

    @Override
    public void onPostExecute(Object result)
    {
        handleResult((UpdateResult) result);
    }

    private static final String TAG = UpdateCheckTask.class.getSimpleName();

    private final Object lock = new Object();
    private UpdateListener listener;

    private String versionName = null;
    private int versionCode = 0;
    private Context context;

    public UpdateCheckTask(Context context, UpdateListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns true only when free storage is at least 5,242,880 bytes (5 MiB) and the package info
     * gives a non-null versionName and a non-zero versionCode. Low storage is reported to the
     * listener as an error; a missing package is only printed.
     */
    public boolean hasValidVersion()
    {
        boolean result = false;

        if (StorageInfo.getAvailableBytes() < 5242880L)
        {
            listener.onError(context.getString(R.string.composer_low_storage_space_message));
        }
        else
        {
            PackageManager pm = context.getPackageManager();
            try
            {

                PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                        0);
                if (pi != null)
                {
                    this.versionName = pi.versionName;
                    this.versionCode = pi.versionCode;
                }
                // Without this call, versionCode stays 0 and handleResult compares the server
                // version against 0.
                result = this.versionName != null && this.versionCode != 0;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public void onPreExecute()
    {
        if (this.versionName != null)
        {
            String[] version = this.versionName.split("\\.");

            if (version.length > 3)
            {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < 3; ++i)
                {
                    sb.append(version[i]);
                }

                this.versionName = sb.toString();
            }
        }
        // Runs on the UI thread before doInBackground, so the listener sees onPrepare and
        // onProgressStart before any result.
        listener.onPrepare();
        listener.onProgressStart();
    }

    @Override
    public void onCancelled()
    {
        // Called instead of onPostExecute when the task is cancelled, so handleResult is not
        // reached in that case.
        listener.onAbort();
        listener.onFinish();
    }

    public void handleResult(UpdateResult result)
    {
        // The listener's own cancel flag is checked first. When it is set, only onAbort is called
        // and the result is ignored.
        if (listener.isCancelled())
        {
            listener.onAbort();
        }
        else
        {
            listener.onFinish();
            if (result != null)
            {
                // A download is offered only for a successful 200 answer whose version is newer
                // than versionCode. For example, server version 1.2.5 gives 125, which beats an
                // installed code of 124. If imageUrl is empty, nothing more is called after
                // onFinish.
                if (result.isSuccess() && result.isVersionOlderThan(versionCode))
                {
                    if (!TextUtils.isEmpty(result.imageUrl))
                    {
                        listener.onDownloaded(result.imageUrl, "temp_upgrade_files.apk");
                    }
                }
                else if (result.hasError())
                {
                    // Only transport errors reach this branch. A successful answer that is not
                    // newer has no error type, so it falls through to the no-update message below.
                    int messageId = R.string.error_network_disconnect;
                    switch (result.errorType)
                    {
                        // UpdateClient catches SocketTimeoutException before its parent
                        // InterruptedIOException, so a timeout arrives as type 1 and is shown as a
                        // timeout, not as server not found.
                        case UpdateResult.ERROR_SOCKET_TIMEOUT_EXCEPTION:
                            messageId = R.string.error_network_timeout;
                            break;
                        case UpdateResult.ERROR_INTERRUPTED_IO_EXCEPTION:
                            messageId = R.string.error_server_not_found;
                            break;
                        case UpdateResult.ERROR_UNKNOWN_HOST_EXCEPTION:
                            messageId = R.string.error_network_disconnect;
                            break;
                        case UpdateResult.ERROR_SSL_EXCEPTION:
                            messageId = R.string.error_network_disconnect;
                            break;
                        case UpdateResult.ERROR_HTTP_RESPONSE_EXCEPTION:
                            messageId = R.string.error_network_disconnect;
                            break;
                        case UpdateResult.ERROR_CLIENT_PROTOCOL_EXCEPTION:
                            messageId = R.string.error_protocol;
                            break;
                        case UpdateResult.ERROR_IO_EXCEPTION:
                            messageId = R.string.error_eas_client_error;
                            break;
                        default:
                            messageId = R.string.error_network_disconnect;
                            break;
                    }

                    listener.onError(context.getString(messageId));
                }
                else
                {
                    // Reached for a result without an error that is still not a usable update,
                    // such as a 403 answer, a code other than OK, or a version not newer than the
                    // installed one.
                    listener.onError(context.getString(
                            R.string.no_package_update, context.getString(R.string.version)));
                }
            }
            else
            {
                // A null result is reported the same way as having no update.
                listener.onError(context.getString(
                        R.string.no_package_update, context.getString(R.string.version)));
            }
        }
    }

    /**
     * params[0] becomes the client's host, which the request reaches over HTTP on port 80.
     */
    protected UpdateResult fetchUpdateInfo(String... params)
    {
        UpdateClient client = new UpdateClient("",
                "", params[0]);

        return client.requestUpdate("YOUR_UPDATE_APP_ID");
    }
}
