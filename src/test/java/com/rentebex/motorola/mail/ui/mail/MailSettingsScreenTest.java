/*
 * Drives the account settings screens under Robolectric against a signed-in engine rig and checks
 * that each change lands where the app later reads it: the server's out-of-office state, shared
 * preferences, the accounts and folders tables, the outgoing Sync requests, posted notifications
 * and the category tables. Screens are reached as a user reaches them: a preference's click
 * listener is invoked, the intent it started is taken from the activity's shadow, and the next
 * activity is built from that intent. Work that finishes off the main thread is waited for with
 * rig.await, wrapped by the helpers openOutOfOffice, save and syncedMail.
 */
package com.rentebex.motorola.mail.ui.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.EasServer;
import com.rentebex.motorola.mail.engine.EngineRig;
import com.rentebex.motorola.mail.engine.SyncStatusShadow;
import com.rentebex.motorola.mail.paypal.util.PayPalUseUtil;
import com.rentebex.motorola.mail.provider.Accounts;
import com.rentebex.motorola.mail.provider.CategoryInfo;
import com.rentebex.motorola.mail.provider.FoldersContract;
import com.rentebex.motorola.mail.provider.MessagesContract;
import com.rentebex.motorola.mail.ui.CategoryColorSettingsActivity;
import com.rentebex.motorola.mail.ui.CategoryEnableSettingsActivity;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.treeview.FolderListView;
import com.rentebex.motorola.mail.ui.treeview.SyncFolderTreeView;

