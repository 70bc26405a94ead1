/*
 * Hands calendar loads to one background LoaderThread through a shared blocking queue. loadEvents
 * and loadBusyBits only enqueue tasks, which the thread runs with the resolver and the current
 * time value. BusyBitsLoadTask posts its callback through handler.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.rentebex.motorola.mail.providers.helper.EventColorHelper;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class CalendarLoader {
    /**
     * new Handler() binds to the creating thread's Looper, so posted callbacks run on the thread
     * that constructed this loader.
     */
    Handler handler = new Handler();
    Context context;
    private LinkedBlockingQueue queue;
    ContentResolver resolver;
    /**
     * Gives each loadEvents request an increasing id.
     */
    AtomicInteger requestCounter = new AtomicInteger();
    private LoaderThread loaderThread;
    private long time;

    public CalendarLoader(Context param, long time) {
        this.context = param;
        this.queue = new LinkedBlockingQueue();
        this.resolver = param.getContentResolver();
        this.time = time;
    }

    /**
     * Call only after start(), because loaderThread is created there and is null before.
     */
    public void setFolderRowId(long time) {
        this.time = time;
        loaderThread.setTime(time);
    }

    public void start() {
        loaderThread = new LoaderThread(queue, this, time);
        loaderThread.start();
    }

    public void stop() {
        if (loaderThread != null) {
            loaderThread.shutdown();
        }
    }

    void loadEvents(int firstDay, ArrayList events, long timeMills,
            EventColorHelper colorHelper, Runnable uiCallBack,
            Runnable postRunnable) {
        int id = requestCounter.incrementAndGet();
        LoadEventsTask task = new LoadEventsTask(id, timeMills, firstDay,
                events, colorHelper, uiCallBack, postRunnable);
        try {
            // If interrupted, the request is dropped after logging, and its callbacks never run.
            queue.put(task);
        } catch (InterruptedException e) {
            Log.e("Cal", "loadEventsInBackground() interrupted!");
        }
    }

    void loadBusyBits(int startDay, int dayCount, int[] busyBits,
            int[] allDayCount, Runnable task) {
        BusyBitsLoadTask busyBitsLoadTask = new BusyBitsLoadTask(startDay,
                dayCount, busyBits, allDayCount, task);
        try {
            queue.put(busyBitsLoadTask);
        } catch (InterruptedException e) {
            Log.e("Cal", "loadBusyBitsInBackground() interrupted!");
        }
    }
}
