/*
 * Answers a meeting invitation for one item in one folder and checks the server's reply.
 * createClient builds a protocol request holding a single meeting response whose type comes from
 * the two flags. doExecute then checks the parsed reply, passes its status code to the account's
 * onResult, and returns that code. Any throwable raised in doExecute is rethrown unchanged.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.request2.Request;
import com.rentebex.motorola.mail.engine.request.ActiveSyncRequest;
import com.rentebex.motorola.mail.engine.response.BaseResponse;
import com.rentebex.motorola.mail.engine.response.MeetingRespondResponse;
import com.rentebex.motorola.mail.engine.meeting.CollectionId;
import com.rentebex.motorola.mail.engine.meeting.MeetingRequest;
import com.rentebex.motorola.mail.engine.meeting.MeetingResponse;
import com.rentebex.motorola.mail.engine.meeting.MeetingResult;
import com.rentebex.motorola.mail.engine.meeting.MeetingStatus;
import com.rentebex.motorola.mail.engine.meeting.RequestId;
import com.rentebex.motorola.mail.engine.meeting.UserResponse;

import junit.framework.Assert;

/**
 * A request for responding a meeting.
 */
public final class MeetingResponseRequest extends SyncOperation {

    private static final String TAG = MeetingResponseRequest.class.getSimpleName();

    private final String folderId;
    private final String itemId;
    /**
     * This flag both picks accept over decline and makes a calendar id mandatory in a successful
     * reply.
     */
    private final boolean requireCalendarId;
    private final boolean tentative;

    MeetingResponseRequest(Context context, IntCallback callback, String folderId, String itemId,
                           boolean requireCalendarId, boolean tentative) {
        super(context, callback);
        this.folderId = folderId;
        this.itemId = itemId;
        this.requireCalendarId = requireCalendarId;
        this.tentative = tentative;
    }

    MeetingResponseRequest(Context context, String folderId, String itemId,
                           boolean requireCalendarId, boolean tentative) {
        this(context, null, folderId, itemId, requireCalendarId, tentative);
    }

    @Override
    protected Request createClient(boolean foreground) {
        // Both ids are checked before any request object or connection properties are built.
        if (folderId == null || itemId == null) {
            throw new IllegalArgumentException("FolderId/ItemId should not be NULL.");
        } else {
            // requireCalendarId with tentative gives tentativelyAccepted, requireCalendarId alone
            // gives accepted, and without requireCalendarId the answer is declined whatever
            // tentative says.
            UserResponse responseType;
            if (requireCalendarId) {
                if (tentative) {
                    responseType = UserResponse.tentativelyAccepted;
                } else {
                    responseType = UserResponse.accepted;
                }
            } else {
                responseType = UserResponse.declined;
            }
            return new com.rentebex.motorola.mail.engine.request2.MeetingResponseRequest(this.context,
                    AccountSettings.getInstance(this.context).getConnectionProperties(foreground),
                    new MeetingResponse(new MeetingRequest[]{
                            new MeetingRequest(responseType, new CollectionId(folderId), new RequestId(itemId))}));
        }
    }

    @Override
    protected int doExecute(ActiveSyncRequest request, BaseResponse response) {
        try {
            com.rentebex.motorola.mail.engine.request.MeetingResponseRequest r = (com.rentebex.motorola.mail.engine.request.MeetingResponseRequest) request;
            MeetingRespondResponse recv = (MeetingRespondResponse) response;
            Assert.assertNotNull(recv);
            MeetingStatus status;
            if (recv.getResult() == null) {
                throw new EmptyBodyException("Empty MeetingResponse response.");
            }
            MeetingResult[] results = recv.getResponses();
            if (results == null) {
                throw new EmptyBodyException("No MeetingResponse Result.");
            }
            // Only the first result is examined, matching the single request sent.
            status = results[0].status;
            if (status == null) {
                throw new EmptyBodyException("Null MeetingResponse Status.");
            } else if (status == MeetingStatus.success) {
                RequestId requestId = results[0].requestId;
                // On success, the returned request id must equal the one sent. That id is read
                // back from the request object through addHeaders cast to MeetingResponse.
                if (requestId == null || !requestId.getValue().equals(((MeetingResponse) r.addHeaders()).requests[0].requestId.getValue())) {
                    throw new EmptyBodyException("No matching MeetingResponse RequestId.");
                } else if (this.requireCalendarId && results[0].calendarId == null) {
                    throw new EmptyBodyException("No MeetingResponse CalendarId.");
                }
            }
            // A non-success status skips the id checks and is reported and returned as is.
            int statusCode = status.getCode();
            if (this.account != null) {
                this.account.onResult(statusCode);
            }
            return statusCode;
        } catch (Throwable thrown) {
            // sneakyThrow is declared to return a RuntimeException only so that this line can be a
            // throw statement. It always throws, so checked exceptions such as EmptyBodyException
            // escape without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
