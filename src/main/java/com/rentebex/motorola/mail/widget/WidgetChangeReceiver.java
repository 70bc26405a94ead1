/*
 * Refreshes the widgets when data or time changes: item-change and queued-command broadcasts count
 * only when their FolderKind extra matches the kind shown. Any other action refreshes too, flagged
 * as a time change only for ACTION_TIME_CHANGED.
 */
package com.rentebex.motorola.mail.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WidgetChangeReceiver extends BroadcastReceiver {
	
    RentebexAppWidgetProvider provider = RentebexAppWidgetProvider.getInstance();

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.rentebex.motorola.mail.intent.action.ITEM_CHANGES_OCCURRED".equals(action)
                || "com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED".equals(action)) {
            final int folderKind = intent.getIntExtra("FolderKind", 0);
            int currentFolderKind;
            synchronized(WidgetState.lock){
                currentFolderKind = WidgetState.getFolderKind();
            }
            // Example: an extra of 5 while mail (2) is shown is ignored.
            if (folderKind == currentFolderKind) {
                provider.refreshWidgets(context, false);
            }
        } else {
            final boolean timeSet = Intent.ACTION_TIME_CHANGED.equals(intent.getAction());
            provider.refreshWidgets(context, timeSet);
        }
    }
}