import java.io.ByteArrayOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The mail settings screens: out of office, signature, sending and receiving settings, folders to sync, categories and their colours. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class MailSettingsScreenTest {
    /**
     * Signed-in engine rig, rebuilt before every test; it supplies the context, the table reads
     * through column and the waits.
     */
    private EngineRig rig;

    @Before
    public void setUp() throws Exception {
        rig = EngineRig.signedIn("mailui2");
    }

    /**
     * setPaid is called statically, so the paid flag is reset after each test and one test's
     * setting does not carry into the next.
     */
    @After
    public void tearDown() {
        PayPalUseUtil.setPaid(false);
    }

    /** Opens the out-of-office screen from the sending settings and waits until it shows what the server holds. */
    private OutOfOfficeActivity openOutOfOffice() throws Exception {
        // The sending settings are built only to reach the out-of-office entry; its click listener
        // starts the next screen, and the intent it started is the one used to open
        // OutOfOfficeActivity.
        SendingSettings sending = Robolectric.buildActivity(SendingSettings.class).setup().get();
        sending.findPreference("out_of_office").getOnPreferenceClickListener()
                .onPreferenceClick(sending.findPreference("out_of_office"));
        Intent open = shadowOf(sending).getNextStartedActivity();
        OutOfOfficeActivity oof = Robolectric.buildActivity(OutOfOfficeActivity.class, open).setup().get();
        // The screen loads the server's state behind a dialog, so the fields are read only after
        // the latest dialog has closed; reading them earlier would show defaults rather than what
        // the server holds.
        rig.await(() -> !ShadowDialog.getLatestDialog().isShowing(), null);
        return oof;
    }

    private void save(OutOfOfficeActivity oof) throws Exception {
        oof.findViewById(R.id.save).performClick();
        // Saving goes to the server before the screen finishes, so the wait on isFinishing is what
        // makes the next openOutOfOffice see the saved state.
        rig.await(() -> oof.isFinishing(), null);
    }

    @Test
    public void outOfOfficeIsSwitchedOnAndOff() throws Exception {
        OutOfOfficeActivity oof = openOutOfOffice();
        ((CheckBox) oof.findViewById(R.id.use_oof)).setChecked(true);
        ((CheckBox) oof.findViewById(R.id.time_base_check)).setChecked(false);
        ((EditText) oof.findViewById(R.id.internal_message)).setText("Away until Monday");
        // The time-based check is cleared first, so the switch alone decides whether out of office
        // is on.
        save(oof);

        // A fresh screen reloads from the server, so these asserts check the server round trip and
        // not the old activity's fields.
        oof = openOutOfOffice();
        assertTrue(((CheckBox) oof.findViewById(R.id.use_oof)).isChecked());
        assertEquals("Away until Monday", ((EditText) oof.findViewById(R.id.internal_message)).getText().toString());
        ((CheckBox) oof.findViewById(R.id.use_oof)).setChecked(false);
        save(oof);

        // Reopening a third time proves that switching off was also stored on the server.
        assertFalse(((CheckBox) openOutOfOffice().findViewById(R.id.use_oof)).isChecked());
    }

    @Test
    public void signatureAndBccAreKeptForTheComposer() throws Exception {
        SendingSettings sending = Robolectric.buildActivity(SendingSettings.class).setup().get();
        ((CheckBoxPreference) sending.findPreference("always_bcc")).setChecked(true);
        // The always_bcc check is set before the signature screen opens, so the final assert
        // checks that leaving through the signature screen keeps it.
        sending.findPreference("signature").getOnPreferenceClickListener().onPreferenceClick(sending.findPreference("signature"));
        Intent open = shadowOf(sending).getNextStartedActivity();
        Signature signature = Robolectric.buildActivity(Signature.class, open).setup().get();
        // With no signature saved yet, the field shows the account_settings_signature string
        // resource as its default.
        assertEquals(signature.getString(R.string.account_settings_signature),
                ((EditText) signature.findViewById(R.id.signature)).getText().toString());
        ((EditText) signature.findViewById(R.id.signature)).setText("Alice, sent from the field");
        signature.findViewById(R.id.save).performClick();
        assertTrue(signature.isFinishing());

        // The same intent builds a new Signature screen, so the text it shows can only come from
        // what the save stored.
        signature = Robolectric.buildActivity(Signature.class, open).setup().get();
        assertEquals("Alice, sent from the field", ((EditText) signature.findViewById(R.id.signature)).getText().toString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(rig.context).getBoolean("always_bcc", false));
    }

    @Test
    public void receivingSettingsAndFoldersToSyncAreStored() throws Exception {
        ActivityController<ReceivingSettings> controller = Robolectric.buildActivity(ReceivingSettings.class).setup();
        ReceivingSettings receiving = controller.get();
        ((CheckBoxPreference) receiving.findPreference("account_notify")).setChecked(false);
        ((CheckBoxPreference) receiving.findPreference("account_vibrate")).setChecked(true);
        // The values are checked only after pause, the point where the test expects the screen to
        // have written the account row; column returns the values as strings, so the booleans read
        // back as "0" and "1".
        controller.pause();
        assertEquals("0", rig.column(Accounts.accounts, "notify_new_mail", null).get(0));
        assertEquals("1", rig.column(Accounts.accounts, "vibrate_new_mail", null).get(0));

        // "Folders to sync" opens the folder tree; a tap on Junk turns its sync on, a second one off
        receiving.findPreference("sync_folders").getOnPreferenceClickListener()
                .onPreferenceClick(receiving.findPreference("sync_folders"));
        Intent open = shadowOf(receiving).getNextStartedActivity();
        assertEquals(SyncFolderTreeView.class.getName(), open.getComponent().getClassName());
        SyncFolderTreeView tree = Robolectric.buildActivity(SyncFolderTreeView.class, open).setup().get();
        FolderListView folders = (FolderListView) tree.findViewById(android.R.id.list);
        // The Junk folder's row id is looked up by display name and used both to find its list
        // position and to read auto_sync back from the folders table.
        String junk = rig.column(FoldersContract.FOLDERS_URI, "_id", "display_name=?", "Junk").get(0);
        String before = rig.column(FoldersContract.FOLDERS_URI, "auto_sync", "_id=" + junk).get(0);
        int position = folders.getPositionForId(Long.parseLong(junk));
        folders.performItemClick(null, position, 0);
        // The expected value is derived from the stored one: "0" before the tap must become "1",
        // and any other value must become "0"; the second tap must restore the original.
        assertEquals("0".equals(before) ? "1" : "0", rig.column(FoldersContract.FOLDERS_URI, "auto_sync", "_id=" + junk).get(0));
        folders.performItemClick(null, position, 0);
        assertEquals(before, rig.column(FoldersContract.FOLDERS_URI, "auto_sync", "_id=" + junk).get(0));
    }

    @Test
    public void downloadSizeIsAskedForInTheMailSync() throws Exception {
        ReceivingSettings receiving = Robolectric.buildActivity(ReceivingSettings.class).setup().get();
        Preference size = receiving.findPreference("download_size");
        // The new size is passed straight to the change listener, as the preference would do when
        // the user picks 512.
        size.getOnPreferenceChangeListener().onPreferenceChange(size, "512");
        // the Sync requests as the engine logs them (debug) before they go
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(sent, new SimpleFormatter());
        // The handler and the logger are both lowered to FINE, because java.util.logging drops a
        // record that either level filters out, and the requests are logged at debug level.
        handler.setLevel(Level.FINE);
        Logger log = Logger.getLogger(com.rentebex.motorola.mail.engine.request2.SyncRequest.class.getName());
        log.setLevel(Level.FINE);
        log.addHandler(handler);
        // The nanoTime suffix makes the subject unique, so the wait inside syncedMail matches only
        // this mail and not one left by an earlier run.
        syncedMail("Long " + System.nanoTime());
        // SOGo ignores the size and sends the whole mail
        handler.flush();
        log.removeHandler(handler);
        // The setting must appear in the request XML as an AirSyncBase TruncationSize element
        // holding 512.
        assertTrue(sent.toString().contains("<AirSyncBase:TruncationSize>512</AirSyncBase:TruncationSize>"));
    }

    @Test
    public void newMailIsNotifiedAsTheSettingsSay() throws Exception {
        ActivityController<ReceivingSettings> controller = Robolectric.buildActivity(ReceivingSettings.class).setup();
        ((CheckBoxPreference) controller.get().findPreference("account_vibrate")).setChecked(true);
        ((CheckBoxPreference) controller.get().findPreference("account_led")).setChecked(true);
        // the ringtone as the ringtone picker stores it
        controller.get().findPreference("account_ringtone").getEditor().putString("account_ringtone", "content://media/internal/audio/media/7").commit();
        // Pausing stores the checkbox and ringtone settings before any mail arrives, so the
        // notification is built from them.
        controller.pause();
        // the Inbox's first load is no news; mail after it is
        NotificationManager notices = (NotificationManager) rig.context.getSystemService(Context.NOTIFICATION_SERVICE);
        syncedMail("Earlier " + System.nanoTime());
        // This check is made at once, without a wait, because the first load must post nothing at
        // all.
        assertTrue(shadowOf(notices).getAllNotifications().isEmpty());
        syncedMail("Fresh " + System.nanoTime());
        // Only the second mail is expected to raise a notification, so the wait is on the list
        // becoming non-empty.
        rig.await(() -> !shadowOf(notices).getAllNotifications().isEmpty(), null);
        Notification notice = shadowOf(notices).getAllNotifications().get(0);
        assertEquals("com.rentebex.motorola.mail.intent.action.START_MAIL_UI",
                shadowOf(notice.contentIntent).getSavedIntent().getAction());
        // defaults and flags are bit sets, so each assert masks out a single bit: the vibrate
        // default from the vibrate setting, and the show-lights flag from the LED setting.
        assertEquals(Notification.DEFAULT_VIBRATE, notice.defaults & Notification.DEFAULT_VIBRATE);
        assertEquals(Notification.FLAG_SHOW_LIGHTS, notice.flags & Notification.FLAG_SHOW_LIGHTS);
        assertEquals(Uri.parse("content://media/internal/audio/media/7"), notice.sound);
    }

    /** Delivers a mail and syncs the Inbox until it is in the store. */
    private void syncedMail(String subject) throws Exception {
        EasServer.deliver(subject, "Status report");
        // The wait sends the same sync intent as the one used for the Inbox elsewhere, and it ends
        // once a message row with this exact subject is in the store.
        rig.await(() -> !rig.column(MessagesContract.MESSAGES_URI, "_id", "subject=?", subject).isEmpty(), new Intent(
                "com.rentebex.motorola.mail.intent.action.SYNC_ITEMS").putExtra("FolderKind", 2).putExtra("RunImmediately", true));
    }

    @Test
    public void categoriesAreEnabledForMail() throws Exception {
        CategoryEnableSettingsActivity categories = Robolectric.buildActivity(CategoryEnableSettingsActivity.class).setup().get();
        CheckBoxPreference mail = (CheckBoxPreference) categories.findPreference("pref_category_enable_mail");
        mail.setChecked(false);
        // With the value 2, isCategoryEnabled follows the mail checkbox directly, as both asserts
        // show, so unchecking and checking must flip it at once.
        assertFalse(ErrorMessages.isCategoryEnabled(rig.context, 2));
        mail.setChecked(true);
        assertTrue(ErrorMessages.isCategoryEnabled(rig.context, 2));
    }

    @Test
    public void categoryColourIsChanged() throws Exception {
        // a category arrives on a task synced from the server
        String category = "Travel" + System.nanoTime();
        String uid = java.util.UUID.randomUUID().toString();
        // The task is written straight into the server's calendar store over DAV, with a unique
        // category name, so the only way it reaches the app is through the sync that the next wait
        // starts.
        EasServer.dav("PUT", "Calendar/personal/" + uid + ".ics", "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//test//EN\r\n"
                + "BEGIN:VTODO\r\nUID:" + uid + "\r\nDTSTAMP:20261201T000000Z\r\nSUMMARY:Pack\r\nCATEGORIES:" + category
                + "\r\nEND:VTODO\r\nEND:VCALENDAR\r\n");
        rig.await(() -> !rig.column(CategoryInfo.categoryInfo, "_id", "category_name=?", category).isEmpty(),
                new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS").putExtra("FolderKind", 5)
                        .putExtra("RunImmediately", true));
        // The server item is removed once the category row exists locally; the rest of the test
        // reads only the local category table.
        EasServer.dav("DELETE", "Calendar/personal/" + uid + ".ics", null);

        MiscSettings misc = Robolectric.buildActivity(MiscSettings.class).setup().get();
        CategoryColorSettingsActivity colors = Robolectric.buildActivity(CategoryColorSettingsActivity.class,
                misc.findPreference("category_colors").getIntent()).setup().get();
        ListView list = (ListView) colors.findViewById(R.id.list);
        int row = -1;
        for (int i = 0; i < list.getCount(); i++) {
            // Column 1 of each cursor row holds the category name; the loop keeps the last
            // matching position and leaves -1 when none matches.
            row = category.equals(((Cursor) list.getItemAtPosition(i)).getString(1)) ? i : row;
        }
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        Dialog picker = ShadowDialog.getLatestDialog();
        SeekBar red = (SeekBar) picker.findViewById(R.id.SeekBar_RED);
        // The stored colour is read as an int so its channels can be compared after the picker
        // saves.
        int before = Integer.parseInt(rig.column(CategoryInfo.categoryInfo, "category_color", "category_name=?", category).get(0));
        // The key is chosen so that red can actually move: below 255 the right key raises it, and
        // at 255, for example, the left key lowers it to 254.
        red.onKeyDown(Color.red(before) < 255 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        picker.findViewById(R.id.ColorPicker_OK).performClick();
        int after = Integer.parseInt(rig.column(CategoryInfo.categoryInfo, "category_color", "category_name=?", category).get(0));
        // Only the red slider was touched, so green must be unchanged while red must differ.
        assertEquals(Color.green(before), Color.green(after));
        assertTrue(Color.red(before) != Color.red(after));
    }
}
