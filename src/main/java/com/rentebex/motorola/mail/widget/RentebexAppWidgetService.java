/*
 * Draws the widget on a worker thread: onStart launches at most one thread, guarded by
 * WidgetState.threadRunning, and that thread takes WidgetState's pending request under the lock,
 * then renders outside it. Rendering picks a list builder from the folder kind, fills a
 * RemoteViews with rows, buttons and footer, lets the builder schedule its next update, and pushes
 * the views to the given widgets or to all of them.
 */
package com.rentebex.motorola.mail.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.widget.list.CalendarListBuilder;
import com.rentebex.motorola.mail.widget.list.ListWidgetBuilder;
import com.rentebex.motorola.mail.widget.list.MailListBuilder;
import com.rentebex.motorola.mail.widget.list.TasksListBuilder;

import java.util.Set;

public class RentebexAppWidgetService extends Service implements Runnable {
	private static String tag = RentebexAppWidgetService.class.getSimpleName();
	private static boolean debug = true;
	
    /**
     * Kind numbers also travel in tab-button data and the FolderKind extra, so they must match
     * what the builders and receivers send.
     */
    public static int CALENDAR_KIND = 4;
    public static int TASKS_KIND = 5;
    public static int MAIL_KIND = 2;
    public static int DEFAULT_KIND = MAIL_KIND;
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
        synchronized (WidgetState.lock) {
            if (!WidgetState.threadRunning) {
                if (debug) Log.d(tag, "no thread running, so starting new one");
                WidgetState.threadRunning = true;
                Thread thread = new Thread(this);
                thread.start();
            }
        }
	}
	
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void run() {
        // Loops until a pass finds no new request; clearing updateRequested before rendering means
        // a request arriving mid-render triggers one more pass.
        while (true) {
            final long lastUpdateTime;
            final int[] widgetIds;
            final Set folderIds;
            final int folderKind;
            synchronized (WidgetState.lock) {
                if (!WidgetState.updateRequested) {
                    if (debug) Log.d(tag, "no requested update or expired wakelock, bailing");
                    // Releases the wake lock and clears threadRunning under the lock, so the next
                    // onStart starts a fresh thread.
                    WidgetState.reset();
                    stopSelf();
                    return;
                } else {
                	WidgetState.updateRequested = false;
                    lastUpdateTime = WidgetState.lastUpdateTime;
                    widgetIds = WidgetState.takeWidgetIds();
                    folderIds = WidgetState.takeFolderIds();
                    folderKind = WidgetState.getFolderKind();
                }
            }

            if (debug) Log.d(tag, "processing requested update now=" + lastUpdateTime);
            updateWidgets(this, widgetIds, folderIds, lastUpdateTime, folderKind);
        }
    }

	private void updateWidgets(Context context, int[] widgetIds, Set folderIds, long now, int folderKind) {
	    final RemoteViews views = new RemoteViews(context.getPackageName(),
	            R.layout.app_widget);

	    ListWidgetBuilder builder = null;
	    try{
	    	builder = createBuilder(context, now, folderKind);
	    	if (builder==null){
	    		return;
	    	}
	    } catch (Exception e){
	    	// An unsupported kind makes createBuilder throw, and the widget is then left
	    	// unchanged.
	    	return;
	    }

	    builder.populate(views);
	    builder.bindButtons(views, folderKind);
	    // refresh lets the builder schedule its next update; the calendar builder sets a 15-minute
	    // alarm.
	    builder.refresh();

	    final AppWidgetManager manager = AppWidgetManager.getInstance(context);

	    // An empty array from takeWidgetIds, as after a null-id request, means all widgets of the
	    // provider are updated.
	    if (widgetIds != null && widgetIds.length > 0) {
	        // restrict the updates to the supplied widget
	        manager.updateAppWidget(widgetIds, views);
	    } else {
	        // update all widgets
	        manager.updateAppWidget(RentebexAppWidgetProvider.getComponentName(context), views);
	    }
	}
	
	private ListWidgetBuilder createBuilder(Context context, long now, int folderKind) throws Exception{
		ListWidgetBuilder builder;
		if (folderKind == MAIL_KIND){
			builder =  new MailListBuilder(context);
		} else if (folderKind == CALENDAR_KIND){
			builder = new CalendarListBuilder(context, now);
		} else if (folderKind == TASKS_KIND){
			builder = new TasksListBuilder(context);
		} else {
			throw new Exception("No Support this items");
		}
		return builder;
	}
}
