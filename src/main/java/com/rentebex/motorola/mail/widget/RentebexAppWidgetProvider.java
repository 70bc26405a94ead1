/*
 * Turns widget broadcasts into render requests: onUpdate, the custom update alarm, tab-switch
 * intents and calls from WidgetChangeReceiver all funnel into updateWidgets. That method records
 * widget ids, stamps the time, holds a one-minute partial wake lock and starts
 * RentebexAppWidgetService to do the drawing. onEnabled and onDisabled switch WidgetChangeReceiver
 * on and off with the first and last widget, and onDisabled also cancels the alarm that
 * createUpdatePendingIntent describes.
 */
package com.rentebex.motorola.mail.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;

/**
 * Receives widget broadcasts and hands the rendering to RentebexAppWidgetService. All shared request
 * state lives in WidgetState and is touched under WidgetState.lock.
 */
public class RentebexAppWidgetProvider extends AppWidgetProvider {
	
	static final String CLASS_NAME = RentebexAppWidgetProvider.class.getName();
	/**
	 * Built from a fixed package string, so getComponentName returns it whatever context is
	 * passed.
	 */
	static final ComponentName COMPONENT_NAME = new ComponentName("com.rentebex.motorola.mail", CLASS_NAME);
	
	private static RentebexAppWidgetProvider instance;
	
	/**
	 * Lazily created under the class lock; WidgetChangeReceiver reaches refreshWidgets through
	 * this shared instance.
	 */
	public static synchronized RentebexAppWidgetProvider getInstance(){
		if (instance==null){
			instance = new RentebexAppWidgetProvider();
		}
		return instance;
	}
	
	@Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Broadcast fired by the alarm built by createUpdatePendingIntent; null ids mean every
        // widget is redrawn.
        if ("com.rentebex.motorola.mail.intent.action.APPWIDGET_UPDATE".equals(action)) {
            updateWidgets(context, null,  null, false);
        } else if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
            // An overloaded intent to change the folder kind
            String id = intent.getData().getSchemeSpecificPart();
            
            // Tab buttons send data such as "custom:4", whose scheme-specific part "4" becomes the
            // calendar kind; the text must be a decimal int.
            int folderKind = Integer.parseInt(id);
            
            synchronized(WidgetState.lock){
            	WidgetState.setFolderKind(folderKind);
            }
            
            updateWidgets(context, null, null, false);
        } else {
            super.onReceive(context, intent);
        }    
    }
	
    private void updateWidgets(Context context, int[] appWidgetIds, long[] folderIds, boolean timeSet) {
        synchronized (WidgetState.lock) {
            final long now = System.currentTimeMillis();
            // If this is a time change event, and we are within a minute of a prior update, skip it.
            if (timeSet && WidgetState.lastUpdateTime != -1 && Math.abs(now - WidgetState.lastUpdateTime) < 60000L) {
                return;
            }

            // A lock is created and acquired only when none is held; it is not reference counted
            // and times out after a minute, and WidgetState.reset releases it when the service
            // thread ends.
            if (WidgetState.wakeLock == null || !WidgetState.wakeLock.isHeld()) {
            	WidgetState.wakeLock = ((PowerManager)context.getSystemService(Context.POWER_SERVICE))
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, CLASS_NAME);
            	WidgetState.wakeLock.setReferenceCounted(false);
            	WidgetState.wakeLock.acquire(60000L); // one minute
            }

            WidgetState.lastUpdateTime = now;
            // Set before starting the service so its thread, or one already looping, sees that
            // another pass is due.
            WidgetState.updateRequested = true;
            WidgetState.addWidgetIds(appWidgetIds);
            WidgetState.addFolderIds(folderIds);
            context.startService(new Intent(context, RentebexAppWidgetService.class));
        }
    }
	
	@Override
	public void onEnabled(Context context) {
		// Enable the WidgetChangeReceiver.
		PackageManager manager = context.getPackageManager();
		ComponentName changeReceiver = new ComponentName(context, WidgetChangeReceiver.class);
		manager.setComponentEnabledSetting(changeReceiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}
	
	void refreshWidgets(Context context, boolean timeChange){
		// Skips the request entirely when no widget of this provider is placed.
		if (hasWidgets(context)){
			updateWidgets(context, null, null, timeChange);
		}
	}
	
	@Override
	public void onDisabled(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = createUpdatePendingIntent(context);
		// Cancels the pending update alarm, which matches because createUpdatePendingIntent
		// rebuilds the same intent with request code 0.
		am.cancel(pi);
		// Disable the Widget Change Receiver
		PackageManager manager = context.getPackageManager();
		ComponentName changeReceiver = new ComponentName(context, WidgetChangeReceiver.class);
		manager.setComponentEnabledSetting(changeReceiver, 
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		updateWidgets(context, appWidgetIds, null, false);
	}
	
	static ComponentName getComponentName(Context context){
		return COMPONENT_NAME;
	}
	
	private boolean hasWidgets(Context context){
		boolean hasWidgets = false;
		// A null context reports no widgets.
		if (context!=null){
			AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
			hasWidgets = widgetManager.getAppWidgetIds(getComponentName(context)).length > 0;
		}
		return hasWidgets;
	}
	
	public static PendingIntent createUpdatePendingIntent(Context context){
		Intent i = new Intent("com.rentebex.motorola.mail.intent.action.APPWIDGET_UPDATE");
		i.setComponent(new ComponentName(context, RentebexAppWidgetProvider.class));
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
		return pi;
	}
	
}
