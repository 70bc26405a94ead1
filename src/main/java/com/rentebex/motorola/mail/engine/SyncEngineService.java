/*
 * Runs as a started service that hands each accepted start intent to a CommandHandler on a
 * background HandlerThread, holding a partial wake lock while work is queued. Static helpers start
 * the service with an action string. Per-account settings pick the sync method, and a weekly
 * schedule picks a mode for the current minute: 0 arms an alarm for the next scheduled slot, 1
 * starts ping, and 2 polls. scheduleNextSync reads that mode and either starts ping, syncs, or
 * arms the TRIGGER_WAKEUP alarm. lastSyncTimeMillis and the ping bounds are static, so all
 * instances share them.
 */
package com.rentebex.motorola.mail.engine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;

import com.rentebex.motorola.mail.engine.authenticator.EasSyncManagerService;
import com.rentebex.motorola.mail.provider.EventLog;
import com.rentebex.motorola.mail.provider.SyncDays;
import com.rentebex.motorola.mail.provider.SyncTimesContract;
import com.rentebex.motorola.mail.ui.ErrorMessages;

import java.util.Calendar;

import junit.framework.Assert;

public class SyncEngineService extends Service {
    static final String TAG;
    /**
     * Holds the wall-clock time of the last sync started here. It starts at 0, so the first
     * polling check always finds the interval elapsed.
     */
    static long lastSyncTimeMillis;
    /**
     * Clamp range, in seconds, used by setPingInterval. It is 60 to 1800 by default and changed
     * only through setPingIntervalBounds.
     */
    private static int maxPingInterval;
    private static int minPingInterval;
    private final IBinder binder;
    /**
     * Created in onCreate and nulled in onDestroy while onStart may still run, which is why each
     * use in onStart checks for null first.
     */
    private volatile CommandHandler handler;
    private volatile Looper looper;
    PowerManager.WakeLock wakeLock;

    static {
        TAG = SyncEngineService.class.getSimpleName();
        lastSyncTimeMillis = 0L;
        minPingInterval = 60;
        maxPingInterval = 1800;
    }

    public SyncEngineService() {
        this.binder = new SyncEngineBinder(this);
    }

    /**
     * Besides this service, also starts UpdateScreenOnOffService, and EasSyncManagerService when
     * checkSyncPolicy(true, 5) passes.
     */
    static void startSyncEngine(Context context) {
        Intent intent = new Intent(context, SyncEngineService.class);
        intent.setAction("com.rentebex.motorola.mail.intent.action.START_SYNC_ENGINE");
        context.startService(intent);
        context.startService(new Intent(context, UpdateScreenOnOffService.class));
        if (NotificationHelper.checkSyncPolicy(true, 5)) {
            context.startService(new Intent(context.getApplicationContext(), EasSyncManagerService.class));
        }

    }

