/*
 * Runs the ContactSearchTask through SyncControllerService.handleSearchError and reports by
 * broadcast: STARTED with status 1, then DONE if the call returned 1, otherwise FAILED with the
 * returned status.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;
import android.content.Intent;

final class SearchGalTask implements Runnable {

    SearchGalTask(int id, Context context, ContactSearchTask task) {
        mExtraParam = id;
        mContext = context;
        mGalRequest = task;
    }

    @Override
    public void run() {
        // The same intent is reused for every broadcast, so the ExtraParam set here also reaches
        // the DONE or FAILED receiver.
        Intent i = new Intent();
        i.putExtra("StatusCode",
                1);
        i.putExtra("ExtraParam", mExtraParam);
        mContext.sendBroadcast(i.setAction("com.rentebex.motorola.mail.intent.action.SEARCH_GAL_STARTED"));

        int status = SyncControllerService.handleSearchError(mContext, mGalRequest);
        i.putExtra("StatusCode", status);

        if (status == 1) {
            mContext.sendBroadcast(i.setAction("com.rentebex.motorola.mail.intent.action.SEARCH_GAL_DONE"));

        } else {
            mContext.sendBroadcast(i.setAction("com.rentebex.motorola.mail.intent.action.SEARCH_GAL_FAILED"));
        }
    }

    final private int mExtraParam;
    final private Context mContext;
    final private ContactSearchTask mGalRequest;
}
