/*
 * Runnable that writes a "service created" info entry to the event log, using the service as
 * context. SQLite disk I/O and full-storage errors are printed and swallowed, so run never throws
 * either one.
 */
package com.rentebex.motorola.mail.engine;

import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;

import com.rentebex.motorola.mail.provider.EventLog;

class ServiceCreatedLogTask
        implements Runnable
{
    final SyncEngineService service;

    ServiceCreatedLogTask(SyncEngineService service)
    {
        this.service = service;
    }

    @Override
    public void run()
    {
        try
        {
            EventLog.logInfo(this.service, SyncEngineService.TAG, "Service created - " + SyncEngineService.TAG);
        }
        catch (SQLiteDiskIOException e)
        {
            e.printStackTrace();
        }
        catch (SQLiteFullException e)
        {
            e.printStackTrace();
        }
    }
}