    static void sendAction(Context context, String action) {
        Intent intent = new Intent(context, SyncEngineService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    static void restartSyncEngine(Context context) {
        Intent intent = new Intent(context, SyncEngineService.class);
        intent.setAction("com.rentebex.motorola.mail.intent.action.RESTART_SYNC_ENGINE");
        context.startService(intent);
    }

    static void stopSyncEngine(Context context) {
        Intent intent = new Intent(context, SyncEngineService.class);
        intent.setAction("com.rentebex.motorola.mail.intent.action.STOP_SYNC_ENGINE");
        context.startService(intent);
    }

    static int getSyncProfileId(Context context) {
        int profileId;
        try {
            profileId = AccountSettings.getInstance(context).getIntValue("sync_profile_id");
        } catch (IllegalStateException e) {
            // Falls back to profile 2 when account settings cannot be read.
            profileId = 2;
        } catch (AccountException e) {
            profileId = 2;
        }

        return profileId;
    }

    // Looks up the sync mode scheduled for the current day and minute of the day.
    static int getCurrentScheduleValue(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar fields 7, 11 and 12 are DAY_OF_WEEK, HOUR_OF_DAY and MINUTE, so 14:30 gives
        // minuteOfDay 870.
        int dayOfWeek = calendar.get(7);
        int minuteOfDay = calendar.get(11) * 60 + calendar.get(12);
        int value = 0;

        try {
            ContentResolver resolver = context.getContentResolver();
            int profileId = getSyncProfileId(context);
            value = SyncTimesContract.queryLastSyncMethod(resolver, SyncDays.findSyncDayId(resolver, profileId, dayOfWeek), minuteOfDay);
        } catch (IllegalStateException e) {
            EventLog.logError(context, TAG, e.toString());
            // A failed lookup yields 0, which callers handle like the alarm-at-next-slot mode.
            value = 0;
        }

        return value;
    }

    static int getSyncMethod(Context context) {
        // Starts at 1, and 600 and 1800 in the two getters below play the same role; these
        // defaults are returned only when settings throw.
        int syncMethod = 1;

        try {
            syncMethod = AccountSettings.getInstance(context).getIntValue("sync_method");
        } catch (IllegalStateException e) {
            EventLog.logError(context, TAG, e.toString());
        } catch (AccountException e) {
            EventLog.logError(context, TAG, e.toString());
        }

        return syncMethod;
    }

    static int getPingInterval(Context context) {
        int pingInterval = 600;

        try {
            pingInterval = AccountSettings.getInstance(context).getIntValue("ping_interval");
        } catch (IllegalStateException e) {
            EventLog.logError(context, TAG, e.toString());
        } catch (AccountException e) {
            EventLog.logError(context, TAG, e.toString());
        }

        return pingInterval;
    }

    static boolean setPingInterval(Context context, int interval) {
        // Zero or negative input returns false with nothing stored. Other values are clamped, e.g.
        // 1900 becomes 1800 and 30 becomes 60 with the default bounds.
        if (interval > 0) {
            if (interval > maxPingInterval) {
                interval = maxPingInterval;
            } else if (interval < minPingInterval) {
                interval = minPingInterval;
            }

            // An unchanged value skips the write and still reports success.
            if (getPingInterval(context) == interval) {
                return true;
            }

            try {
                return AccountSettings.getInstance(context).updateInt("ping_interval", interval);
            } catch (AccountException e) {
                EventLog.logError(context, TAG, e.toString());
            }
        }

        return false;
    }

    static boolean increasePingInterval(Context context) {
        // Steps by 120 seconds before clamping, e.g. 1750 becomes 1870 and is then stored as 1800.
        return setPingInterval(context, getPingInterval(context) + 120);
    }

    static boolean decreasePingInterval(Context context) {
        return setPingInterval(context, getPingInterval(context) - 120);
    }

    static void setPingIntervalBounds(int max, int min) {
        // A non-positive argument leaves its bound unchanged; nothing keeps min below max.
        if (max > 0) {
            maxPingInterval = max;
        }

        if (min > 0) {
            minPingInterval = min;
        }

    }

    static int getPollingInterval(Context context) {
        int pollingInterval = 1800;

        try {
            pollingInterval = AccountSettings.getInstance(context).getIntValue("polling_interval");
        } catch (IllegalStateException e) {
            EventLog.logError(context, TAG, e.toString());
        } catch (AccountException e) {
            EventLog.logError(context, TAG, e.toString());
        }

        return pollingInterval;
    }

    // Searches the rest of today, then the following days of the week (wrapping around), for the next scheduled sync.
    private static int getMinutesUntilNextSync(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int dayOfWeek = calendar.get(7);
        int hour = calendar.get(11);
        int minute = calendar.get(12);

        try {
            int minuteOfDay = hour * 60 + minute;
            ContentResolver resolver = context.getContentResolver();
            int profileId = getSyncProfileId(context);
            // A non-negative result means a slot remains later today.
            int minutes = SyncTimesContract.getMinutesUntilNextSync(resolver, SyncDays.findSyncDayId(resolver, profileId, dayOfWeek), minuteOfDay);
            if (minutes >= 0) {
                return minutes;
            }

            int day;
            for (day = dayOfWeek + 1; day <= 7; ++day) {
                minutes = SyncTimesContract.getMinutesUntilNextSync(resolver, SyncDays.findSyncDayId(resolver, profileId, day), 0);
                if (minutes >= 0) {
                    // Example: Tuesday (3) at 22:00 is minuteOfDay 1320; a slot 90 minutes into
                    // Thursday (5) gives 1 full day of 1440, plus 120 minutes to midnight, plus
                    // 90, for 1650.
                    return (day - dayOfWeek - 1) * 1440 + (1440 - minuteOfDay) + minutes;
                }
            }

            for (day = 1; day <= dayOfWeek; ++day) {
                minutes = SyncTimesContract.getMinutesUntilNextSync(resolver, SyncDays.findSyncDayId(resolver, profileId, day), 0);
                if (minutes >= 0) {
                    // Wrapping past Saturday: after the decrement, day counts the full days from
                    // Sunday before the found day. On Friday (6) at 22:00, a Monday (2) slot gives
                    // 1440 + 1440 + 120 + minutes, covering Saturday, Sunday and the rest of
                    // Friday.
                    day += -1;
                    return day * 1440 + (7 - dayOfWeek) * 1440 + (1440 - minuteOfDay) + minutes;
                }
            }
        } catch (IllegalStateException e) {
            EventLog.logError(context, TAG, e.toString());
        }

        // -1 means no slot anywhere in the week or a failed lookup.
        return -1;
    }

    private void scheduleWakeup(int seconds) {
        // Zero or negative means wait for the next scheduled slot; if none exists, -1 minutes
        // becomes -60 seconds and no alarm is set.
        if (seconds <= 0) {
            seconds = getMinutesUntilNextSync(this) * 60;
        }

        Intent intent = new Intent(this, SyncEngineService.class);
        intent.setAction("com.rentebex.motorola.mail.intent.action.TRIGGER_WAKEUP");
        AlarmManager alarmManager = (AlarmManager)this.getSystemService("alarm");
        // Cancelling first keeps at most one pending TRIGGER_WAKEUP alarm; the PendingIntent
        // matches because action, target class and request code 0 are the same.
        alarmManager.cancel(PendingIntent.getService(this, 0, intent, 0));
        if (seconds > 0) {
            seconds = seconds * 1000;
            // Type 2 is ELAPSED_REALTIME_WAKEUP, so the delay counts from boot time and the alarm
            // wakes the device.
            alarmManager.set(2, SystemClock.elapsedRealtime() + (long)seconds, PendingIntent.getService(this, 0, intent, 0));
        }

    }

    private void cancelWakeup() {
        Intent intent = new Intent(this, SyncEngineService.class);
        intent.setAction("com.rentebex.motorola.mail.intent.action.TRIGGER_WAKEUP");
        AlarmManager alarmManager = (AlarmManager)this.getSystemService("alarm");
        alarmManager.cancel(PendingIntent.getService(this, 0, intent, 0));
    }

    private void startPing() {
        try {
            AccountSettings accountManager = AccountSettings.getInstance(this);
            boolean manualSyncWhenRoaming = accountManager.getBooleanValue("require_manual_sync_when_roaming");
            boolean enabledInRoaming = accountManager.getIntValue("enable_profile_in_roaming") != 0;
            // Proceeds when not roaming, or when roaming is allowed: manual sync is not required
            // and the profile is enabled in roaming.
            if (!manualSyncWhenRoaming && enabledInRoaming || !NotificationHelper.isRoaming(this)) {
                SyncControllerService.startWithAction(this, "com.rentebex.motorola.mail.intent.action.START_PING", "SyncEngineService.startPingFolders");
            }
        } catch (AccountException e) {
            EventLog.logError(this, TAG, e.toString());
        } catch (IllegalStateException e) {
            EventLog.logError(this, TAG, e.toString());
        }

    }

    private void clearWakeup() {
        this.cancelWakeup();
    }

    private void syncAllSyncFolders() {
        try {
            AccountSettings accountManager = AccountSettings.getInstance(this);
            boolean manualSyncWhenRoaming = accountManager.getBooleanValue("require_manual_sync_when_roaming");
            boolean enabledInRoaming = accountManager.getIntValue("enable_profile_in_roaming") != 0;
            if (!manualSyncWhenRoaming && enabledInRoaming || !NotificationHelper.isRoaming(this)) {
                // RunImmediately is set so the controller syncs now rather than queueing.
                Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS");
                intent.putExtra("RunImmediately", true);
                SyncControllerService.startWithIntent(this, intent, "SyncEngineService.syncAllSyncFolders");
            }
        } catch (AccountException e) {
            EventLog.logError(this, TAG, e.toString());
        } catch (IllegalStateException e) {
            EventLog.logError(this, TAG, e.toString());
        }

    }

    void onLegacyImportRequest(Intent intent, int startId) {
        this.startLegacyAccountImport();
    }

    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    public void onCreate() {
        // Priority 10 is background priority; all command work runs on this looper, off the main
        // thread.
        HandlerThread thread = new HandlerThread(TAG, 10);
        thread.start();
        this.looper = thread.getLooper();
        this.handler = new CommandHandler(this, this.looper);
        PowerManager powerManager = (PowerManager)this.getSystemService("power");
        // Level 1 is a partial wake lock, and with reference counting off, one release frees it
        // however many times onStart acquired it.
        this.wakeLock = powerManager.newWakeLock(1, TAG);
        this.wakeLock.setReferenceCounted(false);
        this.setForeground(true);

        // Clears downloading and sync-marked flags before any command runs.
        MailSyncDatabase.resetDownloadingStatus(this);
        MailSyncDatabase.resetSyncMarkedStatus(this);

        if (AccountSettings.hasDefaultAccount(this)) {
            NotificationHelper.initialize(this);
        }

        // The upgrade intent goes through the same handler with arg1 0, since no start request
        // backs it, and is delayed by one second.
        if(NotificationHelper.checkSyncPolicy(true, 5) && NotificationHelper.needsUpgrade(this)) {
            Message message = this.handler.obtainMessage();
            message.arg1 = 0;
            message.obj = new Intent("com.rentebex.motorola.mail.intent.action.UPGRADE_ACCOUNT");
            this.handler.sendMessageDelayed(message, 1000L);
        }

        this.handler.post(new ServiceCreatedLogTask(this));
    }

    private void startLegacyAccountImport() {
        (new SyncStartThread(this, "LegacyAccountImport")).start();
    }

    public void onDestroy() {
        // The handler is nulled before the looper quits so onStart stops posting to it.
        this.handler = null;
        this.looper.quit();
        if (AccountSettings.hasDefaultAccount(this)) {
            // With scheduled sync active, an alarm is re-armed so syncing resumes: at the next
            // slot in mode 0, otherwise after 600 seconds.
            if (NotificationHelper.isNetworkAlive(this) && getSyncMethod(this) == 1) {
                if (getCurrentScheduleValue(this) == 0) {
                    this.scheduleWakeup(-1);
                } else {
                    this.scheduleWakeup(600);
                }
            }
        } else {
            NotificationHelper.clearNotifications(this);
        }

        if (this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }

        // Marks the network state as down with -1 after teardown.
        IntentReceiver.setNetworkState(false, -1);
        EventLog.logInfo(this, TAG, "Service destroyed - " + TAG);
    }

    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            boolean cannotStart = false;
            String action = intent.getAction();
            if (this.handler != null) {
                // The start is logged even when it is refused below.
                this.handler.post(new ServiceStartedLogTask(this, action));
            }

            // Low storage, no account or no network refuses the start; stopSelf(startId) stops the
            // service only if no newer start request has arrived.
            if (IntentReceiver.storageLow) {
                EventLog.logWarning(this, TAG, "Cannot start service - Available storage is too low.");
                cannotStart = true;
            } else if (!AccountSettings.hasDefaultAccount(this)) {
                EventLog.logWarning(this, TAG, "Cannot start service - No activated account found.");
                cannotStart = true;
            } else if (!NotificationHelper.isNetworkAlive(this)) {
                EventLog.logWarning(this, TAG, "Cannot start service - Network is not alive.");
                cannotStart = true;
            }

            if (cannotStart) {
                this.cancelWakeup();
                this.stopSelf(startId);
            } else {
                // Acquired before queueing so the device stays awake until the handler runs the
                // intent.
                if (!this.wakeLock.isHeld()) {
                    this.wakeLock.acquire();
                }

                if (this.handler != null) {
                    Message message = this.handler.obtainMessage();
                    // arg1 carries startId with the intent so the command can be tied to this
                    // start request.
                    message.arg1 = startId;
                    message.obj = intent;
                    this.handler.sendMessage(message);
                }
            }
        }

    }

