/*
 * Loads six weeks of event instances for a month grid in two phases. processRequest runs on the
 * loader thread: it drops itself if a newer request id has been issued, fills the private loaded
 * list from the provider, then posts itself to the loader's handler. run then executes on that
 * handler's thread, replaces the caller-owned events list, and calls the UI callback and post
 * runnable in that order. The events list is shared with the view that draws it, so it is changed
 * only inside run. Each instance is meant to be processed once, because loaded is never cleared.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.database.Cursor;
import android.net.Uri;

import com.rentebex.motorola.mail.providers.calendar.EventInstances;
import com.rentebex.motorola.mail.providers.helper.EventColorHelper;

import java.util.ArrayList;

/**
 * Reads the event instances of six weeks from startMillis (Julian day firstDay on) for the
 * loader's calendar folder. The list is replaced on the loader's thread, then the UI callback and
 * the post runnable run there. A request that is no longer the newest is dropped.
 */
class LoadEventsTask implements LoaderTask, Runnable {
    /**
     * Six rows of seven days, the size of the month grid.
     */
    static final int DAYS = 42;
    /**
     * Column order fixes the cursor indexes read in processRequest: 0 id, 1 title, 2 and 3 UTC
     * begin and end, 4 and 5 Julian days, 6 all-day flag, 7 folder row id.
     */
    private static final String[] PROJECTION = new String[] {
            "event_id", "title", "utc_begin", "utc_end", "start_day", "end_day", "allday", "folder_rowid",
    };

    /** One instance of an event. */
    static class Event {
        long id;
        String title;
        long begin;
        long end;
        int startDay;
        int endDay;
        boolean allDay;
        int color;
    }

    final int id;
    final long startMillis;
    final int firstDay;
    final ArrayList events;
    final EventColorHelper colorHelper;
    final Runnable uiCallback;
    final Runnable postRunnable;
    /**
     * Filled on the loader thread and read only in run, so the shared events list never holds a
     * half-loaded result.
     */
    private final ArrayList loaded = new ArrayList();

    LoadEventsTask(int id, long startMillis, int firstDay, ArrayList events, EventColorHelper colorHelper,
            Runnable uiCallback, Runnable postRunnable) {
        this.id = id;
        this.startMillis = startMillis;
        this.firstDay = firstDay;
        this.events = events;
        this.colorHelper = colorHelper;
        this.uiCallback = uiCallback;
        this.postRunnable = postRunnable;
    }

    @Override
    public void processRequest(CalendarLoader loader, long folderRowId) {
        // id was taken from requestCounter when the request was made; if the counter has moved on,
        // a newer request exists and this one neither queries nor posts.
        if (id != loader.requestCounter.get()) {
            return;
        }
        // Colours are loaded before the loop because getColor is called once per row.
        colorHelper.load(loader.resolver);
        // DAYS is an int, but multiplying by the long constant keeps the product in long: 42 *
        // 86400000 = 3,628,800,000 ms, beyond the int range.
        long endMillis = startMillis + DAYS * 86400000L;
        Uri uri = Uri.withAppendedPath(EventInstances.CONTENT_URI, startMillis + "/" + endMillis + "/" + folderRowId);
        // Sorted by start day, all-day events first within a day, then by start time, which
        // decides the order in which a day's bars are drawn.
        Cursor c = loader.resolver.query(uri, PROJECTION, null, null, "start_day ASC, allday DESC, utc_begin ASC");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    Event e = new Event();
                    e.id = c.getLong(0);
                    e.title = c.getString(1);
                    e.begin = c.getLong(2);
                    e.end = c.getLong(3);
                    e.startDay = c.getInt(4);
                    e.endDay = c.getInt(5);
                    e.allDay = c.getInt(6) != 0;
                    // The colour comes from the instance's folder row id, so events from different
                    // calendars get their own colours.
                    e.color = colorHelper.getColor(loader.resolver, c.getLong(7));
                    loaded.add(e);
                }
            } finally {
                c.close();
            }
        }
        // Hands the result to the handler's thread; run does the list swap there.
        loader.handler.post(this);
    }

    /**
     * Nothing was loaded for a skipped request, so there is nothing to release or report.
     */
    @Override
    public void skipRequest(CalendarLoader loader, long folderRowId) {
    }

    @Override
    public void run() {
        // clear then addAll keeps the same list object, so holders of the reference, such as the
        // month view, see the new contents.
        events.clear();
        events.addAll(loaded);
        if (uiCallback != null) {
            uiCallback.run();
        }
        if (postRunnable != null) {
            postRunnable.run();
        }
    }
}
