/*
 * Base for running one ActiveSync request: subclasses build the Request client in createClient and
 * turn a request and its response into a result code in doExecute. executeWithRetry creates a
 * client and executes its pending request. It retries once after provisioning, or once with a
 * fresh client on most other failures, and otherwise maps the exception to a code in handleError,
 * which also reports it to the optional IntCallback. The lock guards client so that cancel from
 * another thread aborts whichever client is current; startAsync runs the work on a new thread via
 * CommandRunnable.
 */
package com.rentebex.motorola.mail.engine;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersionException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionFailedException;
import com.rentebex.motorola.mail.engine.protocol.http.AbortedException;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.request.ActiveSyncRequest;
import com.rentebex.motorola.mail.engine.response.BaseResponse;
import com.rentebex.motorola.mail.engine.request2.RequestCallback;
import com.rentebex.motorola.mail.engine.request2.Request;
import com.rentebex.motorola.mail.provider.EventLog;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.SSLException;

import junit.framework.Assert;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

public abstract class SyncOperation {

    private static final String tag = SyncOperation.class.getSimpleName();

    /**
     * Guards client: connect assigns it and signals condition under this lock, and cancel reads it
     * under the same lock.
     */
    final Lock lock;
    final Condition condition;
    protected Request client;
    protected boolean reconnect;
    protected final Context context;
    private final BroadcastReceiver receiver;
    /**
     * Optional callback that handleError passes every error code to; null when the one-argument
     * constructor is used.
     */
    protected final IntCallback account;
    /**
     * Always null here, and passed unchanged to every execute call.
     */
    private final RequestCallback requestFilter;

    SyncOperation(Context context, IntCallback callback) {
        this.context = context;
        account = callback;
        lock = new ReentrantLock();
        condition = lock.newCondition();
        client = null;
        reconnect = false;
        receiver = new LoadTask(this);
        requestFilter = null;
    }

    SyncOperation(Context context) {
        this(context, null);
    }

