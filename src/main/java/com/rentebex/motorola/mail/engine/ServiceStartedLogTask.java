/*
 * Runnable that writes a "service started" info entry with the given start reason to the event
 * log, using the service as context. SQLite disk I/O and full-storage errors are printed and
 * swallowed, so run never throws either one.
 */
package com.rentebex.motorola.mail.engine;

import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;

import com.rentebex.motorola.mail.provider.EventLog;

class ServiceStartedLogTask
        implements Runnable
{
    final SyncEngineService service;
    final String startReason;

    ServiceStartedLogTask(SyncEngineService service, String startReason)
    {
        this.service = service;
        this.startReason = startReason;
    }

    @Override
    public void run()
    {
        try
        {
            EventLog.logInfo(this.service, SyncEngineService.TAG, "Service started... " + this.startReason);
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