    final void onActionStartSyncEngine(Intent intent, int startId) {
        try {
            MailSyncDatabase folderHelper = AccountSettings.getInstance(this).getDbHelper().getFolderHelper();
            MailSyncDatabase.resetDownloadingStatus(this);
            MailSyncDatabase.resetSyncMarkedStatus(this);
            // With no folders stored, a full sync is requested before anything else.
            int folderCount = folderHelper.countFolders();

            if(folderCount <= 0) {
                EventLog.logWarning(this, TAG, "Oops! 0 folders exists. FullSync...");
                SyncControllerService.runFullSync(this, "SyncEngineStarter");
            }
        } catch (AccountException e) {
            EventLog.logError(this, TAG, e.toString());
        } catch (ServiceException e) {
            EventLog.logError(this, TAG, e.toString());
        }

        int syncMethod = getSyncMethod(this);
        // Pending requests run unless scheduled sync is on and the current mode is polling, since
        // polling syncs in scheduleNextSync.
        if(syncMethod != 1 || getCurrentScheduleValue(this) != 2) {
            SyncControllerService.startWithAction(this, "com.rentebex.motorola.mail.intent.action.RUN_PENDING_REQUESTS", "SyncEngineService.onActionStartSyncEngine");
        }

        if (syncMethod == 1) {
            if(getCurrentScheduleValue(this) != 0) {
                this.scheduleNextSync(intent, startId);
            }
        } else {
            // Any sync method other than 1 must be 0; junit's Assert throws AssertionFailedError
            // otherwise.
            Assert.assertEquals(syncMethod, 0);
        }

    }

