/*
 * Plays the MDM app's side: each step inserts rows into the app's MDM provider, starts
 * MdmIntentService with the matching action and change flag, and then waits for the effect. The
 * steps run in order on one account: sync data, settings, licence, the account-deleted popup, and
 * removal. The last step removes the account, which stops its sync engine before the test ends.
 */
package com.rentebex.motorola.mail.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.AccountSettings;
import com.rentebex.motorola.mail.engine.EasServer;
import com.rentebex.motorola.mail.engine.EngineRig;
import com.rentebex.motorola.mail.engine.SyncStatusShadow;
import com.rentebex.motorola.mail.provider.FolderKinds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The MDM app's pushes, as it sends them: it writes its rows into the app's MDM provider and
 * starts MdmIntentService with the action and the change flag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class MdmIntentServiceTest {
    private static final String MDM = "content://com.rentebex.motorola.mail.mdm.mdmprovider/";
    private static final String ACTION = "com.rentebex.motorola.mail.intent.action.MDM.";

    /**
     * For example, push("SYNCDATA", "sync_data_change") gives action …MDM.SYNCDATA with
     * account_type set and sync_data_change=true.
     */
    private static Intent push(String action, String flag) {
        return new Intent(ACTION + action).putExtra("account_type", "com.rentebex.motorola.mail")
                .putExtra(flag, true);
    }

    @Test
    public void mdmPushesChangeSyncSettingsLicenceAndAccount() throws Exception {
        EngineRig rig = new EngineRig("misc12-mdm");
        assertEquals(2, rig.createAccount(EasServer.PASSWORD).what);
        android.content.ContentResolver resolver = rig.context.getContentResolver();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(rig.context);

        // sync data: mail on, calendar off, the rest as they are
        ContentValues sync = new ContentValues();
        sync.put("account_type", "com.rentebex.motorola.mail");
        sync.put("email_sync", 1);
        sync.put("calendar_sync", 0);
        sync.put("contacts_sync", 2);
        sync.put("tasks_sync", 2);
        sync.put("notes_sync", 2);
        resolver.insert(Uri.parse(MDM + "sync_data"), sync);
        rig.start(push("SYNCDATA", "sync_data_change"));
        // The wait ends once the service has applied the off value. The next line then checks that
        // kind 2 stayed enabled.
        rig.await(() -> !FolderKinds.isSyncEnabled(resolver, 4), null);
        assertTrue(FolderKinds.isSyncEnabled(resolver, 2));

        // settings: the pushed preferences land in the app's own
        ContentValues settings = new ContentValues();
        // viewer_scale is pushed as a string and read back with getString. delete_sync_on_server
        // is read with default true, so a missing value fails the check.
        settings.put("settings_data_json_string", "{\"viewer_scale\":\"150\",\"delete_sync_on_server\":false}");
        resolver.insert(Uri.parse(MDM + "settings_data"), settings);
        rig.start(push("SETTINGSDATA", "settings_data_change"));
        rig.await(() -> "150".equals(prefs.getString("viewer_scale", null)), null);
        assertFalse(prefs.getBoolean("delete_sync_on_server", true));

        // licence: cleared, then asked again of the activation server, which grants none here
        prefs.edit().putString("preference_license_activation", "old-key").commit();
        rig.start(push("LICENSEDATA", "license_data_change"));
        // The default -3 keeps an unset value from matching; the wait ends only when the service
        // has stored 2.
        rig.await(() -> prefs.getInt("license_status", -3) == 2, null);
        assertFalse(prefs.contains("preference_license_activation"));

        // account deleted on the MDM side: the popup asks; cancel keeps the account
        rig.start(push("ACCOUNTINFO", "account_delete"));
        Intent[] popup = new Intent[1];
        // getNextStartedActivity removes the intent it returns, and the array carries it out of
        // the lambda.
        rig.await(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, null);
        assertEquals(MdmPopupDialog.class.getName(), popup[0].getComponent().getClassName());
        // setup runs the activity through create, start and resume with the popup's own intent.
        MdmPopupDialog dialog = Robolectric.buildActivity(MdmPopupDialog.class, popup[0]).setup().get();
        assertEquals(dialog.getString(R.string.mdm_popup_title), dialog.getTitle().toString());
        dialog.findViewById(R.id.cancel).performClick();
        // Cancel finishes the dialog, and the next line shows the account is still there.
        assertTrue(dialog.isFinishing());
        assertTrue(AccountSettings.hasDefaultAccount(rig.context));

        // the account goes, so its sync engine stops with the test
        rig.start(new Intent("com.rentebex.motorola.mail.intent.action.REMOVE_ACCOUNT"));
        rig.await(() -> !AccountSettings.hasDefaultAccount(rig.context), null);
    }
}
