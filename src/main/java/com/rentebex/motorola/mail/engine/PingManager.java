/*
 * Coordinates one push ping request for the whole process through static state: the current
 * PingRequest, a cancel flag, failure counters and a retry heartbeat. doPing builds a PingFolder
 * per auto-sync folder, stamps each folder's attempt time and starts the request, and
 * pingSynchronized runs doPing under the shared lock. stopPing and cancelPing clear the request
 * under that lock. startDelayedPing runs PingDelayTask on a new thread that interruptPing can cut
 * short.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersionException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.activesync.ping.FolderClass;
import com.rentebex.motorola.mail.engine.protocol.activesync.ping.HeartbeatInterval;
import com.rentebex.motorola.mail.engine.protocol.activesync.ping.PingFolder;
import com.rentebex.motorola.mail.engine.protocol.activesync.ping.PingFolderList;
import com.rentebex.motorola.mail.engine.protocol.activesync.ping.PingParameters;
import com.rentebex.motorola.mail.engine.protocol.activesync.ping.ServerId;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncKeyElement;
import com.rentebex.motorola.mail.engine.request2.Comparer;
import com.rentebex.motorola.mail.engine.request2.ErrorHandler;
import com.rentebex.motorola.mail.engine.request2.PingRequest;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.provider.EventLog;
import com.rentebex.motorola.mail.provider.MailProviderUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.net.ssl.SSLException;

import junit.framework.Assert;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

public final class PingManager {

    static final String tag = PingManager.class.getSimpleName();

    // *************************************
    // * Ping
    // *************************************

    private static PingRequest currentPing = null;
    /**
     * Set when cancelPing aborts a request and cleared each time doPing builds a new one; it is
     * read under the lock.
     */
    private static boolean pingCancelled = false;
    /**
     * Passed to getConnectionProperties when the request is built. doPing's finally block resets
     * it after every attempt that gets past the account lookup.
     */
    private static boolean pingInProgress = false;
    /**
     * recordFailure reports the limit as passed once failureCount exceeds maxFailures; with
     * maxFailures at 0, the first counted failure already exceeds it.
     */
    private static int failureCount = 0;
    private static int maxFailures = 0;

    /**
     * Guards currentPing and pingCancelled; pingSynchronized holds it for the whole of doPing.
     */
    private static final Object lock = new Object();

    // Delay operation
    private static boolean delayCancelled = false;
    /**
     * Sleep length for PingDelayTask. computeHeartbeat sets it, interruptPing puts it back to 1,
     * and resetFailures sets it to 600.
     */
    private static int heartbeatSeconds = 1;

    private static Thread pingThread = null;

    private final Context context;
    private final Comparer pingConfig;

    private final ErrorHandler accountSource;

    // *************************************
    // * Core Methods
    // *************************************

    public PingManager(Context context, Comparer pingConfig, ErrorHandler accountSource) {
        this.context = context;
        this.pingConfig = pingConfig;
        this.accountSource = accountSource;
    }

    static boolean isDelayCancelled() {
        return delayCancelled;
    }

    private static void clearDelayCancel() {
        delayCancelled = false;
    }

    static void resetDelayFlag() {
        delayCancelled = false;
    }

    static int getHeartbeatSeconds() {
        return heartbeatSeconds;
    }

    private static void setPingThread(Thread thread) {
        pingThread = thread;
    }

    /**
     * A running delay thread is interrupted, which makes PingDelayTask skip the resume. Otherwise
     * delayCancelled is set, and a task that has not yet read it skips its sleep and resumes at
     * once.
     */
    static void interruptPing() {
        if (pingThread != null && pingThread.isAlive()) {
            pingThread.interrupt();
        } else {
            delayCancelled = true;
        }

        // Restore the heartbeat second option
        heartbeatSeconds = 1;
    }

    /**
     * Above 9 failures gives 600 seconds, 7 to 9 gives 60 and 4 to 6 gives 12; otherwise the
     * 5-second floor applies. For example, 5 failures give 12.
     */
    private static void computeHeartbeat() {
        if (failureCount > 9) {
            heartbeatSeconds = 600; // 10 minutes
        } else if (failureCount > 6) {
            heartbeatSeconds = 60; // 1 minute
        } else if (failureCount > 3) {
            heartbeatSeconds = 12;
        } else {
            heartbeatSeconds = 3;
        }

        // Never less than 5 seconds
        heartbeatSeconds = (heartbeatSeconds >= 5 ? heartbeatSeconds : 5);
    }

    /**
     * The cancel flag is cleared first so that an earlier interrupt does not affect this delay.
     * The thread is recorded before start so interruptPing can reach it.
     */
    static void startDelayedPing(Context context) {
        clearDelayCancel();
        computeHeartbeat();

        Thread thread = new Thread(new PingDelayTask(context));
        setPingThread(thread);
        thread.start();
    }

    static boolean isPingActive() {
        synchronized (lock) {
            return (currentPing != null);
        }
    }
    
    static boolean isPingCancelled() {
        synchronized (lock) {
            return pingCancelled;
        }
    }

    static void setPingInProgress(boolean inProgress) {
        pingInProgress = inProgress;
    }

    static int getFailureCount() {
        return failureCount;
    }

    /**
     * Passing false only re-checks the limit without counting a new failure.
     */
    static boolean recordFailure(boolean firstFailure) {
        if (firstFailure) {
            failureCount++;
        }

        return (failureCount > maxFailures);
    }

    /**
     * Zeroes both counters and sets the heartbeat to 600 seconds; stopPing applies it when reset
     * is true.
     */
    static void resetFailures() {
        maxFailures = 0;
        failureCount = 0;
        heartbeatSeconds = 600;
    }

    /**
     * Drops the request reference without aborting it, unlike cancelPing, and returns true only if
     * a request was held.
     */
    static boolean stopPing(Context context, boolean reset) {
        boolean stopped = false;

        synchronized (lock) {
            if (currentPing != null) {
                currentPing = null;
                if (reset) {
                    resetFailures();
                }
                stopped = true;
            }
        }
        return stopped;
    }

    /**
     * Aborting, flagging and clearing all happen inside the lock, so pingSynchronized cannot start
     * a new request between these steps. Returns false when nothing was running.
     */
    static boolean cancelPing(Context context) {
        boolean cancelled = false;

        synchronized (lock) {
            if (currentPing != null) {
                cancelled = true;
                pingCancelled = true;
                currentPing.abort();

                currentPing = null;
                
                EventLog.logWarning(context, tag, "Ping has been canceled");
            }
        }
        return cancelled;
    }

    int pingSynchronized() {
        synchronized (lock) {
            return doPing();
        }
    }

    /**
     * Sends a ping request for the synchronizable folders.
     * 
     * @return 1 if a ping request is already running, has been started or
     *         there is no folder to ping; otherwise the HTTP status code or
     *         a negative error code.
     */
    int doPing() {
        int statusCode = 1;

        if (currentPing != null) {
            // A ping request is now in progress
            statusCode = 1;
        } else {
            AccountSettings settings;
            MailSyncDatabase dbAdapter;

            try {
                settings = AccountSettings.getInstance(context);
                dbAdapter = settings.getDbHelper().getFolderHelper();
            } catch (AccountNotFoundException e) {
                EventLog.logError(context, tag, e.toString());
                // -102 and -103 separate a missing account from a mailbox that is not ready, and
                // both return before any folder is touched.
                return -102;
            } catch (MailboxNotReadyException e) {
                EventLog.logError(context, tag, e.toString());
                return -103;
            }

            try {
                PingFolder[] pingFolderArray;

                // Construct folder List
                ContentResolver resolver = context.getContentResolver();

                String[] columns = new String[] {
                        "folder_id", "folder_type", "folder_kind"
                };

                // Ping on syncable folder only
                ArrayList syncableFolders = ContentHelper.getAutoSyncFolderValues(resolver,
                        columns, true);
                // A null or empty folder list is logged and returns 1, so no request starts and
                // callers see no error code.
                if (syncableFolders != null && syncableFolders.size() > 0) {
                    pingFolderArray = new PingFolder[syncableFolders.size()];
                    // Folder list
                    int n = 0;

                    for (Iterator iterator = syncableFolders.iterator(); iterator.hasNext();) {

                        ContentValues values = (ContentValues)iterator.next();

                        String folderId = values.getAsString("folder_id");
                        int folderType = values.getAsInteger("folder_type");
                        int folderKind = values.getAsInteger("folder_kind");

                        ContentValues cv = new ContentValues();

                        // Record the attempt on this folder
                        cv.put("attempt_date", System.currentTimeMillis());
                        // The attempt time is written before the assertion and sync-key checks, so
                        // it is recorded even if a later step throws.
                        resolver.update(MailProviderUtils.getFolderUri(folderKind), cv,
                                "folder_id=?", new String[] {
                                    folderId
                                });

                        // Only synchronizable folders are pinged
                        Assert.assertTrue(tag
                                + " should be used for the synchronizable folder only.",
                                ContentHelper.isFolderKindSyncable(folderType));

                        String key = dbAdapter.getFolderSyncKey(folderKind, folderId);
                        SyncKeyElement syncKey = SyncKeyElement.of(key);

                        // Initialize folders that still need their first sync
                        if (FolderSync.needsInitialSync(syncKey)) {
                            FolderSync.initializeFolder(context, folderKind, folderId);
                        }

                        FolderClass xclass = FolderClass.fromType(folderType);
                        ServerId serverId = new ServerId(folderId);

                        pingFolderArray[n++] = new PingFolder(serverId, xclass);
                    }

                } else {
                    EventLog.logError(context, tag, "No Ping folder found!");
                    return statusCode;
                }

                int heartbeat = SyncEngineService.getPingInterval(context);

                HeartbeatInterval duration = new HeartbeatInterval(heartbeat);
                PingFolderList folderList = new PingFolderList(pingFolderArray);

                PingParameters param = new PingParameters(duration, folderList);

                // currentPing is set before start so that isPingActive, stopPing and cancelPing
                // see the running request; pingCancelled is cleared for it.
                currentPing = new PingRequest(context,
                        settings.getConnectionProperties(pingInProgress), param);
                pingCancelled = false;

                if (currentPing != null) {
                    // Send the ping request
                    currentPing.start(pingConfig, accountSource);
                }
                statusCode = 1;

                EventLog.logInfo(context, tag, "Ping has started - failure: " + getFailureCount()
                        + ", heartbeat: " + heartbeat);

            } catch (IllegalStateException e) {
                // Each caught exception has its own code: 0 for IllegalStateException, -5 for
                // protocol version, -8 for provisioning and -999 for a request failure.
                statusCode = 0;
                EventLog.logError(context, tag, e.toString());

            } catch (ProtocolVersionException e) {
                statusCode = -5;
                EventLog.logError(context, tag, e.toString());

            } catch (ProvisionException e) {
                statusCode = -8;
                EventLog.logError(context, tag, e.toString());

            } catch (RequestException e) {
                statusCode = -999;
                EventLog.logError(context, tag, e.toString());

            } finally {
                // For any code other than 1 or 2 the reference is dropped, so the next doPing can
                // start a new request.
                if (currentPing != null // Cancel the flag after OOM, too
                        && (statusCode != 1 && statusCode != 2)) {
                    currentPing = null;
                }
                pingInProgress = false;
            }
        }
        return statusCode;
    }
}
