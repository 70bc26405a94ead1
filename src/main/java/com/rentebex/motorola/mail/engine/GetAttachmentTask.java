package com.rentebex.motorola.mail.engine;

import android.content.Context;
import android.content.Intent;

/*
 * Loads an attachment and sends broadcast notifications about its progress.
 */
final class GetAttachmentTask implements Runnable {

    GetAttachmentTask(long attachmentId, Context context, AttachmentLoader fetcher) {

        mAttachmentRecordId = attachmentId;
        mContext = context;
        mFetcher = fetcher;
    }

    @Override
    public void run() {

        // One intent is reused. AttachmentRowId stays on all broadcasts, while StatusCode 1 on
        // STARTED is replaced by the fetcher's result.
        Intent i = new Intent("com.rentebex.motorola.mail.intent.action.GET_ATTACHMENT_STARTED");
        i.putExtra("AttachmentRowId", mAttachmentRecordId);
        mContext.sendBroadcast(i.putExtra(
                "StatusCode",
                1));

        int status = mFetcher.execute();

        i.putExtra("StatusCode", status);
        // Any status other than 1 counts as a failure.
        if (status == 1) {
            //Broadcast about the attachment save status
            mContext.sendBroadcast(i.setAction("com.rentebex.motorola.mail.intent.action.GET_ATTACHMENT_DONE"));
        } else {

            // need to broadcast about the attachment failure so the
            // ui can change its status on the attachment row in the view etc.
            mContext.sendBroadcast(i.setAction("com.rentebex.motorola.mail.intent.action.GET_ATTACHMENT_FAILED"));
        }
    }

    final long mAttachmentRecordId;
    final Context mContext;
    final AttachmentLoader mFetcher;

}