    final void onActionRestartSyncEngine(Intent intent, int startId) {
        // Clears the alarm before pending requests run and the schedule is re-read.
        this.clearWakeup();
        SyncControllerService.startWithAction(this, "com.rentebex.motorola.mail.intent.action.RUN_PENDING_REQUESTS", "SyncEngineService.onActionRestartSyncEngine");
        int syncMethod = getSyncMethod(this);
        if (syncMethod == 1) {
            this.scheduleNextSync(intent, startId);
        } else {
            Assert.assertEquals(syncMethod, 0);
        }

    }

    final void onActionSync(Intent intent, int startId) {
        this.syncAllSyncFolders();
        // The time is recorded after the sync is triggered, so the next polling check measures
        // from here.
        lastSyncTimeMillis = System.currentTimeMillis();
        this.scheduleNextSync(intent, startId);
    }

    final void onActionStop(Intent intent, int startId) {
        this.clearWakeup();
    }

    final void onActionUpdateInterval(Intent intent, int startId) {
        ContentResolver resolver = this.getContentResolver();
        int errorStatus = ErrorMessages.getErrorStatus(resolver, 2);
        // With error status 4, the wait is the time to the next slot, capped at 2160 seconds, and
        // also used when no slot exists; every other status waits 2160 seconds.
        if (errorStatus == 4) {
            int seconds = getMinutesUntilNextSync(this) * 60;
            if (seconds > 2160 || seconds <= 0) {
                seconds = 2160;
            }

            this.scheduleWakeup(seconds);
        } else {
            this.scheduleWakeup(2160);
        }

    }

