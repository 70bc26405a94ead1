/*
 * Sets the activity title from the box's display name and the count returned by
 * ContentHelper.removeItems. A boxId of -100 means all auto-sync folders, whose IDs come from
 * MailHelper; otherwise only that one box is counted.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.Context;
import android.util.Log;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.ContentHelper;
import com.rentebex.motorola.mail.ui.mail.sync.MailHelper;

class TitleUpdateRunnable implements Runnable {
    final Context context;
    final MailDetailViewActivity  activity;
    TitleUpdateRunnable (MailDetailViewActivity activty, Context ctxt) {
        activity = activty;
        context = ctxt;
    }
    @Override public void run () {
        int unreadCount;
        if (activity.boxId == -100L) {
            long [] allBoxRids = MailHelper.getAutoSyncFolders (context);
            if (allBoxRids == null) {
                Log.w (MailDetailViewActivity.TAG, "allBoxRids is null");
                // Without auto-sync folder IDs the title is left unchanged.
                return;
            }
            unreadCount = ContentHelper.removeItems(context, allBoxRids);
        } else {
            unreadCount = ContentHelper.removeItems(context, new long[] {
                    activity.boxId
            });
        }
        String displayName = MailHelper.getDisplayName(context, activity.boxId);
        // When no display name is found, the activity falls back to the -100 combined view and the
        // title stays unchanged.
        if (displayName == null) {
            activity.boxId = -100L;
            return;
        }

        activity.setTitle(activity.getResources().getString(R.string.item_count_title, displayName, unreadCount));
    }
}