    /** Aborts the request in progress, if any; the waiting execution then ends as aborted. */
    public void cancel() {
        lock.lock();
        try {
            if (client != null) {
                client.abort();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Replaces client with createClient(clear) and wakes one thread waiting on condition, if any.
     */
    private Request connect(boolean clear) {
        lock.lock();
        try
        {
            client = this.createClient(clear);
            condition.signal();
        }
        finally
        {
            lock.unlock();
        }
        return client;
    }

    /**
     * Returns doExecute's result on success and handleError's code on failure.
     * HttpResponseException and AbortedException are not retried, and a failure in a retry is
     * never retried again. For example, a SocketException followed by a SocketTimeoutException on
     * the retry returns -2.
     */
    int executeWithRetry() {
        ActiveSyncRequest request = null;
        BaseResponse response = null;
        Exception ex = null;
        RequestBroadcaster broadcaster = new RequestBroadcaster(this);
        try {
            // If createClient throws, the failure goes to handleError with request still null and
            // no retry.
            connect(false);
        } catch (Exception e) {
            return handleError(request, e);
        }
        try {
            Assert.assertNotNull(client);
            request = client.getPendingRequest();
            response = client.execute(requestFilter, broadcaster);
            // Exceptions thrown by doExecute also reach the catches below, so a failing doExecute
            // can lead to a second execution.
            return doExecute(request, response);
        } catch (ProvisionException e) {
            try {
                // try provision
                ProvisionTask task = new ProvisionTask(context);
                int runProvision = task.runProvision();
                if (runProvision == 1) {
                    connect(false);
                    Assert.assertNotNull(client);
                    request = client.getPendingRequest();
                    response = client.execute(requestFilter, broadcaster);
                    return doExecute(request, response);
                } else {
                    // Caught by the enclosing catch and turned into -7 by handleError.
                    throw new ProvisionFailedException("Provision failed..." + runProvision);
                }
            }
            catch (Exception e2)
            {
                ex = e2;
            }
        } catch (HttpResponseException e) {
            ex = e;
        } catch (AbortedException e) {
            ex = e;
        } catch (Exception e) {
            // retry once with a fresh client
            try {
                // Only this generic retry asks createClient for a fresh client; the same
                // broadcaster is reused.
                connect(true);
                Assert.assertNotNull(client);
                request = client.getPendingRequest();
                response = client.execute(requestFilter, broadcaster);
                return doExecute(request, response);
            }
            catch (Exception e2) {
                ex = e2;
            }
        }
        return handleError(request, ex);
    }

    int execute() {
        return executeWithRetry();
    }

    /**
     * Returns at once; each call starts its own thread.
     */
    public void startAsync() {
        final CommandRunnable runnable = new CommandRunnable(this);
        new Thread(runnable).start();
    }

    /**
     * The instanceof checks run in a fixed order, so a subclass tested before its parent wins: a
     * SocketTimeoutException gives -2, not -12 or -16. RequestException and unexpected exceptions
     * keep -999. The code is passed to account.onResult when a callback exists and is returned
     * either way.
     */
    protected int handleError(ActiveSyncRequest request, Exception e) {
        // Map the exception to a result code and log it.
        int result = -999;

        if (e instanceof HttpResponseException) {
            result = ((HttpResponseException) e).getStatusCode();
            EventLog.logError(context, tag, e.toString());
        } else if (e instanceof IllegalStateException) {
            result = 0;
            EventLog.logError(context, tag, e.toString());
        } else if (e instanceof SocketException) {
            result = -1;
            EventLog.logError(context, tag, e.toString());
        } else if (e instanceof SocketTimeoutException) {
            result = -2;
            EventLog.logError(context, tag, e.toString());
        } else if (e instanceof InterruptedIOException) {
            result = -12;
            EventLog.logError(context, tag, e.toString());
        } else if (e instanceof UnknownHostException) {
            result = -3;
            EventLog.logError(context, tag, e.toString());
        } else if (e instanceof SSLException) {
            result = -4;
            EventLog.logError(context, tag, e.toString());
        } else if (e instanceof ProtocolVersionException) {
            result = -5;
            EventLog.logError(context, tag, e.toString());
        } else if (e instanceof EmptyBodyException) {
            result = -6;
            EventLog.logError(context, tag, e.toString());
        } else if (e instanceof ProvisionFailedException) {
            result = -7;
            EventLog.logError(context, tag, e.toString());
        } else if (e instanceof ProvisionException) {
            result = -8;
            EventLog.logError(context, tag, e.toString());
        } else if (e instanceof MalformedURLException) {
            result = -13;
            EventLog.logError(context, tag, e.toString());
        } else if (e instanceof ProtocolException) {
            result = -14;
            EventLog.logError(context, tag, e.toString());
        } else if (e instanceof ClientProtocolException) {
            result = -15;
            EventLog.logError(context, tag, e.toString());
        } else if (e instanceof IOException) {
            result = -16;
            EventLog.logError(context, tag, e.toString());
        } else if (e instanceof ExternalStorageNotReadyException) {
            result = -100;
            EventLog.logError(context, tag, e.toString());
        } else if (e instanceof ExternalStorageFullException) {
            result = -101;
            EventLog.logError(context, tag, e.toString());
        } else if (e instanceof AccountNotFoundException) {
            result = -102;
            EventLog.logError(context, tag, e.toString());
        } else if (e instanceof MailboxNotReadyException) {
            result = -103;
            EventLog.logError(context, tag, e.toString());
        } else if (e instanceof AbortedException) {
            result = -99;
            EventLog.logError(context, tag, e.toString());
        } else if (e instanceof RequestException) {
            EventLog.logError(context, tag, e.toString());
        } else {
            EventLog.logError(context, tag, "Unexpected exception occurred... " + e.toString());
        }

        if (account != null)
            account.onResult(result);
        return result;
    }

    /**
     * Receives the pending request and its response; its return value becomes executeWithRetry's
     * result.
     */
    protected abstract int doExecute(ActiveSyncRequest request, BaseResponse response);
    /**
     * clear is true only on the generic retry path of executeWithRetry.
     */
    protected abstract Request createClient(boolean clear);
}
