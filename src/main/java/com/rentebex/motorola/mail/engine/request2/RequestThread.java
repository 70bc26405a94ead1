/*
 * Runs one Request on its own thread. Any failure goes to the error handler, a successful result
 * goes to the comparer, and the request is marked finished on exit.
 */
package com.rentebex.motorola.mail.engine.request2;

import com.rentebex.motorola.mail.engine.protocol.http.AbortedException;

/**
 * Thread used to send requests to the server. Optionally compares the result
 * and reports errors to a handler.
 * 
 */
class RequestThread extends Thread {

    final Request request;
    final Comparer comparer;
    final ErrorHandler errorHandler;

    RequestThread(Request request, Comparer comparer, ErrorHandler errorHandler) {
        this.request = request;
        this.comparer = comparer;
        this.errorHandler = errorHandler;
    }

    @Override
    public void run() {
        try {
            try {
                // An abort flagged before the thread runs is raised here, so it reaches the error
                // handler the same way an execution failure does.
                if (request.aborted) {
                    throw new AbortedException("Request aborted");
                }
                request.executeDefault();
            } catch (Exception e) {
                if (errorHandler != null) {
                    errorHandler.handleError(request.pendingRequest, e);
                }
                // A failed request never reaches the comparer.
                return;
            }

            try {
                if (comparer != null) {
                    comparer.compare(request.pendingRequest, request.response);
                }
            } catch (Exception e) {
                // comparison failures are ignored
            }
        } finally {
            // Set on every exit path, including the early return after an error.
            request.finished = true;
        }
    }
}
