/*
 * Base of every request here: it builds the account settings, holds the protocol request that a
 * subclass sets up in its constructor, and runs it through the subclass's
 * execute(RequestListener). The public execute wraps that call with optional start and finish
 * callbacks, sets finished once the call ends, and returns the response field that the subclass
 * fills in. abort sets a flag and asks the settings to cancel the pending request, and start runs
 * the request on a separate RequestThread.
 */
package com.rentebex.motorola.mail.engine.request2;

import android.content.Context;

import com.rentebex.motorola.mail.engine.ResponseBodyException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.http.AbortedException;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.request.ActiveSyncRequest;
import com.rentebex.motorola.mail.engine.response.BaseResponse;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.net.ssl.SSLException;

import junit.framework.Assert;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.client.HttpResponseException;

public abstract class Request {
	protected static final Log log = LogFactory.getLog(Request.class);
	/**
	 * Shared listener used by execute(RequestCallback) and executeDefault in place of a trace
	 * listener from the caller.
	 */
	static RequestListener defaultCallback = new NoopCallback();

	/**
	 * Set by the subclass's execute and returned as the result of the public execute.
	 */
	protected BaseResponse response;
	protected ActiveSyncRequest pendingRequest;
	protected final AccountInfo settings;
	protected Thread worker;
	/**
	 * Set in the finally block, so it is true after a call that failed as well as after one that
	 * succeeded.
	 */
	boolean finished;
	boolean aborted;

	public Request(Context context, Properties props) {
		settings = new AccountInfo(context, props);
		worker = null;
		finished = false;
		aborted = false;
	}

	public ActiveSyncRequest getPendingRequest() {
		return pendingRequest;
	}

	public boolean isFinished() {
		return finished;
	}

	public BaseResponse execute(RequestCallback callback, RequestListener trace)
			throws IOException, ProvisionException, RequestException,
			ResponseBodyException, AbortedException {
		// A null trace listener fails here, before any callback runs.
		Assert.assertNotNull(trace);

		// An abort before the call throws at once: no callbacks run and finished stays false.
		if (aborted) {
			throw new AbortedException("Request aborted");
		}

		try {
			// --- start block
			if (callback != null) {
				try {
					// Callback failures are swallowed so they cannot stop the request or hide its
					// outcome.
					callback.onStart();
				} catch (Exception e) {
					// ignore any exception
				}
			}

			execute(trace);
		} catch (HttpResponseException e) {
			throw e;
		} catch (SocketException e) {
			throw e;
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (SSLException e) {
			throw e;
		} catch (UnknownHostException e) {
			throw e;
		} catch (com.rentebex.motorola.mail.engine.protocol.ProvisionException e) {
			throw e;
		} catch (InterruptedIOException e) {
			// passed on without the abort check below
			throw e;
		} catch (IOException e) {
			// Since abort cancels the pending request, any other I/O failure that follows an abort
			// is reported as AbortedException.
			if (aborted) {
				throw new AbortedException("Request aborted");
			}
			throw e;
		} finally {
			// --- finish block
			if (callback != null) {
				try {
					callback.onFinish();
				} catch (Exception e) {
					// ignore any exception
				}
			}

			finished = true;
		}

		return response;
	}

	public BaseResponse execute(RequestCallback callback)
			throws IOException, ProvisionException, RequestException,
			ResponseBodyException, AbortedException {
		return execute(callback, defaultCallback);
	}

	public BaseResponse executeDefault()
			throws IOException, ProvisionException, RequestException,
			ResponseBodyException, AbortedException {
		return execute(null, defaultCallback);
	}

	public void start(Comparer listener, ErrorHandler error) {
		worker = new RequestThread(this, listener, error);
		worker.start();
	}

	public void abort() {
		aborted = true;
		// The flag is set before cancelling, so a failure caused by the cancel is already seen as
		// an abort in execute.
		settings.abort(pendingRequest);
	}

	protected abstract void execute(RequestListener listener)
			throws IOException, ProvisionException, RequestException,
			ResponseBodyException;
}
