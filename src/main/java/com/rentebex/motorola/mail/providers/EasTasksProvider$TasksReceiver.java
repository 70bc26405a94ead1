/*
 * Broadcast receiver owned by EasTasksProvider that turns clock, storage, alarm-schedule and
 * item-change broadcasts into calls to that provider's startAlarmCheck, so reminder alarms are
 * rescheduled; the provider passed to the constructor is the one every branch calls.
 */
package com.rentebex.motorola.mail.providers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EasTasksProvider$TasksReceiver extends BroadcastReceiver
{
	public EasTasksProvider$TasksReceiver(EasTasksProvider receiver) {
	super();
	provider = receiver;
	}
	
	final EasTasksProvider provider;
    
   @Override
   public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if ("android.intent.action.TIMEZONE_CHANGED".equals(action)) {
			EasTasksProvider easTasksProvider = provider;
			easTasksProvider.startAlarmCheck();
		} 
		else if ("android.intent.action.DEVICE_STORAGE_OK".equals(action)) {
			provider.startAlarmCheck();
		}
		else if ("android.intent.action.TIME_SET".equals(action)) {
			EasTasksProvider easTasksProvider = provider;
			easTasksProvider.startAlarmCheck();
		}
		else if ("com.rentebex.motorola.mail.intent.action.TASKS_ALRAM_SCHEDULE".equals(action)) {
				provider.startAlarmCheck();
		}

		else if ("com.rentebex.motorola.mail.intent.action.ITEM_CHANGES_OCCURRED".equals(action)) {
			
			int folderKind = intent.getIntExtra("FolderKind", 0);
			int adds = intent.getIntExtra("nAddedItems", 0);
			int updates = intent.getIntExtra("nUpdatedItems", 0);
			int removes = intent.getIntExtra("nDeletedItems", 0);
			
			// Only changes to folder kind 5 trigger a recheck, the kind the tasks provider puts on
			// its own COMMAND_QUEUED broadcasts. They also need the three counts to sum above
			// zero, e.g. 0 added, 2 updated and 0 deleted gives 2, and a missing extra counts as
			// 0.
			if (folderKind == 5 && (adds+updates+removes) > 0) {
			
				provider.startAlarmCheck();
			}
		}
	}
}
