package com.rentebex.motorola.mail.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;

import com.rentebex.motorola.mail.engine.authenticator.EasAccountAuthenticator;
import com.rentebex.motorola.mail.engine.provision.PolicyManager;
import com.rentebex.motorola.mail.paypal.util.PayPalUseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the system's part around the app for the engine tests: the account service that knows the
 * app's authenticator and hands it addAccount (AccountService, in robolectric.properties), the contacts provider, and the running of each service the app starts. The
 * account is made as the setup screens make it, through SyncStarter.
 */
public final class EngineRig {
    public final Context context = RuntimeEnvironment.getApplication();
    private final List<Message> messages = new ArrayList<Message>();
    private final Map<String, ServiceController<?>> services = new HashMap<String, ServiceController<?>>();
    private int startId;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
        }
    };

    /** deviceId keeps each test class's sync state on the server apart. */
    public EngineRig(String deviceId) {
        // each test starts as a new process would, with no account loaded
        AccountSettings.clearInstance();
        ReflectionHelpers.setStaticField(PolicyManager.class, "instance", null);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        shadowOf(AccountManager.get(context)).addAuthenticator("com.rentebex.motorola.mail");
        Robolectric.setupContentProvider(SystemContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /**
     * A rig for a screen test: past the start's gates (a device model the build is for, the user has
     * paid) and with the account made; the test sets the stand-in unpaid again when it ends.
     */
    public static EngineRig signedIn(String deviceId, Properties account) throws Exception {
        ShadowBuild.setModel("MB860");
        PayPalUseUtil.setPaid(true);
        EngineRig rig = new EngineRig(deviceId);
        assertEquals(2, rig.createAccount(account).what);
        return rig;
    }

    public static EngineRig signedIn(String deviceId) throws Exception {
        return signedIn(deviceId, EasServer.account(EasServer.PASSWORD));
    }

    /** Verifies and creates the account as Welcome does; returns the last message the engine sent. */
    public Message createAccount(String password) throws Exception {
        return createAccount(EasServer.account(password));
    }

    /** The same with the given account settings (EasServer.account). */
    public Message createAccount(Properties account) throws Exception {
        new SyncStarter(context).startAsync(account, handler);
        Message verified = awaitMessage();
        if (verified.what != 0) {
            return verified;
        }
        new SyncStarter(context).startSyncIfPossible((Properties) verified.obj, handler);
        return awaitMessage();
    }

    /** The alarm set in the alarm manager for the time with a broadcast of the action, or null. */
    public ShadowAlarmManager.ScheduledAlarm alarm(String action, long at) {
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() == at && alarm.operation != null
                    && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /** Starts one of the app's own services by its action, as the app's screens do. */
    public void start(Intent intent) {
        context.startService(intent.setPackage(context.getPackageName()));
    }

    public Message awaitMessage() throws Exception {
        await(() -> !messages.isEmpty(), null);
        return messages.remove(0);
    }

    /** Runs the looper and the started services until the condition holds; the intent is sent again every few seconds. */
    public void await(Callable<Boolean> condition, Intent repeated) throws Exception {
        long end = System.currentTimeMillis() + 120000;
        long next = 0;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (repeated != null && System.currentTimeMillis() > next) {
                start(repeated);
                next = System.currentTimeMillis() + 5000;
            }
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            Thread.sleep(50);
        }
    }

    /** Each service the app started gets its onStartCommand, as Android would call it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void runStartedServices() throws ClassNotFoundException {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ComponentName name = started.getComponent();
            if (name == null) {
                ResolveInfo info = context.getPackageManager().resolveService(started, 0);
                assertFalse("no service for " + started, info == null);
                name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            }
            ServiceController<?> controller = services.get(name.getClassName());
            if (controller == null) {
                if (name.getClassName().endsWith("EasSyncManagerService")) {
                    bindController();
                }
                controller = Robolectric.buildService((Class) Class.forName(name.getClassName()), started).create();
                services.put(name.getClassName(), controller);
            }
            controller.withIntent(started).startCommand(0, ++startId);
        }
    }

    /** The sync manager binds to the controller (BIND_AUTO_CREATE): that creates it and hands over its binder. */
    private void bindController() {
        ServiceController<?> controller = services.get(SyncControllerService.class.getName());
        if (controller == null) {
            controller = Robolectric.buildService(SyncControllerService.class).create();
            services.put(SyncControllerService.class.getName(), controller);
        }
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, SyncControllerService.class),
                ((SyncControllerService) controller.get()).onBind(new Intent()));
    }

    /** The system's account service: it hands addAccount to the app's authenticator, as Android does. */
    @Implements(AccountManager.class)
    public static class AccountService extends ShadowAccountManager {
        @Implementation
        @Override
        protected AccountManagerFuture<Bundle> addAccount(String type, String tokenType, String[] features,
                Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
            new EasAccountAuthenticator(RuntimeEnvironment.getApplication())
                    .addAccount(null, type, tokenType, features, options);
            return super.addAccount(type, tokenType, features, options, activity, callback, handler);
        }
    }

    /** The values of one column, for the rows the selection picks. */
    public List<String> column(Uri uri, String column, String selection, String... args) {
        List<String> values = new ArrayList<String>();
        Cursor c = context.getContentResolver().query(uri, new String[] {column}, selection,
                args.length == 0 ? null : args, null);
        while (c != null && c.moveToNext()) {
            values.add(c.getString(0));
        }
        if (c != null) {
            c.close();
        }
        return values;
    }
}
