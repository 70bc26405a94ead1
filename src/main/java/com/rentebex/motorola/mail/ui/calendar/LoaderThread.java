/*
 * Background thread that runs CalendarLoader tasks one at a time at background priority. Each task
 * gets the time value, which setTime can update. The thread stops when the task it ends up with is
 * a QuitTask.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.os.Process;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

class LoaderThread extends Thread {
    LinkedBlockingQueue queue;
    CalendarLoader loader;
    long time;

    public LoaderThread(LinkedBlockingQueue lQueue, CalendarLoader lLoader,
            long time) {
        this.queue = lQueue;
        this.loader = lLoader;
        this.time = time;
    }

    // Queues a quit marker that ends run().
    public void shutdown() {
        // A quit task queued behind others causes them all to be skipped. The thread exits once
        // the quit task is the last one drained.
        try {
            queue.put(new QuitTask());
        } catch (InterruptedException e) {
            Log.e("Cal", "LoaderThread.shutdown() interrupted!");
        }
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        while (true) {
            try {
                // Only the newest queued task is processed; older ones are skipped.
                LoaderTask task = (LoaderTask) this.queue.take();
                // For example, with tasks A, B and C queued, A and B get skipRequest and only C is
                // processed.
                while (!this.queue.isEmpty()) {
                    task.skipRequest(this.loader, this.time);
                    task = (LoaderTask) this.queue.take();
                }

                if (task instanceof QuitTask) {
                    return;
                }
                task.processRequest(this.loader, this.time);
            } catch (InterruptedException e) {
                Log.e("Cal", "background LoaderThread interrupted!");
            }
        }
    }

    public void setTime(long t) {
        time = t;
    }
}
