/*
 * Shows and saves the active account's receive settings. When no account is active, onCreate sends
 * the user to the setup wizard. Otherwise it loads the notify, vibrate, LED and ringtone values
 * from the account row, inflates the preference XML, and builds the date-limit and download-size
 * lists from values capped by ErrorMessages limits. onResume adds or removes the always-HTML
 * checkbox depending on the protocol version, and onPause writes the checkboxes and ringtone back
 * to the account. The download size and date limit are not saved in onPause: onDownloadSizeChanged
 * and onDateLimitChanged write them through FolderKinds for kind 2 as soon as the value differs
 * from what is stored.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.view.KeyEvent;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.AccountNotFoundException;
import com.rentebex.motorola.mail.engine.AccountSettings;
import com.rentebex.motorola.mail.engine.AccountSetup2;
import com.rentebex.motorola.mail.provider.Accounts;
import com.rentebex.motorola.mail.provider.FolderKinds;
import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.common.LockPreferenceActivity;

import java.util.ArrayList;

import junit.framework.Assert;

public class ReceivingSettings extends LockPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /** Tag */
    public static final String TAG = ReceivingSettings.class.getSimpleName();

    /** The values which can be used for email days to sync */
    private static final String[] dateLimitValues = {
        String.valueOf(1),
        String.valueOf(2),
        String.valueOf(3),
        String.valueOf(4),
        String.valueOf(5),
        String.valueOf(0),
    };

    /** A pop up list to set the number of days as a limitation */
    private ListPreference dateLimitPref;

    /** The text label in the dateLimitPref */
    private String[] dateLimitEntries;

    /** A pop up list to set the size of an email to download */
    private ListPreference downloadSizePref;

    /** The text label in the downloadSizePref */
    private String[] downloadSizeEntries;

    /** A check box to change on/off a notification */
    private CheckBoxPreference notifyPref;

    /** A check box to get HTML format emails always */
    private CheckBoxPreference alwaysHtmlPref;

    /** A preference that allows the user to choose a ringtone */
    private RingtonePreference ringtonePref;

    /** A check box to change on/off a vibrate */
    private CheckBoxPreference vibratePref;

    /** A check box to change on/off a LED */
    private CheckBoxPreference ledPref;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // The screen finishes right after starting the wizard and never inflates its preferences.
        if (!Accounts.hasActiveAccount(getContentResolver())) {
            MailProviderUtils.startWizard(this);
            finish();
        }
        else {
            final ContentValues accountVals = Accounts.getActiveAccountValues(getContentResolver(), new String[] {
                    "notify_new_mail",
                    "vibrate_new_mail",
                    "led_new_mail",
                    "ringtone_uri",
                    "always_get_email_with_html",
            });
            // Throws if the account row came back null; each flag below must also be non-null
            // because getAsInteger is unboxed for the == 1 test, where only 1 counts as checked.
            Assert.assertNotNull(accountVals);

            // Must come before the setters below, which look their preferences up by key.
            addPreferencesFromResource(R.xml.receiving_prefs);

            setNotifyChecked(accountVals.getAsInteger("notify_new_mail") == 1);
            setVibrateChecked(accountVals.getAsInteger("vibrate_new_mail") == 1);
            setLedChecked(accountVals.getAsInteger("led_new_mail") == 1);
            setRingtone(accountVals.getAsString("ringtone_uri"));

            setupDateLimit();
            setupDownloadSize();

            Preference preference = (Preference) this.findPreference("sync_folders");
            preference.setOnPreferenceClickListener(new SyncFoldersClickListener(this));
        }
    }

    // To get the index of the current email download size from the available values
    private int indexOfDownloadSize(String[] totalValues, int currentSize) {
        final String currentSizeStr = String.valueOf(currentSize);
        int res = 4;
        for (int i = 0; i < totalValues.length; i++) {
            if (totalValues[i].equals(currentSizeStr)) {
                res = i;
                break;
            }
        }
        return res;
    }

    // To get the index of the current email sync limitation from the available values
    private int indexOfDateLimit(String[] totalValues, int currentDateLimit) {
        final String currentDateLimitStr = String.valueOf(currentDateLimit);
        int res = 1;
        for (int i = 0; i < totalValues.length; i++) {
            if (totalValues[i].equals(currentDateLimitStr)) {
                res = i;
                break;
            }
        }
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // protocolVersion stays null and alwaysHtml stays 0 if AccountSettings throws; the finally
        // block still runs and, with no version, removes the HTML option.
        ProtocolVersion protocolVersion = null;
        int alwaysHtml = 0;
        try {
            AccountSettings settings = AccountSettings.getInstance(this);
            protocolVersion = settings.getProtocolVersion();
            alwaysHtml = settings.getIntValue("always_get_email_with_html");
        } catch (AccountNotFoundException e) {
            e.printStackTrace();
        }catch( Exception e) {
            e.printStackTrace();
        }finally{
            // The "always fetch HTML" option is only offered for older protocol versions
            PreferenceScreen root = getPreferenceScreen();
            // Only versions ordered below HTML_OPTION_LIMIT get the checkbox; clearing
            // alwaysHtmlPref on the other branch makes saveSettings leave the always-HTML column
            // untouched.
            if(protocolVersion != null && protocolVersion.compareTo(ProtocolVersion.HTML_OPTION_LIMIT) < 0){
                this.setAlwaysHtmlFetch(root, alwaysHtml == 1);
            }
            else{
                Preference accountHtmlFetch = findPreference("account_always_html_fetch");
                if(accountHtmlFetch != null && root != null){
                    root.removePreference(accountHtmlFetch);
                }
                alwaysHtmlPref = null;
            }
        }
    }

    // Set up the UI for the email download size
    private void setupDownloadSize() {
        // sizeValues and the label array are index-aligned; the list shown keeps only the pairs
        // AccountSetup2 allows for the maximum from ErrorMessages.
        final String[] sizeValues = AccountSetup2.getDownloadSizeValues();
        int download_size = FolderKinds.getTruncation(this, 2);

        downloadSizePref = (ListPreference) findPreference("download_size");
        downloadSizeEntries = getResources().getStringArray(R.array.email_download_size);

        // get the labels list for the download size.
        String[] sizeLabels = getResources().getStringArray(R.array.email_download_size);

        // Get the values which will be set into the preference.
        ArrayList<String> values = new ArrayList<String>();
        ArrayList<String> entries = new ArrayList<String>();
        final int showItemID = ErrorMessages.getMaxDownloadSize(this);
        // A maximum below -1 is replaced by 0, e.g. -5 becomes 0; -1 itself is passed through
        // unchanged.
        final int currentSettingsID = showItemID < -1 ? 0 : showItemID;
        for (int i = 0; i < sizeValues.length; i++) {
            if (AccountSetup2.isDownloadSizeAllowed(Integer.valueOf(sizeValues[i]), currentSettingsID)) {
                entries.add(sizeLabels[i]);
                values.add(sizeValues[i]);
            }
        }
        downloadSizePref.setEntries(entries.toArray(new String[0]));
        downloadSizePref.setEntryValues(values.toArray(new String[0]));

        // If the stored size is not allowed, it is replaced by the allowed value nearest the end
        // of sizeValues and written back through FolderKinds; if no value is allowed it stays as
        // stored.
        if (!AccountSetup2.isDownloadSizeAllowed(download_size, currentSettingsID)) {
            for (int i = sizeValues.length - 1; i >= 0; i--) {
                if (AccountSetup2.isDownloadSizeAllowed(Integer.valueOf(sizeValues[i]), currentSettingsID)) {
                    download_size = Integer.valueOf(sizeValues[i]);
                    FolderKinds.setTruncation(this, 2, download_size);
                    break;
                }
            }
        }

        // Compute current download size and entries
        int valueIndex = indexOfDownloadSize(sizeValues, download_size);
        // Clamp example: a size not found gives index 4; with three allowed entries lastIndex is
        // 2, so index 2 is used; with no entries lastIndex is -1 and the index becomes 0.
        int lastIndex = downloadSizePref.getEntries().length - 1;
        if (valueIndex > lastIndex) {
            valueIndex = lastIndex;
        }
        if (lastIndex < 0) {
            valueIndex = 0;
        }
        downloadSizePref.setValueIndex(valueIndex);
        // Passes the value at that position through onDownloadSizeChanged, which saves it only if
        // it differs and refreshes the summary.
        this.onDownloadSizeChanged(sizeValues[valueIndex]);
        if (downloadSizeEntries != null) {
            downloadSizePref.setSummary(downloadSizeEntries[valueIndex]);
        }

        downloadSizePref.setOnPreferenceChangeListener(new DownloadSizeChangeListener(this));
    }

    @Override
    protected void onPause() {
        // Saved before super.onPause so the account row is updated whenever the screen leaves the
        // foreground.
        saveSettings();
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        // Do nothing
    }

    /**
     * The three checkboxes go in as booleans. The ringtone is read from the shared-preferences key
     * that the RingtonePreference persists under. The HTML flag is written as 1 or 0, and only
     * while that checkbox is shown.
     */
    private void saveSettings() {
        final ContentValues cv = new ContentValues();
        cv.put("notify_new_mail", notifyPref.isChecked());
        cv.put("vibrate_new_mail", vibratePref.isChecked());
        cv.put("led_new_mail", ledPref.isChecked());
        final SharedPreferences gPref = ringtonePref.getPreferenceManager().getSharedPreferences();
        final String uriString = gPref.getString("account_ringtone", null);
        cv.put("ringtone_uri", uriString);
        if(alwaysHtmlPref != null)
            cv.put("always_get_email_with_html", alwaysHtmlPref.isChecked() ? 1 : 0);
        this.getContentResolver().update(Accounts.accounts, cv, null, null);
    }

    /**
     * If setting the state throws, the box falls back to checked; the vibrate, LED and HTML
     * setters fall back to unchecked instead.
     */
    private void setNotifyChecked(boolean priority) {
        notifyPref = (CheckBoxPreference) findPreference("account_notify");
        try {
            notifyPref.setChecked(priority);
        } catch (Exception e) {
            notifyPref.setChecked(true);
            e.printStackTrace();
        }
    }

    /**
     * When the XML has no such preference, one is built here with the same key and order 4 and
     * added to root, so a later onResume finds it by key instead of adding another.
     */
    private void setAlwaysHtmlFetch(PreferenceScreen root, boolean priority){
        alwaysHtmlPref = (CheckBoxPreference)findPreference("account_always_html_fetch");
        if(alwaysHtmlPref == null){
            alwaysHtmlPref = new CheckBoxPreference(this);
            alwaysHtmlPref.setTitle(R.string.always_html_fetch);
            alwaysHtmlPref.setSummary(R.string.always_html_fetch_summary);
            alwaysHtmlPref.setKey("account_always_html_fetch");
            alwaysHtmlPref.setDefaultValue(true);
            alwaysHtmlPref.setOrder(4);
            root.addPreference(alwaysHtmlPref);
        }
        try {
            alwaysHtmlPref.setChecked(priority);
        } catch (Exception e) {
            alwaysHtmlPref.setChecked(false);
            e.printStackTrace();
        }
    }
    
    /**
     * Writes the account's ringtone URI into the shared preferences under the RingtonePreference's
     * key so the preference shows it; commit writes synchronously.
     */
    private void setRingtone(String uriString) {
        ringtonePref = (RingtonePreference) findPreference("account_ringtone");

        final SharedPreferences gPref = ringtonePref.getPreferenceManager().getSharedPreferences();
        gPref.getString("account_ringtone", "content://settings/system/notification_sound");
        try {
            gPref.edit().putString("account_ringtone", uriString).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setVibrateChecked(boolean priority) {
        vibratePref = (CheckBoxPreference) findPreference("account_vibrate");
        try {
            vibratePref.setChecked(priority);
        } catch (Exception e) {
            vibratePref.setChecked(false);
            e.printStackTrace();
        }
    }

    private void setLedChecked(boolean priority) {
        ledPref = (CheckBoxPreference) findPreference("account_led");
        try {
            ledPref.setChecked(priority);
        } catch (Exception e) {
            ledPref.setChecked(false);
            e.printStackTrace();
        }
    }

    // Set up the UI for the email days to sync.
    private void setupDateLimit() {
        // Get current date limitation
        final int currentDateLimit;
        // Reads the filter column for kind 2; when no row comes back the list is left unset and no
        // change listener is attached.
        final ContentValues values = FolderKinds.getFolderValues(getContentResolver(),
                new String[] {
            "filter"
        }, 2);
        if (values != null) {
            currentDateLimit = values.getAsInteger("filter");
        } else {
            return;
        }
        dateLimitPref = (ListPreference) findPreference("date_limitation");
        dateLimitEntries = getResources().getStringArray(R.array.date_limitation_with_all);

        // get the labels list for the date limitation.
        String[] dateLimitEntriesString = getResources().getStringArray(R.array.date_limitation_with_all);

        // Get the values which will be set into the preference.
        ArrayList<String> values1 = new ArrayList<String>();
        ArrayList<String> entries1 = new ArrayList<String>();
        // When maxDateLimit is 0 every value is offered, 0 included; otherwise only nonzero values
        // up to the maximum are, e.g. a maximum of 3 offers 1, 2 and 3.
        final int maxDateLimit = ErrorMessages.getMaxDateLimit(this);

        for (int i = 0; i < dateLimitValues.length; i++) {
            int dateLimit = Integer.valueOf(dateLimitValues[i]);
            if (maxDateLimit == 0 || (dateLimit <= maxDateLimit && dateLimit != 0)) {
                entries1.add(dateLimitEntriesString[i]);
                values1.add(dateLimitValues[i]);
            }
        }

        //Check current date limitation and change it if need.
        int realDateLimit = currentDateLimit;
        // A disallowed stored limit is swapped for the allowed value nearest the end of
        // dateLimitValues; it is only held locally here and is saved by the onDateLimitChanged
        // call below.
        if (!AccountSetup2.isDateLimitAllowed(currentDateLimit, maxDateLimit)) {
            for (int i = dateLimitValues.length - 1; i >= 0; i--) {
                if (AccountSetup2.isDateLimitAllowed(Integer.valueOf(dateLimitValues[i]), maxDateLimit)) {
                    realDateLimit = Integer.valueOf(dateLimitValues[i]);
                    break;
                }
            }
        }

        dateLimitPref.setEntries(entries1.toArray(new String[0]));
        dateLimitPref.setEntryValues(values1.toArray(new String[0]));

        // Compute current date limitation and entries
        int valueIndex = indexOfDateLimit(dateLimitValues, realDateLimit);
        dateLimitPref.setValueIndex(valueIndex);
        // Routes the chosen value through onDateLimitChanged, which saves it only if it differs
        // from the stored filter and then updates the summary.
        this.onDateLimitChanged(dateLimitValues[valueIndex]);
        if (dateLimitEntries != null) {
            dateLimitPref.setSummary(dateLimitEntries[valueIndex]);
        }

        dateLimitPref.setOnPreferenceChangeListener(new DateLimitChangeListener(this));
    }

    @Override
    public boolean onSearchRequested() {
        return super.onSearchRequested();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes the truncation for kind 2 only when it differs, then sets the summary from the label
     * at the value's index in the full size list; that lookup needs downloadSizeEntries, which
     * setupDownloadSize fills first.
     */
    void onDownloadSizeChanged(String sizeValue) {
        final int currentDownloadSize = FolderKinds.getTruncation(
                this, 2);
        final int downloadSize = Integer.valueOf(sizeValue);
        if (downloadSize != currentDownloadSize) {
            FolderKinds.setTruncation(this, 2, downloadSize);
        }
        int valueIndex = indexOfDownloadSize(AccountSetup2.getDownloadSizeValues(), downloadSize);
        downloadSizePref.setSummary(downloadSizeEntries[valueIndex]);
    }

    /**
     * Re-reads the stored filter and returns with no change when none exists. A different value is
     * saved, and the boolean is_sync_need is set to true in the preferences file of the same name.
     * An equal value skips both writes but still refreshes the summary.
     */
    void onDateLimitChanged(String dateLimitValue) {
        final int currentDateLimit;
        final ContentValues values = FolderKinds.getFolderValues(getContentResolver(),
                new String[] {
            "filter"
        }, 2);
        if (values != null) {
            currentDateLimit = values.getAsInteger("filter");
        } else {
            return;
        }
        final int dateLimit = Integer.valueOf(dateLimitValue);
        if (dateLimit != currentDateLimit) {
            FolderKinds.setFolderFilter(this, 2, Integer.valueOf(dateLimitValue));
            SharedPreferences preferences = this.getSharedPreferences("is_sync_need", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("is_sync_need", true);
            editor.commit();
        }

        int valueIndex = indexOfDateLimit(dateLimitValues, Integer.valueOf(dateLimitValue));
        dateLimitPref.setSummary(dateLimitEntries[valueIndex]);
    }
}