    final void onActionSyncMethodChanged(Intent intent, int startId) {
        this.cancelWakeup();
        // In ping mode, startPing replaces any alarm; other modes go through scheduleNextSync.
        if (getCurrentScheduleValue(this) == 1) {
            this.startPing();
        } else {
            this.scheduleNextSync(intent, startId);
        }

    }

    final void scheduleNextSync(Intent intent, int startId) {
        switch(getCurrentScheduleValue(this)) {
            case 0:
                this.scheduleWakeup(0);
                break;
            case 1:
                // Ping replaces alarm-driven sync, so any pending wakeup is dropped first.
                this.cancelWakeup();
                this.startPing();
                break;
            case 2:
                // Polling: sync now if the polling interval has elapsed, otherwise wait for the remainder.
                long now = System.currentTimeMillis();
                int pollingInterval = getPollingInterval(this);
                // Example: with an interval of 1800 s and a last sync 600 s ago, nothing syncs now
                // and pollingInterval becomes the remaining 1200.
                if ((long)pollingInterval * 1000L <= now - lastSyncTimeMillis) {
                    this.syncAllSyncFolders();
                    lastSyncTimeMillis = System.currentTimeMillis();
                } else {
                    pollingInterval = (int)((long)pollingInterval - (now - lastSyncTimeMillis) / 1000L);
                }

                byte secondsPerMinute = 60;
                int secondsUntilNextSync = getMinutesUntilNextSync(this) * secondsPerMinute;
                // With no scheduled slot the polling interval alone sets the alarm; otherwise the
                // earlier of the two wins, e.g. min(1200, 900) is 900.
                if (secondsUntilNextSync < 0) {
                    this.scheduleWakeup(pollingInterval);
                } else {
                    pollingInterval = Math.min(pollingInterval, secondsUntilNextSync);
                    this.scheduleWakeup(pollingInterval);
                }
            default:
        }
    }
}
